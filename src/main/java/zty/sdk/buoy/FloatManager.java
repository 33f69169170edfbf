/*
 * Shows a floating stamina badge over an activity and keeps the stamina count and its recovery
 * schedule in LocalStorage. The constructor must run first, because it fills the static activity,
 * window manager and SDK fields that the other methods read. createView adds the FloatView window,
 * restores the first-open time and stamina, credits points recovered while the app was closed and
 * starts the remaining countdown. The CD methods pass their work to the activity's UI thread.
 */
package zty.sdk.buoy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.activity.UniversalActivity;
import zty.sdk.fragment.H5GameFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.LocalStorage;

/**
 * 本类用来对浮标进行统一管理。
 *<p>
 * 浮标通过Window浮层显示，并记录体力值（可玩次数）。
 * {@link #setCDTime(int)} 接受的数值单位是 秒 。
 * 每经过 <b>{@link #coolDownTime}</b> 秒恢复一次可玩次数，最多 {@link #playableTimesMax} 次。
 *</p>
 */
public class FloatManager {
	private static Activity context;
	private static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	private static FloatView floatView = null;
	private static PopupWindow popupWindow;
	/** 浮标是否正常显示 */
	private static boolean isDisplay = false;
	private static GameSDK sdk;
	private static Intent intent;
	private static View popupView;
	private static WindowManager windowManager;
	@SuppressWarnings("unused")
	private static int postDelayedTime = 20;
	private static TextView txt_news_num;
	private static PreferebceManager mPreferenceManager;
	/** 浮标是否隐藏状态 */
	private static boolean isHide;
	/** 是否悬浮窗是否显示在右边 */
	private static boolean isRight;
	public static final String firstInTimeKey = "h5_game_first_in_time";
	public static final String playableTimesKey = "h5_game_playable_times";
	public static final String timeNodeKey = "h5_game_time_node";

	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	public FloatManager(Activity context) {
		FloatManager.context = context;
		mPreferenceManager = new PreferebceManager(FloatManager.context);
		// 获得WindowManager实例用来添加，移除浮动窗口
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 获得SDK实例，便于进行拉出相应的界面
		sdk = GameSDK.getOkInstance();
		if (sdk == null)
			return;
	}

	public void createView() {
		// A second call while the badge is showing returns early, so the view is never added
		// twice; removeView clears the flag.
		if (isDisplay)
			return;
		floatView = new FloatView(context, windowParams, windowManager);
		floatView.setNoDuplicateClickListener(floatViewClick);
		windowManager.addView(floatView, windowParams);
		isDisplay = true;
		// The first-open time is written only once, so the 24-hour auto-open window below counts
		// from the very first display.
		if (!LocalStorage.getInstance(context).hasKey(firstInTimeKey)) {
			firstInTime = System.currentTimeMillis();
			LocalStorage.getInstance(context).putLong(firstInTimeKey, firstInTime);
		} else {
			firstInTime = LocalStorage.getInstance(context).getLong(firstInTimeKey);
		}

		if (!LocalStorage.getInstance(context).hasKey(playableTimesKey)) {
			playableTimes = playableTimesMax;
			LocalStorage.getInstance(context).putLong(playableTimesKey, playableTimes);
		} else {
			playableTimes = LocalStorage.getInstance(context).getLong(playableTimesKey);
		}
		if (LocalStorage.getInstance(context).hasKey(timeNodeKey)) {
			timeNode = LocalStorage.getInstance(context).getLong(timeNodeKey);
			long currentTime = System.currentTimeMillis(), offset = (currentTime - timeNode) / 1000;
			// When the count is -1 and less than one cool-down has passed, only the rest of that
			// cool-down is counted down; otherwise stamina goes straight to the maximum.
			if (playableTimes == -1) {
				if (offset < coolDownTime) {
					setCDTime((int) (coolDownTime - offset));
				} else {
					playableTimes = playableTimesMax;
					LocalStorage.getInstance(context).putLong(playableTimesKey, playableTimes);
				}
			} else {
				// One point is added per full cool-down elapsed, and the remainder of the current
				// period is left on the countdown. For example, 2 points with offset 400 give 2 +
				// 2 = 4 points and a countdown of 180 - 40 = 140 seconds, while 4 points with
				// offset 400 are capped at 5 with no countdown.
				playableTimes += offset / coolDownTime;
				if (playableTimes >= playableTimesMax) {
					playableTimes = playableTimesMax;
				} else {
					setCDTime((int) (coolDownTime - offset % coolDownTime));
				}
				LocalStorage.getInstance(context).putLong(playableTimesKey, playableTimes);
			}
		}
		// For 24 hours after the first display, or whenever firstIn is set, the game opens at once
		// through the tap path, still subject to the stamina check.
		if (firstIn || System.currentTimeMillis() - firstInTime < 24 * 3600 * 1000) {
			floatViewClick.onNoDulicateClick(floatView);
		}
		floatView.updateText();
	}

	/**
	 * Posting through runOnUiThread lets this and the next two methods be called from any thread;
	 * they need createView first, since floatView is null before it runs.
	 */
	public void setCDTime(final int second) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				floatView.setCDTime(second);
			}
		});
	}

	public void pauseCD() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				floatView.pauseCD();
			}
		});
	}

	public void resumeCD() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				floatView.resumeCD();
				floatView.show();
			}
		});
	}

	public void removeView() {
		if (!isDisplay)
			return;
		floatView.cancelTimerCount();
		windowManager.removeView(floatView);
		isDisplay = false;
	}

	private static void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public void cancelTimerCount() {
		if (floatView != null) {
			floatView.cancelTimerCount();
			floatView.cancelSecondTimerCount();
		}
	}

	private void initView() {
		dismissPopupWindow();
		floatView.startTimerCount();
		sdk.goToseleMZB(context, intent);
		return;
	}

	public static void getImageLeft(boolean isRight, Context context) {
	}

	/**
	 * Runs on a tap and on createView's auto-open. Zero and -1 both only show a toast. Otherwise
	 * the fragment is registered before the activity starts, and overridePendingTransition(0, 0)
	 * turns off the switch animation.
	 */
	private NoDuplicateClickListener floatViewClick = new NoDuplicateClickListener() {
		@Override
		public void onNoDulicateClick(View v) {
			if (playableTimes <= 0) {
				Toast.makeText(context, "体力用完，请稍等片刻恢复", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(context, UniversalActivity.class);
			H5GameFrag fragment = new H5GameFrag();
			fragment.windowManagerParams = windowParams;
			UniversalActivity.addStartFragment(fragment);
			context.startActivity(intent);
			context.overridePendingTransition(0, 0);
		}

	};

	public static final int coolDownTime = 180;
	public static final int playableTimesMax = 5;
	public static boolean firstIn = false;				// 是否总是打开
	public static long firstInTime = 0;					// 总是打开基准时间戳
	public static long timeNode;						// 体力恢复基准时间戳
	/**
	 * When a countdown finishes, -1 makes FloatView refill stamina to playableTimesMax instead of
	 * adding one point.
	 */
	public static long playableTimes = -1;				// 体力值
}
