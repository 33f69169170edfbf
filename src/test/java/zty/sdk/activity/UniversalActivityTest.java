/*
 * Checks that UniversalActivity finishes when no fragment is queued and shows a queued start
 * fragment in its container. It also checks that later fragments stack on the back stack and that,
 * once the stack is empty, the back key is not consumed and the activity finishes.
 */
package zty.sdk.activity;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zty.sdk.R;
import zty.sdk.fragment.AgreementFrag;
import zty.sdk.fragment.HelpFrag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UniversalActivityTest {
    @Test
    public void finishesWithNothingQueued() {
        assertTrue(Robolectric.buildActivity(UniversalActivity.class).setup().get().isFinishing());
    }

    @Test
    public void showsQueuedFragmentStacksTheNextAndHandsBackKeyOn() {
        // The start fragment is queued through a static call before the activity exists.
        UniversalActivity.addStartFragment(new HelpFrag());
        UniversalActivity activity = Robolectric.buildActivity(UniversalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelpFrag);

        activity.startFrag(new AgreementFrag());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AgreementFrag);
        // Only the fragment started later adds a back-stack entry; the start fragment adds none.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // With AgreementFrag popped, the back key must return false and the activity must be
        // finishing.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
