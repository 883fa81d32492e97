/*
 * Entry points the game calls for login, logout and payment. login stores the callback in the
 * shared instance and starts the login screen, which reads it back through getLoginCallback, so
 * login has to come before that screen reports a result. loginout removes the floating icon, and
 * buy opens a signed pay page as a VIEW intent.
 */
package com.soltalia.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.game.syball.FloatWindowUtl;
import com.soltalia.ui.SDK185LoginActivity;
import com.soltalia.utl.LoginCallback;
import com.soltalia.utl.MD5;

public class SDK185Utl {
    private static SDK185Utl instance;
    private Context context;
    /**
     * Replaced by each login call and null before the first one.
     */
    private LoginCallback loginCallback;

    public static synchronized SDK185Utl getInstance() {
        if (instance == null) {
            instance = new SDK185Utl();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * 打开登录界面，结果交给loginCallback
     */
    public void login(Activity activity, LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        activity.startActivity(new Intent(activity, SDK185LoginActivity.class));
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void loginout(Activity activity) {
        FloatWindowUtl.getInstance().hide();
    }

    /**
     * 打开签名后的支付页面，参数按名字排序签名
     */
    public void buy(Activity activity, String username, String sid, String money, String role, String roleID, String type2, String type3, String type4, String type5) {
        // The names are in alphabetical order, and values has to match them index by index,
        // because the sign is computed in this order.
        String[] names = {"money", "role", "roleID", "sid", "type2", "type3", "type4", "type5", "username"};
        String[] values = {money, role, roleID, sid, type2, type3, type4, type5, username};
        StringBuilder md5Str = new StringBuilder();
        StringBuilder urlStr = new StringBuilder("http://api.gamesdk.example/index.php?c=sdk&a=pay");
        for (int i = 0; i < names.length; i++) {
            // The sign text uses raw values, for example money=10&role=..., while the URL gets
            // Uri.encode'd values, so the receiver has to decode them before it checks the sign.
            md5Str.append(i == 0 ? "" : "&").append(names[i]).append("=").append(values[i]);
            urlStr.append("&").append(names[i]).append("=").append(Uri.encode(values[i]));
        }
        urlStr.append("&sign=").append(MD5.getMD5Str(md5Str.toString()));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr.toString())));
    }
}
