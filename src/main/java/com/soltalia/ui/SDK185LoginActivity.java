/*
 * Login screen that checks the account and password locally, then sends a signed GET request on a
 * background thread. The JSON answer is turned into a message for a main-thread handler. On
 * success the handler saves the credentials, passes token and userid to the callback stored by
 * SDK185Utl and closes the screen. On failure it shows a toast and passes the message to the same
 * callback. Saved credentials refill both fields on every resume.
 */
package com.soltalia.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.sdk185.R;
import com.soltalia.main.SDK185Utl;
import com.soltalia.utl.CommonUtils;
import com.soltalia.utl.DialogManager;
import com.soltalia.utl.HttpConnect;
import com.soltalia.utl.MD5;
import com.soltalia.utl.NetCallBack;
import com.soltalia.utl.ResourceUtils;
import com.soltalia.utl.SDK185SharedPreferences;
import com.soltalia.utl.StringUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK185LoginActivity extends BaseActivity {
    private EditText accountEditText;
    private EditText pwdEditText;

    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGIN_FAIL = 1;

    /**
     * Set on each tap that gets past the double-click guard; the handler saves these after a
     * successful login.
     */
    private String account;
    private String pwd;

    /**
     * Created on the main thread, so handleMessage runs there, not on the network thread that
     * sends the messages.
     */
    private Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    SDK185SharedPreferences.saveSharePreferences(getApplicationContext(), account, pwd);
                    SDK185Utl.getInstance().getLoginCallback().success(jsonObject.optString("token"), jsonObject.optString("userid"));
                    finish();
                    break;

                case LOGIN_FAIL:
                    String result = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    SDK185Utl.getInstance().getLoginCallback().fail(result);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk185_login"));

        accountEditText = findViewById(ResourceUtils.getId(this, "sdk185_login_account"));
        pwdEditText = findViewById(ResourceUtils.getId(this, "sdk185_login_password"));

        Button loginButton = findViewById(ResourceUtils.getId(this, "sdk185_login_loginbutton"));
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // Concatenating with an empty string turns the Editable into a String.
                    account = accountEditText.getText() + "";
                    pwd = pwdEditText.getText() + "";
                    login(account, pwd);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume overwrites both fields with the saved values, or with empty strings when
        // nothing is saved, so text typed before leaving the screen is replaced.
        accountEditText.setText(SDK185SharedPreferences.getSharePreferencesAccount(getApplicationContext()));
        pwdEditText.setText(SDK185SharedPreferences.getSharePreferencesPwd(getApplicationContext()));
    }

    private void login(String account, String pwd) {
        String check = StringUtl.checkAccountString(this, account, pwd);
        if (!"success".equals(check)) {
            Toast.makeText(this, check, Toast.LENGTH_LONG).show();
            return;
        }
        DialogManager.showProgress(this, "", getString(R.string.sdk185_logining), true, false);
        // The sign covers the fields in name order, password before username, with raw values; the
        // URL carries encoded values plus deviceID, which the sign does not cover.
        String md5Str = "password=" + pwd + "&username=" + account;
        String urlStr = "http://api.gamesdk.example/index.php?c=sdk&a=login" + "&username=" + Uri.encode(account) + "&password=" + Uri.encode(pwd) + "&sign=" + MD5.getMD5Str(md5Str) + "&deviceID=" + deviceID;

        new HttpConnect().sendGet(urlStr, new NetCallBack() {

            @Override
            public void callBack(String json) {
                // Dismissed before parsing, so the dialog closes on success and on failure alike.
                DialogManager.dismiss();
                Message msg = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        msg.what = LOGIN_SUCCESS;
                        msg.obj = jsonObject;
                    } else {
                        msg.what = LOGIN_FAIL;
                        msg.obj = jsonObject.getString("mess");
                    }
                } catch (JSONException e) {
                    msg.what = LOGIN_FAIL;
                    msg.obj = getString(R.string.sdk185_newwork_error);
                }
                loginHandler.sendMessage(msg);
            }
        });
    }
}
