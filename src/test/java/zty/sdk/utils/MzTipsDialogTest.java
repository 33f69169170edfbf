/*
 * Checks that MzTipsDialog shows the given title and content and that its submit button reports a
 * confirm to the close listener.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zty.sdk.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MzTipsDialogTest {
    @Test
    public void showsTitleAndContentAndButtonConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The element stays null unless the listener runs, so TRUE proves both that it ran and
        // that it reported confirm.
        final Boolean[] confirmed = new Boolean[1];
        MzTipsDialog dialog = new MzTipsDialog(activity, "提示", "体力用完", new MzTipsDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                confirmed[0] = confirm;
            }
        });
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_tips_title)).getText().toString());
        assertEquals("体力用完", ((TextView) dialog.findViewById(R.id.dialog_tips_content)).getText().toString());
        dialog.findViewById(R.id.dialog_secret_submit).performClick();
        assertEquals(Boolean.TRUE, confirmed[0]);
    }
}
