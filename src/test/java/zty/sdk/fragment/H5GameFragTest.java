/*
 * Robolectric tests of the H5 game fragment that UniversalActivity shows once a player has signed
 * in from AppActivity. The setup logs in, opens the screen the game started, and fetches the
 * object registered on the WebView as ContactJS, whose methods the tests invoke by reflection
 * through call(). The tests cover the uid in the loaded URL, a password answered only on the game
 * host, stamina kept in memory, storage and the label, the out-of-stamina dialog when end() runs
 * off the main thread, and the back-key tips. The floating badge is removed after each test.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import zty.sdk.R;
import zty.sdk.activity.UniversalActivity;
import zty.sdk.buoy.FloatManager;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.LocalStorage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5GameFragTest {
    private UniversalActivity activity;
    private WebView webView;
    private Object contact;

    @Before
    public void openAfterSignIn() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // login() must come before signIn, which completes the flow that starts the next activity.
        game.login();
        Start.signIn("alice");
        // The UniversalActivity is built from the intent the game activity actually started, so
        // the test runs the screen the sign-in flow opened.
        activity = Robolectric.buildActivity(UniversalActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Draining the main looper lets posted fragment transactions and the page load run before
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        webView = (WebView) activity.findViewById(R.id.webView);
        contact = shadowOf(webView).getJavascriptInterface("ContactJS");
    }

    @After
    public void removeBadge() {
        // floatManager is static in GameSDK, so without this its view would outlive the activity
        // into the next test.
        GameSDK.floatManager.removeView();
    }

    private Object call(String name) throws Exception {
        // getMethod finds only public no-argument methods of that name; setAccessible lets the
        // call work when the declaring class itself is not public.
        Method method = contact.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(contact);
    }

    @Test
    public void loadsGameWithUserIdAndAnswersPasswordOnlyOnGameHost() throws Exception {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof H5GameFrag);
        String gameurl = "http://localhost:8080/h5game/index.html";
        // For a user id of 7 the expected URL is ".../index.html?uid=7".
        assertEquals(gameurl + "?uid=" + GameSDK.account.getUserid(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(GameSDK.account.getUserid(), call("getUserAccountId"));
        // A page starting on the game host makes getPassword answer; a later start on any other
        // host makes it answer "".
        shadowOf(webView).getWebViewClient().onPageStarted(webView, gameurl + "?uid=1", null);
        assertEquals("secret", call("getPassword"));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://example.org/", null);
        assertEquals("", call("getPassword"));
    }

    @Test
    public void endSpendsStaminaAndSavesIt() throws Exception {
        call("end");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, FloatManager.playableTimes);
        assertEquals(4, LocalStorage.getInstance(activity).getLong(FloatManager.playableTimesKey));
        assertEquals("体力值：4", ((TextView) activity.findViewById(R.id.txt_playableTimes)).getText().toString());

        // the page script calls end() on the WebView's bridge thread
        FloatManager.playableTimes = 1;
        // An exception thrown inside the thread would not fail the test, so it is caught here and
        // asserted after join.
        final Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call("end");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        // Runs whatever end() posted to the main thread; failed[0] stays null only if end() did
        // not throw on the non-main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backKeyShowsTheRulesTipsThenCloses() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Two seconds of idling lets delayed posts run, not just the ones due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertNotNull(tips);
        assertEquals(1, LocalStorage.getInstance(activity).getLong("h5_game_tips_showed_times"));
        // Confirming the tips closes the screen.
        tips.findViewById(R.id.dialog_secret_submit).performClick();
        assertTrue(activity.isFinishing());
    }
}
