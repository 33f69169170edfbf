/*
 * Drives the launcher activity under Robolectric through sign-in, account change, role-data
 * posting, payment, the back-key exit dialog and launch-image removal. It checks what reaches the
 * game helper, the local role-data server, the log and toasts. Each test builds a fresh activity,
 * and the badge that sign-in creates is removed afterwards because GameSDK keeps it in a static
 * field.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import mzyw.du.datas.RoleDataServer;
import mzyw.du.datas.RoleDataSubmit;
import mzyw.du.datas.Rsa;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.ExitListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume before each test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void removeBadge() {
        // Static state outlives a test, so a badge left by sign-in is removed here; tests that
        // never sign in leave the field null.
        if (GameSDK.floatManager != null) {
            GameSDK.floatManager.removeView();
        }
    }

    @Test
    public void loginGetsUserIdToGameAndCancelAsksAgain() {
        activity.login();
        Start.signIn("alice");
        // The game helper must hold the same user id the SDK stored for the account, and the login
        // result must be success followed by that id.
        assertEquals(GameSDK.account.getUserid(), Cocos2dxHelper.userId);
        assertEquals("success," + Cocos2dxHelper.userId, Cocos2dxHelper.loginResult);

        activity.login();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling sign-in must bring up a new sign-in dialog that is showing.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void changeAccountLogsOutRestartsAndSignsInAgain() {
        activity.login();
        Start.signIn("alice");
        String alice = Cocos2dxHelper.userId;
        int restarts = Cocos2dxHelper.restartCount;
        // Changing account must clear the game's user id and the SDK account and restart the game
        // once, as counted by restartCount.
        activity.changeAccount();
        assertEquals("", Cocos2dxHelper.userId);
        assertNull(GameSDK.account);
        assertEquals(restarts + 1, Cocos2dxHelper.restartCount);

        // After the restart, sign-in is expected to be open again, so the newest dialog must
        // already be showing.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        Start.signIn("bob");
        // A different name must give a different user id, and the helper must again match the SDK
        // account.
        assertNotEquals(alice, Cocos2dxHelper.userId);
        assertEquals(GameSDK.account.getUserid(), Cocos2dxHelper.userId);
    }

    @Test
    public void roleDataIsEncryptedSignedAndPosted() throws Exception {
        // Port 0 takes a free port, and the submit address is pointed at it through the public
        // static field.
        RoleDataServer server = new RoleDataServer(0);
        RoleDataSubmit.url = "http://localhost:" + server.port() + "/role";
        final Throwable[] failed = new Throwable[1];
        // An exception on a background thread would not fail the test by itself, so uncaught
        // exceptions are captured here and checked.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed[0] = e);
        try {
            activity.levelUp(2); // before the game has sent its role
            // This leaves time for any background failure to surface; none may reach the handler.
            Thread.sleep(300);
            assertNull(failed[0]);
            activity.updateRoleinfo(1, "7", "42", 3, "S7", "hero", 0);
            activity.levelUp(4);
            // Polls up to about five seconds, 100 rounds of 50 ms, for two posts.
            for (int i = 0; i < 100 && server.posts.size() < 2; i++) {
                Thread.sleep(50);
            }
            assertEquals(2, server.posts.size());
            for (Map<String, String> post : server.posts) {
                // Each sign must be the MD5 of the literal prefix data= plus the data value as the
                // server decoded it, and each game_id must be 1436.
                assertEquals(Rsa.getMD5("data=" + post.get("data")), post.get("sign"));
                assertEquals("1436", post.get("game_id"));
            }
            // MzywActivity's key and iv are empty: AES pads them with zeros
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
            String[] json = new String[2];
            for (int i = 0; i < 2; i++) {
                // Each post's data is Base64-decoded and then decrypted with the all-zero key and
                // iv to recover the JSON text.
                json[i] = new String(cipher.doFinal(Base64.getDecoder().decode(server.posts.get(i).get("data"))), "UTF-8");
            }
            // Either post may carry level 4, so both are checked.
            assertTrue(json[0].contains("\"RoleLevel\":\"4\"") || json[1].contains("\"RoleLevel\":\"4\""));
            assertTrue(json[0].contains("\"RoleId\":\"262186\""));
        } finally {
            // Restores the default handler and stops the server even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(null);
            server.stop();
        }
    }

    @Test
    public void payReachesBillingAndComesBackUnpaid() {
        activity.updateRoleinfo(1, "7", "42", 3, "S7", "hero", 0);
        // Order order-1 must reach Billing's log, and the toast naming the product shows that the
        // billing call reported the order as not paid.
        activity.payForProductID("p1", "gold", 600, "order-1");
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Billing").get(0).msg.contains("order-1"));
        assertEquals("支付未完成：gold", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyDialogStaysOnCancelAndExitsOnConfirm() {
        // Back opens the exit dialog; cancelling must log onExitQuit() under MzywActivity and
        // leave the activity running.
        activity.onBackPressed();
        shadowOf(activity.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // assertFalse on noneMatch means at least one log line matches.
        assertFalse(ShadowLog.getLogsForTag("MzywActivity").stream().noneMatch(l -> l.msg.equals("onExitQuit()")));
        assertFalse(activity.isFinishing());

        final boolean[] exited = new boolean[1];
        // The dialog is called directly with a test listener; the quit listener is null because
        // only confirm is pressed.
        GameSDK.afdfOut(activity, new ExitListener() {
            @Override
            public void onExit(Object obj) {
                exited[0] = true;
            }
        }, null, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(exited[0]);
    }

    @Test
    public void removeLaunchImageStoresCutoutMode() {
        activity.removeLaunchImage();
        // Removing the launch image must store the never cutout mode, as text, under cutout_mode.
        assertEquals("" + WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                Cocos2dxLocalStorage.getItem("cutout_mode"));
    }
}
