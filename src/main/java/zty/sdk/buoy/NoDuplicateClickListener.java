/*
 * Passes a click on to subclasses only when more than a second has passed since the last accepted
 * one.
 */
package zty.sdk.buoy;

import android.view.View;

/** 防止重复点击：距上次点击不足 {@link #MIN_CLICK_DELAY_TIME} 毫秒的点击被丢弃 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// The check is strictly greater, so a click exactly 1000 ms after the last one is dropped.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDulicateClick(v);
		}
	}

	public abstract void onNoDulicateClick(View v);
}
