/*
 * Signs in before each test so the stamina badge appears, then finds the badge among the window
 * manager's views. The tests check its text, taps, dragging, auto-hiding and the stamina
 * countdown. The badge is removed after each test because GameSDK keeps it in a static field.
 */
package zty.sdk.buoy;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import zty.sdk.activity.UniversalActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.LocalStorage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;

@RunWith(RobolectricTestRunner.class)
public class FloatManagerTest {
    private AppActivity activity;
    private FloatView badge;

    @Before
    public void signIn() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.login();
        Start.signIn("alice");
        // The badge is added as a window rather than into the activity layout, so it is found
        // through the shadowed window manager.
        ShadowWindowManagerImpl windows = extract(activity.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (view instanceof FloatView) {
                badge = (FloatView) view;
            }
        }
    }

    @After
    public void removeBadge() {
        GameSDK.floatManager.removeView();
    }

    private String text(int line) {
        return ((TextView) ((ViewGroup) badge.getChildAt(1)).getChildAt(line)).getText().toString();
    }

    private void touch(int action, float x, float y) {
        // Down time and meta state are 0; only the action and the position matter here.
        badge.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void shownAfterSignInWithFullStamina() {
        assertNotNull(badge);
        // Right after sign-in, the badge must show 5 and the full-stamina label.
        assertEquals("5", text(0));
        assertEquals("满体力", text(1));
    }

    @Test
    public void tapOpensGameAndOnlyToastsWithoutStamina() {
        // Clearing that first start means the next started activity can only come from the tap.
        shadowOf(activity).getNextStartedActivity(); // the auto-open of the first day
        // Down and up at the same spot count as a tap, not a drag.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), intent.getComponent().getClassName());

        // With zero stamina stored, the rebuilt badge must start nothing and show the
        // out-of-stamina toast instead.
        LocalStorage.getInstance(activity).putLong(FloatManager.playableTimesKey, 0);
        GameSDK.floatManager.removeView();
        GameSDK.floatManager.createView();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("体力用完，请稍等片刻恢复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragSnapsToNearerEdgeAndSaves() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // The pointer moves from 10,10 to 250,100, so the expected saved y is 100 minus 10, that
        // is 90, and the drop must snap to the right edge.
        touch(MotionEvent.ACTION_MOVE, 250, 100);
        touch(MotionEvent.ACTION_UP, 250, 100);
        // Idling one second lets the snap finish before the positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int right = activity.getResources().getDisplayMetrics().widthPixels - badge.getWidth();
        assertEquals(right, ((WindowManager.LayoutParams) badge.getLayoutParams()).x);
        PreferebceManager saved = new PreferebceManager(activity);
        assertEquals(right, saved.getFloatX(), 0);
        assertEquals(90, saved.getFloatY(), 0);
        assertTrue(saved.isDisplayRight());
    }

    @Test
    public void hidesHalfAfterAPause() throws Exception {
        assertFalse(badge.isHide());
        // The two real sleeps together outlast both timers, and idling after each runs what they
        // posted.
        Thread.sleep(3500); // the side timer
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500); // then the hide timer
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badge.isHide());
        // Hidden means half the badge is off the left edge, so x is minus half its width.
        assertEquals(-badge.getWidth() / 2, ((WindowManager.LayoutParams) badge.getLayoutParams()).x);
    }

    @Test
    public void countDownAtZeroAddsAPointAndSavesIt() {
        // With 3 points and a 1-second countdown, idling 2 seconds must add one point, giving 4 in
        // the static field, in storage and on the badge.
        FloatManager.playableTimes = 3;
        GameSDK.floatManager.setCDTime(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, FloatManager.playableTimes);
        assertEquals(4, LocalStorage.getInstance(activity).getLong(FloatManager.playableTimesKey));
        assertEquals("4", text(0));
    }
}
