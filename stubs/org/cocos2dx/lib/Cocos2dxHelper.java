/*
 * Stand-in for the Cocos2d-x engine's helper, through which the SDK talks to the game. It keeps
 * what the game was told (user id, login result, restarts) and logs it; runOnGLThread runs the
 * task at once, as the engine's thread would.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    public static String userId = "";
    public static String loginResult;
    public static int restartCount;

    public static void sdkSetUserId(String id) {
        userId = id;
        Log.d(TAG, "game user id: " + id);
    }

    public static void sdkLoginResult(String result) {
        loginResult = result;
        Log.d(TAG, "game login result: " + result);
    }

    public static void sdkRestartGame() {
        restartCount++;
        Log.d(TAG, "game restarted");
    }

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
