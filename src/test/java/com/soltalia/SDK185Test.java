/*
 * Robolectric tests that drive the SDK the way the game would, against a local account server that
 * the app reaches as its HTTP proxy. Each test starts with the single account alice:secret&1 and a
 * fresh SDK185UnityActivity, taken from UnityPlayer.currentActivity, and stops the server
 * afterwards. The tests cover the debug-only buttons, changing the password, login with the
 * floating icon, and the signed pay page. Results are read from toasts, dialogs, log entries under
 * the Unity tag and the server's JSON.
 */
package com.soltalia;

import static com.soltalia.UnityHost.openNext;
import static com.soltalia.UnityHost.startServer;
import static com.soltalia.UnityHost.tap;
import static com.soltalia.UnityHost.view;
import static com.soltalia.UnityHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.soltalia.main.SDK185UnityActivity;
import com.soltalia.ui.SDK185ChangePWDActivity;
import com.soltalia.ui.SDK185LoginActivity;
import com.soltalia.utl.MD5;
import com.soltalia.utl.ResourceUtils;
import com.soltalia.utl.SDK185SharedPreferences;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SDK185Test {
    private HttpServer server;
    /**
     * Taken from UnityPlayer.currentActivity after setup instead of from the controller.
     */
    private SDK185UnityActivity game;

    /**
     * Subclass that turns on debug mode so that the extra buttons appear.
     */
    public static class DebugActivity extends SDK185UnityActivity {
        @Override
        protected Boolean isDebugMode() {
            return true;
        }
    }

    @Before
    public void start() throws Exception {
        // The & in the password tests the encoded value in the URL against the raw value in the
        // sign.
        server = startServer("alice:secret&1");
        Robolectric.buildActivity(SDK185UnityActivity.class).setup();
        game = (SDK185UnityActivity) UnityPlayer.currentActivity;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void startShowsTestButtonsOnlyInDebugMode() {
        // In normal mode there is no view named login.
        assertNull(view(game, "login"));
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Setting up the debug activity replaces currentActivity.
        assertSame(debug, UnityPlayer.currentActivity);
        for (String name : new String[]{"login", "recharge", "loginout"}) {
            assertTrue(name, view(debug, name).getText().length() > 0);
        }
    }

    @Test
    public void changePasswordOnTheAccountServer() throws Exception {
        SDK185SharedPreferences.saveSharePreferences(game, "alice", "secret&1");
        Activity screen = Robolectric.buildActivity(SDK185ChangePWDActivity.class).setup().get();
        assertEquals("alice", view(screen, "sdk185_changepwd_account").getText().toString());
        assertEquals("secret&1", view(screen, "sdk185_changepwd_oldpassword").getText().toString());

        // Two characters is below the minimum, so a toast appears and no progress dialog opens.
        view(screen, "sdk185_changepwd_new_password").setText("ab");
        tap(screen, "sdk185_changepwd_changepwd");
        assertEquals("新密码长度必须为3~22之间", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        view(screen, "sdk185_changepwd_new_password").setText("secret&2");
        // With the account cleared, the empty-account check gives its toast before any request is
        // sent.
        view(screen, "sdk185_changepwd_account").setText("");
        tap(screen, "sdk185_changepwd_changepwd");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

        view(screen, "sdk185_changepwd_account").setText("alice");
        // A wrong old password reaches the server, which answers with code 1; waitFor gives the
        // network thread and the handler time to show the toast.
        view(screen, "sdk185_changepwd_oldpassword").setText("wrong");
        tap(screen, "sdk185_changepwd_changepwd");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        view(screen, "sdk185_changepwd_oldpassword").setText("secret&1");
        tap(screen, "sdk185_changepwd_changepwd");
        // The progress dialog is showing while the request runs, and it is closed once the answer
        // arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // After success the new password is saved, and the server now refuses the old password
        // with code 1 and accepts the new one with 0.
        assertEquals("secret&2", SDK185SharedPreferences.getSharePreferencesPwd(screen));
        assertEquals(1, askLogin("secret&1").getInt("code"));
        assertEquals(0, askLogin("secret&2").getInt("code"));

        // With the server stopped the request fails, and the non-JSON error text leads to the
        // network-error toast.
        server.stop(0);
        tap(screen, "sdk185_changepwd_changepwd");
        waitFor(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginFromUnityShowsFloatBallAndLogoutRemovesIt() throws Exception {
        // loginUnity starts the login screen, which openNext builds from the started intent.
        game.loginUnity();
        Activity login = openNext(game, SDK185LoginActivity.class);
        view(login, "sdk185_login_account").setText("alice");
        view(login, "sdk185_login_password").setText("wrong");
        tap(login, "sdk185_login_loginbutton");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The first Unity log entry is the failure report sent to the game.
        assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.contains("login_failed"));

        view(login, "sdk185_login_password").setText("secret&1");
        tap(login, "sdk185_login_loginbutton");
        waitFor(login::isFinishing);
        // The second entry has the form gameObject.method followed by the message, so stripping
        // the prefix leaves JSON with head and body.
        String received = ShadowLog.getLogsForTag("Unity").get(1).msg;
        JSONObject message = new JSONObject(received.replace("AndroidSDKManager.OnGetMessage ", ""));
        assertEquals("login_success", message.getString("head"));
        JSONObject body = new JSONObject(message.getString("body"));
        // 36 is the length of a UUID string with dashes; userid 200000001 belongs to the first
        // account the server was given.
        assertEquals(36, body.getString("token").length());
        assertEquals("200000001", body.getString("userid"));

        // After login the floating icon is in the game activity, and tapping it opens the password
        // screen with the saved account filled in.
        game.findViewById(ResourceUtils.getId(game, "pj_float_view_icon_imageView")).performClick();
        assertEquals("alice", view(openNext(game, SDK185ChangePWDActivity.class), "sdk185_changepwd_account").getText().toString());

        game.loginoutUnity();
        // Logout removes the icon, and a new login screen is filled from the saved credentials.
        assertNull(game.findViewById(ResourceUtils.getId(game, "pj_float_view_icon_imageView")));
        game.loginUnity();
        assertEquals("alice", view(openNext(game, SDK185LoginActivity.class), "sdk185_login_account").getText().toString());
    }

    @Test
    public void buyFromUnityOpensSignedPayPage() throws Exception {
        // The server's answer shows username 13000000000 and money 10 from these arguments.
        game.buyUnity("13000000000", "2", "10", "test2", "500", "http://127.0.0.1:9/notify", "{%22nickname%22:%22test2%22}", "", "");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String url = page.getDataString();
        JSONObject order = ask(url);
        assertEquals("13000000000", order.getString("username"));
        assertEquals("10", order.getString("money"));
        assertEquals("unpaid", order.getString("status"));
        // Changing money after signing no longer matches the sign, so the server answers with code
        // 1.
        assertEquals(1, ask(url.replace("&money=10&", "&money=11&")).getInt("code"));
    }

    /**
     * Reads a URL through the same proxy settings and parses the body as JSON.
     */
    private static JSONObject ask(String url) throws Exception {
        return new JSONObject(new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
    }

    /**
     * Builds a login request signed the same way as SDK185LoginActivity does, without deviceID.
     */
    private static JSONObject askLogin(String password) throws Exception {
        return ask("http://api.gamesdk.example/index.php?c=sdk&a=login&username=alice&password=" + Uri.encode(password)
                + "&sign=" + MD5.getMD5Str("password=" + password + "&username=alice"));
    }
}
