/*
 * Connects a Unity game to the SDK185Utl login, logout and purchase calls, and reports login
 * results back to Unity as JSON messages. Unity calls loginUnity, loginoutUnity and buyUnity,
 * which forward to private helpers. Outside debug mode those helpers are posted to the UI thread
 * through UnityPlayer.currentActivity. Login results come back through a LoginCallback into
 * sendMessageToUnityPlayer, which wraps each one as a head/body JSON object. Debug mode, decided
 * by comparing CMODE with DEBUG, also shows a test layout with three buttons and keeps messages
 * from reaching Unity. SDK185Utl is initialised in onCreate before any of these calls.
 */
package com.soltalia.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.game.syball.FloatWindowUtl;
import com.soltalia.utl.LoginCallback;
import com.soltalia.utl.ResourceUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK185UnityActivity extends UnityPlayerActivity {
    private static final String TAG = "sdk185";

    Button login = null;
    Button recharge = null;
    Button loginout = null;
    /**
     * With CMODE set to "release", isDebugMode returns false: the test layout is skipped, calls go
     * through runOnUiThread and messages are sent to Unity. Setting it to "debug" flips all three.
     */
    public final String CMODE = "release";
    public final String DEBUG = "debug";
    public final String RELEASE = "release";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context rather than the activity, and runs before any button or
        // Unity call can reach SDK185Utl.
        SDK185Utl.getInstance().init(getApplicationContext());

        // Test buttons are only shown in debug mode
        if (isDebugMode()) {
            setContentView(ResourceUtils.getLayoutId(this, "activity_main"));
            login = findViewById(ResourceUtils.getId(this, "login"));
            recharge = findViewById(ResourceUtils.getId(this, "recharge"));
            loginout = findViewById(ResourceUtils.getId(this, "loginout"));
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginUnity();
                }
            });
            loginout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginoutUnity();
                }
            });
            recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fixed test values, given in the same argument order that buyUnity takes.
                    buyUnity("13000000000", "2", "10", "test2", "500",
                            "http://203.0.113.10:20001/SDKHandler/185ChargeSDKHandler.ashx",
                            "{%22nickname%22:%22test2%22,%22areaid%22:%222%22,%22money%22:10,%22chargeid%22:%224%22,%22userid%22:200000001}",
                            "", "");
                }
            });
        }
    }

    protected Boolean isDebugMode() {
        return CMODE.equals(DEBUG);
    }

    public void loginUnity() {
        // In debug mode the caller is a button click, which already runs on the UI thread, so the
        // helper runs directly. Otherwise the call is posted to the current activity's UI thread,
        // whichever thread it came from.
        if (isDebugMode()) {
            login();
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            });
        }
    }

    public void loginoutUnity() {
        if (isDebugMode()) {
            loginout();
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginout();
                }
            });
        }
    }

    /**
     * All nine strings reach SDK185Utl.buy unchanged and in the same order. buy calls the third
     * one money instead of rmb, but it is the same value.
     */
    public void buyUnity(final String username, final String sid, final String rmb, final String role, final String roleID, final String type2, final String type3, final String type4, final String type5) {
        if (isDebugMode()) {
            buy(username, sid, rmb, role, roleID, type2, type3, type4, type5);
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    buy(username, sid, rmb, role, roleID, type2, type3, type4, type5);
                }
            });
        }

    }

    /**
     * 登录
     */
    private void login() {
        Log.d(TAG, "login");
        SDK185Utl.getInstance().login(SDK185UnityActivity.this, new LoginCallback() {
            @Override
            public void success(String token, String userid) {
                System.out.println("token:" + token);
                System.out.println("userid:" + userid);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", token);
                    jsonObject.put("userid", userid);
                    Log.d(TAG, "login_success:" + jsonObject.toString());

                    // The float window is shown for this userid before Unity is told of the login.
                    // The message body is the JSON with token and userid.
                    FloatWindowUtl.getInstance().show(SDK185UnityActivity.this, userid);
                    sendMessageToUnityPlayer("login_success", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "login_failed");
                    sendMessageToUnityPlayer("login_failed", "");
                }
            }

            @Override
            public void fail(String msg) {
                // The SDK's failure text becomes the message body.
                sendMessageToUnityPlayer("login_failed", msg);
            }
        });
    }

    /**
     * 登出
     */
    private void loginout() {
        SDK185Utl.getInstance().loginout(SDK185UnityActivity.this);
    }


    /**
     * 支付
     */
    private void buy(String username, String sid, String money, String role, String roleID, String type2, String type3, String type4, String type5) {
        SDK185Utl.getInstance().buy(SDK185UnityActivity.this, username, sid, money, role, roleID, type2, type3, type4, type5);
    }

    /**
     * 向unity传值
     */
    protected void sendMessageToUnityPlayer(String head, String msg) {
        // Produces {"head": head, "body": msg}. For example, a failed login with text "x" gives
        // {"head":"login_failed","body":"x"}. A put error is only printed, so the message is still
        // logged and sent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("head", head);
            jsonObj.put("body", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("sendMessageToUnityPlayer", jsonObj.toString());
        Log.d(TAG, jsonObj.toString());
        // Only outside debug mode is the message delivered, to the AndroidSDKManager object's
        // OnGetMessage method. In debug mode it is only logged.
        if (!isDebugMode()) {
            UnityPlayer.UnitySendMessage("AndroidSDKManager", "OnGetMessage", jsonObj.toString());
        }

    }

}
