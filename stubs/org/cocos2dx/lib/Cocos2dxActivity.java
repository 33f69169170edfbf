/*
 * Stand-in for the Cocos2d-x engine's game activity (the engine is not rebuilt here). It keeps
 * the window's display-cutout mode, hands the back key to onBackPressedLogic and asks the game
 * which SDK it uses; it draws no scene.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    protected int cutout_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "engine started, sdk " + getUseSdk());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // read once the game has set up its window in onCreate
        cutout_mode = getWindow().getAttributes().layoutInDisplayCutoutMode;
    }

    @Override
    public void onBackPressed() {
        onBackPressedLogic();
    }

    public void onBackPressedLogic() {
        finish();
    }

    public int getUseSdk() {
        return 0;
    }
}
