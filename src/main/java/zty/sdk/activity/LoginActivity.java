/*
 * Holds only the callback type through which key presses reach a listener.
 */
package zty.sdk.activity;

import android.view.KeyEvent;

public class LoginActivity {
    /** 由 UniversalActivity 把按键交给当前 Fragment */
    public interface LKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
