/*
 * Treats a call less than 500 ms after the previous one as a double click, using one static
 * timestamp that every call resets, rejected calls included.
 */
package com.soltalia.utl;

public class CommonUtils {
    private static long lastClickTime;

    /** 距上次点击不足500毫秒即为连击 */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
