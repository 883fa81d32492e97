/*
 * Fetches a URL on a new thread and hands the whole body, decoded as UTF-8, to the callback on
 * that same thread.
 */
package com.soltalia.utl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class HttpConnect {
    /** 在后台线程发送GET请求，把返回内容交给callBack；失败时交出的不是JSON */
    public void sendGet(final String urlStr, final NetCallBack netCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    InputStream in = new URL(urlStr).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    result = out.toString("UTF-8");
                } catch (Exception e) {
                    // Any exception becomes its toString text; callers tell it apart from a body
                    // only because it fails to parse as JSON.
                    result = e.toString();
                }
                netCallBack.callBack(result);
            }
        }).start();
    }
}
