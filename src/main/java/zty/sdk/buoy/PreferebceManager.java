/*
 * Persists the floating badge's x and y position and its docking side in a private preferences
 * file; each setter writes asynchronously through apply.
 */
package zty.sdk.buoy;

import android.content.Context;
import android.content.SharedPreferences;

/** 保存浮标的位置和停靠的一侧 */
public class PreferebceManager {
	private final SharedPreferences preferences;

	public PreferebceManager(Context context) {
		preferences = context.getSharedPreferences("zty_sdk_float", Context.MODE_PRIVATE);
	}

	public float getFloatX() {
		// Returns 0 until a position has been saved, so a fresh install starts at 0,0.
		return preferences.getFloat("float_x", 0);
	}

	public float getFloatY() {
		return preferences.getFloat("float_y", 0);
	}

	public void setFloatX(float x) {
		preferences.edit().putFloat("float_x", x).apply();
	}

	public void setFloatY(float y) {
		preferences.edit().putFloat("float_y", y).apply();
	}

	public boolean isDisplayRight() {
		// Defaults to false, the left side, until a side has been saved.
		return preferences.getBoolean("display_right", false);
	}

	public void setDisplayRight(boolean right) {
		preferences.edit().putBoolean("display_right", right).apply();
	}
}
