/*
 * Draws a draggable badge in its own window with the stamina count and a mm:ss recovery countdown,
 * and turns touches into drags, taps and snapping to a screen edge. All view changes go through
 * one Handler on the main looper. MOVE_SLOWLY animates the snap in FREQUENCY-ms steps, and HIDE
 * tucks half the badge past the edge. COOL_DOWN ticks once a second and, at zero, adds to
 * FloatManager's shared stamina count and saves it. Position and side are saved through
 * PreferebceManager and restored by the constructor.
 */
package zty.sdk.buoy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import zty.sdk.R;
import zty.sdk.utils.LocalStorage;

/**
 * 浮于游戏界面之上的浮标，采用Window浮层显示，
 * 处理用户的拖动与点击，并显示体力值与恢复倒计时。
 */
@SuppressLint("ViewConstructor")
public class FloatView extends FrameLayout {

	private static final int KEEP_TO_SIDE = 0;
	private static final int HIDE = 1;
	private static final int MOVE_SLOWLY = 2;
	private static final int COOL_DOWN = 3;
	private static final int FREQUENCY = 16;
	/**
	 * Formats cdTime read as seconds; for example, 140 shows as 02:20.
	 */
	private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
	/** 标记此次点击事件 是否移动位置 */
	private boolean isMove = false;
	/** 标记 是否停靠在屏幕右侧 */
	private boolean isRight = false;
	/** 判断是否正在隐藏 */
	private boolean isHide;
	/** 计时器1是否已取消 */
	private boolean isCancel;
	/** 计时器1 */
	private Timer timer;
	/** 计时器2 用于延时隐藏浮标 */
	private Timer secondTimer;
	/** 标记 计时器2是否已取消 */
	private boolean isSecondCancel;
	/** 标记 是否按下 */
	private boolean isTouch = false;
	/** 上下文 */
	private Context context;
	/** 弹窗 */
	private PopupWindow popWindow;
	private View view;
	private PreferebceManager mPreferenceManager = null;
	private TextView timeTextView;
	private int cdTime = 0;


