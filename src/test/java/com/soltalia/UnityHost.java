/*
 * Runs one scripted session by hand: starts the account server with one account, opens the game
 * activity, logs in with the typed credentials, prints what the game received, opens a pay page
 * and logs out. The account and login system properties choose the server account and the
 * credentials that are typed. The class also holds the helpers SDK185Test imports, which start the
 * server as proxy, find views by resource name, tap past the double-click guard, wait while idling
 * the main looper, and open the next started activity.
 */
package com.soltalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.soltalia.main.SDK185UnityActivity;
import com.soltalia.ui.SDK185LoginActivity;
import com.soltalia.utl.ResourceUtils;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import example.gamesdk.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Example host: plays Unity's and the player's part. mvn -q test -Dtest=UnityHost [-Daccount=user:pwd] [-Dlogin=user:pwd] */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void play() throws Exception {
        String account = System.getProperty("account", "alice:secret1");
        // login defaults to account, and the split limit of 2 keeps colons in the password, so
        // a:b:c gives user a and password b:c.
        String[] typed = System.getProperty("login", account).split(":", 2);
        HttpServer server = startServer(account);
        Robolectric.buildActivity(SDK185UnityActivity.class).setup();
        SDK185UnityActivity game = (SDK185UnityActivity) UnityPlayer.currentActivity;
        game.loginUnity();
        Activity login = openNext(game, SDK185LoginActivity.class);
        view(login, "sdk185_login_account").setText(typed[0]);
        view(login, "sdk185_login_password").setText(typed[1]);
        tap(login, "sdk185_login_loginbutton");
        // Stops waiting at either outcome: the screen finishes on success, and a toast appears on
        // failure.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        ShadowLog.getLogsForTag("Unity").forEach(log -> System.out.println("Unity received: " + log.msg));
        if (!login.isFinishing()) {
            System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
        }
        game.buyUnity("13000000000", "2", "10", "test2", "500", "http://127.0.0.1:9/notify", "{%22nickname%22:%22test2%22}", "", "");
        System.out.println("pay page: " + shadowOf(game).getNextStartedActivity().getDataString());
        game.loginoutUnity();
        server.stop(0);
    }

    /** Starts the account server's stand-in with this account and makes it the app's http proxy. */
    static HttpServer startServer(String account) throws Exception {
        HttpServer server = AccountServer.start("0", account);
        // With these proxy properties set, the SDK's plain-http URLs go to the local server
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    static TextView view(Activity activity, String name) {
        return activity.findViewById(ResourceUtils.getId(activity, name));
    }

    /** Taps a view by name, once the SDK's double-click guard has passed. */
    static void tap(Activity activity, String name) throws InterruptedException {
        // 600 ms is longer than the 500 ms window in CommonUtils, so the click is not dropped as a
        // double click.
        Thread.sleep(600);
        view(activity, name).performClick();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s in all, idling the main looper each time so
        // that messages posted from the network thread get handled.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last poll.
        assertTrue(condition.getAsBoolean());
    }

    static Activity openNext(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the started intent targets the expected class, then builds and sets up that
        // activity with the intent.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
