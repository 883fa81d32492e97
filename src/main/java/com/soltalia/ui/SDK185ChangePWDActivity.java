/*
 * Lets the user change an account password. The form is filled from saved credentials on each
 * resume, checked when the confirm button is tapped, and sent as a signed GET request. The network
 * callback only parses the reply and passes the result to changpwdHandler as a Message. The
 * handler shows a toast and, on success, saves the account with the new password and closes the
 * screen. The account and newpwd fields carry the values read at tap time through to that handler.
 */
package com.soltalia.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.sdk185.R;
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

public class SDK185ChangePWDActivity extends BaseActivity {
    private Button sureButton;
    private Button backButton;
    private EditText oldpwdEditText;
    private EditText newpwdEditText;
    private EditText accountEditText;

    private static final int CHANGEPW_SUCCESS = 0;
    private static final int CHANGEPW_FAIL = 1;

    private String account;
    private String newpwd;

    /**
     * This Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread whichever thread calls back from HttpConnect.
     */
    private Handler changpwdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGEPW_SUCCESS:
                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    // Saves the pair from the last tap, so the next time the screen resumes the
                    // new password fills the old-password box.
                    SDK185SharedPreferences.saveSharePreferences(getApplicationContext(), account, newpwd);
                    finish();
                    break;

                case CHANGEPW_FAIL:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk185_changepwd"));

        accountEditText = findViewById(ResourceUtils.getId(this, "sdk185_changepwd_account"));
        oldpwdEditText = findViewById(ResourceUtils.getId(this, "sdk185_changepwd_oldpassword"));
        newpwdEditText = findViewById(ResourceUtils.getId(this, "sdk185_changepwd_new_password"));

        sureButton = findViewById(ResourceUtils.getId(this, "sdk185_changepwd_changepwd"));
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops rapid repeat taps, so a quick double tap sends only one
                // request.
                if (!CommonUtils.isFastDoubleClick()) {
                    // Appending "" turns the Editable into a String. account and newpwd are kept
                    // in fields because the handler needs them later.
                    account = accountEditText.getText() + "";
                    String oldpwd = oldpwdEditText.getText() + "";
                    newpwd = newpwdEditText.getText() + "";
                    changepwd(account, oldpwd, newpwd);
                }
            }
        });

        backButton = findViewById(ResourceUtils.getId(this, "sdk185_changepwd_back"));
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so anything typed is replaced by the saved values when the user
        // returns to the screen.
        String account = SDK185SharedPreferences.getSharePreferencesAccount(this.getApplicationContext());
        String pwd = SDK185SharedPreferences.getSharePreferencesPwd(this.getApplicationContext());
        accountEditText.setText(account);
        oldpwdEditText.setText(pwd);
    }

    private void changepwd(String account, String oldpwd, String newpwd) {
        // checkAccountString returns either "success" or a message to show. It is called a second
        // time to get the text for the toast.
        if (!"success".equals(StringUtl.checkAccountString(this, account, oldpwd))) {
            Toast.makeText(this, StringUtl.checkAccountString(this, account, oldpwd), Toast.LENGTH_LONG).show();
        } else if (newpwd.length() < 3 || newpwd.length() > 22) {
            Toast.makeText(this, "新密码长度必须为3~22之间", Toast.LENGTH_LONG).show();
        } else {
            DialogManager.showProgress(this, "", getString(R.string.sdk185_changeing), true, false);
            HttpConnect httpConnect = new HttpConnect();

            // The signed string uses the raw values with keys in alphabetical order. The URL
            // carries Uri.encode versions, so an account "a b" is signed as "a b" but sent as
            // "a%20b".
            String md5Str = "newpassword=" + newpwd + "&password=" + oldpwd + "&username=" + account;
            String urlStr = "http://api.gamesdk.example/index.php?c=sdk&a=modify" + "&username=" + Uri.encode(account) + "&password=" + Uri.encode(oldpwd) + "&newpassword=" + Uri.encode(newpwd) + "&sign=" + MD5.getMD5Str(md5Str) + "&deviceID=" + deviceID;

            httpConnect.sendGet(urlStr, new NetCallBack() {

                @Override
                public void callBack(String json) {
                    System.out.println(json);
                    // The progress dialog is dismissed before parsing, so it closes on any reply,
                    // valid or not.
                    DialogManager.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        // A code of 0 means success. Any other code shows the server's "mess"
                        // text.
                        if (code == 0) {
                            changpwdHandler.sendEmptyMessage(CHANGEPW_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = CHANGEPW_FAIL;
                            msg.obj = jsonObject.getString("mess");
                            changpwdHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        System.err.println(e.toString());
                        Message msg = new Message();
                        msg.what = CHANGEPW_FAIL;
                        msg.obj = getString(R.string.sdk185_newwork_error);
                        changpwdHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

}