	/** 判断是否可以点击 */
	private boolean canClick = true;
	private NoDuplicateClickListener mClickListener;
	/** 按下时，手指相对浮标左上角的坐标 */
	private float mTouchX;
	private float mTouchY;
	private float mX;
	private float x;
	private float y;
	private int statusBarHeight;
	private TextView textView;
	private ImageView image;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	/** 拖动速度 */
	private int step;
	/**
	 * moveIndex and count are the current and last frames of the snap animation; xStart and
	 * distance are its start x and total travel.
	 */
	private int moveIndex;
	private int count;
	private float xStart;
	private float distance;
	private boolean isUp = false;
	/** 屏幕宽度 */
	private int screenWidth;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEEP_TO_SIDE:
				cancelTimerCount();
				startSecondTimerCount();
				break;
			// Only half the badge width stays on screen, at the docked side; FLAG_LAYOUT_NO_LIMITS
			// lets the window sit past the edge.
			case HIDE:
				cancelSecondTimerCount();
				isHide = true;
				updateText();
				if (isRight) {
					windowManagerParams.x = screenWidth - getWidth() / 2;
				} else {
					windowManagerParams.x = -getWidth() / 2;
				}
				windowManager.updateViewLayout(view, windowManagerParams);
				break;
			// The frame count scales with travel: count = step * 2 * |distance| / screenWidth, at
			// least 1 so that a short snap does not divide by zero. In
			// landscape (step 20) on a 1080-pixel screen, a 540-pixel snap takes 20 frames, about
			// 320 ms. Frame i puts x at xStart - i * distance / count, so x reaches the target on
			// frame count. The extra message that arrives with moveIndex at count + 1 only turns
			// taps back on.
			case MOVE_SLOWLY:
				if (moveIndex == count + 1) {
					canClick = true;
				}
				count = Math.max(1, (int) (step * 2 * Math.abs(distance) / screenWidth));
				if (moveIndex <= count) {
					windowManagerParams.x = (int) (xStart - moveIndex * distance / count);
					windowManager.updateViewLayout(view, windowManagerParams);
					moveIndex++;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(MOVE_SLOWLY);
						}
					}, FREQUENCY);
				}
				break;
			case COOL_DOWN:
				// At zero, one point is restored (or the full maximum from -1) and saved. If
				// stamina is still below the maximum, a new cool-down starts and timeNodeKey gets
				// the current time, which FloatManager.createView later uses to credit time spent
				// away.
				if (cdTime > 0) {
					image.setImageResource(R.drawable.float_no_logo);
					handler.sendEmptyMessageDelayed(COOL_DOWN, 1000);
					--cdTime;
				} else {
					if (FloatManager.playableTimes == -1) {
						FloatManager.playableTimes = FloatManager.playableTimesMax;
					} else {
						++FloatManager.playableTimes;
					}
					LocalStorage.getInstance(context).putLong(FloatManager.playableTimesKey, FloatManager.playableTimes);
					if (FloatManager.playableTimes < FloatManager.playableTimesMax) {
						setCDTime(FloatManager.coolDownTime);
						LocalStorage.getInstance(context).putLong(FloatManager.timeNodeKey, System.currentTimeMillis());
					}
				}
				updateText();
				break;
			}
		}
	};

	public FloatView(Context context, WindowManager.LayoutParams params, WindowManager manager) {
		super(context);
		this.context = context;
		view = this;
		image = new ImageView(context);
		addView(image);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xFFC86D1D);
		textView.setTextSize(18);
		layout.addView(textView);
		timeTextView = new TextView(context);
		timeTextView.setGravity(Gravity.CENTER);
		timeTextView.setTextColor(0xFFC86D1D);
		timeTextView.setTextSize(10);
		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A negative 5 dp margin pulls the countdown up under the number.
		timeParams.topMargin = (int) (getResources().getDisplayMetrics().density * -5);
		layout.addView(timeTextView, timeParams);
		addView(layout);
		windowManager = manager;
		image.setImageResource(R.drawable.float_no_logo);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		windowManagerParams = params;
		isMove = false;
		int orientation = context.getResources().getConfiguration().orientation;
		// Landscape uses more animation frames per screen width than portrait.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			step = 20;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			step = 12;
		}
		statusBarHeight = getStatusHeight(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mPreferenceManager = new PreferebceManager(context);
		// Not focusable and not touch modal, so the game keeps key focus and gets touches outside
		// the badge. LEFT|TOP gravity makes x and y offsets from the top-left corner.
		windowManagerParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		windowManagerParams.flags = windowManagerParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = (int) mPreferenceManager.getFloatX();
		windowManagerParams.y = (int) mPreferenceManager.getFloatY();
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		isRight = mPreferenceManager.isDisplayRight();
		startTimerCount();
	}

	public void updateText() {
		// While the badge is half-hidden, spaces pad the off-screen side so the number stays in
		// the visible half.
		if (isHide) {
			if (isRight) {
				textView.setText(FloatManager.playableTimes + "    ");
			} else {
				textView.setText("    " + FloatManager.playableTimes);
			}
			timeTextView.setVisibility(GONE);
		} else {
			textView.setText(String.valueOf(FloatManager.playableTimes));
			Date date = new Date();
			date.setTime(cdTime * 1000);
			// Below the maximum the countdown shows; at or above it, the full-stamina text shows.
			String timeString = FloatManager.playableTimes < FloatManager.playableTimesMax ? simpleDateFormat.format(date) : "满体力";
			timeTextView.setText(timeString);
			timeTextView.setVisibility(VISIBLE);
		}
	}

	public void show() {
		windowManagerParams.x = isRight ? screenWidth - getWidth() : 0;
		windowManager.updateViewLayout(view, windowManagerParams);
		isHide = false;
		updateText();
		startTimerCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event resets isUp and xStart and records the raw screen position. Returning true
		// keeps the whole gesture on this view; a gesture that starts while a snap runs is refused,
		// since the snap's frames read xStart.
		if (!canClick)
			return false;
		isTouch = true;
		isUp = false;
		xStart = 0;
		x = event.getRawX();
		y = event.getRawY();
		Log.i("tag", "currX" + x + "====currY" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			// 获取相对View的坐标，即以此View左上角为原点
			mTouchX = event.getX();
			mTouchY = event.getY();
			Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
			cancelTimerCount();
			cancelSecondTimerCount();
			break;
		case MotionEvent.ACTION_MOVE:
			// The window follows the finger, so offsets inside the view measure motion. More than
			// 5 pixels on either axis makes the gesture a drag, not a tap.
			int moveX = (int) (event.getX() - mTouchX);
			int moveY = (int) (event.getY() - mTouchY);
			if (Math.abs(moveX) > 5 || Math.abs(moveY) > 5) {
				isHide = false;
				isMove = true;

				updateText();
				updateViewPosition();
			}
			if (x <= screenWidth / 2) {
				xStart = x - mTouchX;
				x = 0;
				isRight = false;
			} else {
				xStart = x;
				x = screenWidth - getWidth();
				isRight = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			isTouch = false;
			// For the left edge, the snap starts at the window's left (finger x minus the press
			// offset) and ends at 0. For the right edge, it starts at the finger x and ends at
			// screenWidth minus the badge width. The target x, the y and the side are saved.
			if (isMove) {
				isUp = true;
				mX = mTouchX;
				isMove = false;

				// 松手后贴向最近的屏幕边缘
				if (x <= screenWidth / 2) {
					xStart = x - mX;
					x = 0;
					isRight = false;
				} else {
					xStart = x;
					x = screenWidth - getWidth();
					isRight = true;
				}
				updateViewPosition();
				mPreferenceManager.setFloatX(x);
				mPreferenceManager.setFloatY(y - mTouchY);
				mPreferenceManager.setDisplayRight(isRight);
			} else {
				if (mClickListener != null)
					mClickListener.onClick(this);
			}
			startTimerCount();
			FloatManager.getImageLeft(isRight, context);
			mTouchX = mTouchY = 0;
			break;
		}
		return true;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setNoDuplicateClickListener(NoDuplicateClickListener onClickListener) {
		mClickListener = onClickListener;
	}

	private void updateViewPosition() {
		// On release, y is set at once and x is animated. During a drag, the press point stays
		// under the finger.
		if (isUp) {
			canClick = false;
			distance = xStart - x;
			moveIndex = 0;
			windowManagerParams.y = (int) (y - mTouchY);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MOVE_SLOWLY);
				}
			}, FREQUENCY);
		} else {
			windowManagerParams.x = (int) (x - mTouchX);
			windowManagerParams.y = (int) (y - mTouchY);
			windowManager.updateViewLayout(this, windowManagerParams);
		}
	}

	public void startTimerCount() {
		// show() and the constructor both start it: one pending timer at a time
		cancelTimerCount();
		isCancel = false;
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				if (!isCancel) {
					handler.sendEmptyMessage(KEEP_TO_SIDE);
				}
			}
		};
		timer.schedule(timerTask, 3000);
	}

	public void cancelTimerCount() {
		isCancel = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	public void startSecondTimerCount() {
		isSecondCancel = false;
		secondTimer = new Timer();
		secondTask = new TimerTask() {
			public void run() {
				// The flag covers a run that begins after cancelSecondTimerCount sets it but
				// before the timer stops.
				if (!isSecondCancel) {
					handler.sendEmptyMessage(HIDE);
				}
			}
		};
		secondTimer.schedule(secondTask, 600);
	}

	public void cancelSecondTimerCount() {
		isSecondCancel = true;
		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}
		if (secondTask != null) {
			secondTask.cancel();
			secondTask = null;
		}
	}

	@SuppressLint("PrivateApi")
	public static int getStatusHeight(Context context) {
		// Reads the system status-bar dimension by reflection and returns -1 if any step fails.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	private TimerTask timerTask;
	private TimerTask secondTask;

	public void setCDTime(int cdTime) {
		this.cdTime = cdTime;
		handler.sendEmptyMessage(COOL_DOWN);
	}

	public void pauseCD() {
		// Keeps cdTime, so resumeCD continues from the same second.
		handler.removeMessages(COOL_DOWN);
	}

	public void resumeCD() {
		// Does nothing at full stamina. A countdown that has reached zero restarts with a full
		// cool-down; otherwise ticking resumes.
		if (FloatManager.playableTimes >= FloatManager.playableTimesMax) {
			return;
		}
		if (cdTime <= 0) {
			setCDTime(FloatManager.coolDownTime);
		} else {
			handler.sendEmptyMessage(COOL_DOWN);
		}
	}
}
