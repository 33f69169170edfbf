/*
 * Robolectric tests of the help fragment shown as the first screen of UniversalActivity: back
 * finishes, customer service opens a web page, and the agreement opens as a nested screen that
 * back leaves. click() drains the main looper after each tap, so fragment changes and started
 * intents are visible to the asserts.
 */
package zty.sdk.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zty.sdk.R;
import zty.sdk.activity.UniversalActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpFragTest {
    private UniversalActivity activity;

    @Before
    public void showHelp() {
        // The game activity is created and discarded; only the side effects of its setup are kept.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Registered before the activity is built, so the activity shows HelpFrag as its first
        // fragment.
        UniversalActivity.addStartFragment(new HelpFrag());
        activity = Robolectric.buildActivity(UniversalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backFinishes() {
        assertEquals(View.GONE, activity.findViewById(R.id.close).getVisibility());
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceOpensTheGamesPage() {
        click(R.id.kefu_btn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The customer-service page URL carries the game id as its query.
        assertEquals("http://localhost:8080/kefu/index.html?game_id=1436", intent.getDataString());
    }

    @Test
    public void agreementShowsWithoutButtonsAndBackReturns() {
        click(R.id.xieyi_btn);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AgreementFrag);
        assertEquals(View.GONE, activity.findViewById(R.id.agree_btn).getVisibility());
        // Back pops the agreement off the fragment stack instead of finishing, so HelpFrag is back
        // in the container.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelpFrag);
        assertFalse(activity.isFinishing());
    }
}
