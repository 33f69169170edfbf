/*
 * Hosts a web-based mini game in a WebView inside a floating game window, and exposes account and
 * game details to the page through a JavaScript bridge. On open, the fragment pauses the floating
 * manager's cooldown and plays a grow-in animation from the window position. The page records each
 * finished level through the bridge's end(), which spends one stamina point and persists it. Back
 * navigation first walks the WebView history. At the root it plays a shrink-out animation, resumes
 * the cooldown and finishes the activity, showing a rules dialog on the first five exits.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.R;
import zty.sdk.activity.LoginActivity;
import zty.sdk.buoy.FloatManager;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;
import zty.sdk.utils.LocalStorage;
import zty.sdk.utils.MzTipsDialog;

public class H5GameFrag extends BaseFragment implements LoginActivity.LKeyListener {
    private WebView webView;
    private boolean isFinishing = false;
    private ImageView img_back;
    private LinearLayout lin_back;
    /**
     * Its x and y are the start point of the open animation and the end point of the close
     * animation. It must be assigned before onActivityCreated runs, because it is read there
     * without a null check.
     */
    public WindowManager.LayoutParams windowManagerParams;
    private TextView txt_playableTimes;
    // 读取规则提示显示的次数
    private long tipsShowedTimes;
    /**
     * The count is stored in LocalStorage under this key so it survives restarts. onCreateView
     * reads it and goback writes it.
     */
    private final String tipsShowedTimesKey = "h5_game_tips_showed_times";
    // 当前加载页面的地址
    private volatile String currentPageUrl;

    public H5GameFrag() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The float manager's cooldown stays paused while the game is on screen. It is resumed
        // when the close animation starts in goback.
        tipsShowedTimes = LocalStorage.getInstance(getContext()).getLong(tipsShowedTimesKey);
        GameSDK.floatManager.pauseCD();
        return inflater.inflate(Helper.getLayoutId(activity, "f_h5game"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // These flags let the layout extend under the system bars while keeping insets stable.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        initView();
        initData();
        View view = getView();
        if (view != null) {
            // AnimationSet(false) lets each child keep its own interpolator. Together they scale
            // the view from 0 to full size while sliding it from (x, y) to its resting place over
            // one second.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(new ScaleAnimation(0, 1, 0, 1));
            animationSet.addAnimation(new TranslateAnimation(windowManagerParams.x, 0, windowManagerParams.y, 0));
            animationSet.setDuration(1000);
            view.startAnimation(animationSet);
        }
    }

    private void initData() {
        if (webView != null) {
            // The user id is passed as a query parameter. For example, if gameurl ends in /play
            // and the user id is 42, the request goes to .../play?uid=42.
            String url = sdk.gameurl + "?uid=" + GameSDK.account.getUserid();
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Both page callbacks record the URL so that isGamePage can check which site
                    // the bridge is currently serving.
                    currentPageUrl = url;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    currentPageUrl = url;
                    super.onPageFinished(view, url);
                    String title = view.getTitle();
                    if (TextUtils.isEmpty(title)) {

                    }
                }

            });
            // Page scripts reach the Contact methods through the global name ContactJS.
            webView.addJavascriptInterface(new Contact(), "ContactJS");
        } else {
            Log.e("TAG", "webVie===null");
        }
    }

    private boolean isGamePage() {
        // The volatile field is read once, so the null check and the parse use the same URL even
        // if a page load changes it during the call.
        String page = currentPageUrl;
        if (page == null || sdk.gameurl == null) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        Uri gameUri = Uri.parse(sdk.gameurl);
        String gameHost = gameUri.getHost();
        String gameScheme = gameUri.getScheme();
        // The check is true only when both host and scheme match gameurl, ignoring case; path and
        // port are not compared. A relative gameurl has no host, so the result is false.
        return gameHost != null && gameHost.equalsIgnoreCase(pageUri.getHost())
                && gameScheme != null && gameScheme.equalsIgnoreCase(pageUri.getScheme());
    }

    private void initView() {
        lin_back = (LinearLayout) findViewById(Helper.getResId(activity, "lin_back"));
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        img_back = (ImageView) findViewById(Helper.getResId(activity, "img_back"));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        txt_playableTimes = (TextView) findViewById(R.id.txt_playableTimes);
        // The label shows the shared stamina count, and end() refreshes it after each level.
        txt_playableTimes.setText("体力值：" + FloatManager.playableTimes);
        // On first entry the back controls stay hidden until the page calls end().
        if (FloatManager.firstIn) {
            lin_back.setVisibility(View.INVISIBLE);
            img_back.setVisibility(View.INVISIBLE);
        }
        webView = (WebView) findViewById(Helper.getResId(activity, "webView"));
        webView.setBackgroundColor(Color.BLACK);
    }

    /**
     * If the WebView has history, this only steps back one page. Otherwise, unless this is the
     * first entry, it closes the game with an animation. While firstIn is set, going back at the
     * root does nothing.
     */
    private void goback() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!FloatManager.firstIn) {
                View view = getView();
                // isFinishing stops repeated back presses from starting the close animation again
                // while it is playing.
                if (view != null && !isFinishing) {
                    isFinishing = true;
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(new ScaleAnimation(1, 0, 1, 0));
                    animationSet.addAnimation(new TranslateAnimation(0, windowManagerParams.x, 0, windowManagerParams.y));
                    animationSet.setDuration(1000);
                    // fillAfter keeps the view at its shrunk end state, so it does not flash back
                    // to full size before the activity finishes.
                    animationSet.setFillAfter(true);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            GameSDK.floatManager.resumeCD();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // tipsShowedTimes>=5点击退出不再出现提示
                            if (tipsShowedTimes >= 5) {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            } else {
                                // With a stored count of 0, the rules dialog appears on the first
                                // five exits as the count goes from 1 to 5. From the sixth exit
                                // on, the activity finishes straight away.
                                tipsShowedTimes++;
                                LocalStorage.getInstance(getContext()).putLong(tipsShowedTimesKey, tipsShowedTimes);

                                SpannableString rulesText = SpannableString.valueOf("【无尽迷宫】入口：游戏画面内悬浮窗按钮，点击即可进入【无尽迷宫】玩法\n游戏规则：仙剑迷宫共分600关，当前已开放前200关，人物占据2格，需要人物通过关卡必须先移动障碍物，使得主角顺利通关\n体力：每通过1关则消耗1点体力值，挪动障碍物不消耗任何体力。当游戏体力消耗完毕会自动退出【无尽迷宫】玩法，退出后每3分钟时间恢复1点体力值；\n奖励：完美通关者，即通过200，400，600，此3关通过可得游戏高价值大礼包，联系客服领取；");
                                ForegroundColorSpan costSpan = new ForegroundColorSpan(Color.RED);
                                ForegroundColorSpan recoverySpan = new ForegroundColorSpan(Color.RED);
                                // These two fixed character offsets color two ranges of the rules
                                // text red. They depend on this exact string, so editing the text
                                // moves which characters are colored.
                                rulesText.setSpan(costSpan, 98, 111, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                rulesText.setSpan(recoverySpan, 148, 164, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                MzTipsDialog mzTipsDialog = new MzTipsDialog(getContext(), "提示", rulesText, Gravity.LEFT,
                                        new MzTipsDialog.OnCloseListener() {

                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                // Closing the dialog by either choice finishes the
                                                // activity, because the confirm flag is ignored.
                                                dialog.dismiss();
                                                activity.finish();
                                                activity.overridePendingTransition(0, 0);
                                            }
                                        });
                                mzTipsDialog.show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(animationSet);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through goback, and the method returns false whatever the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

    /**
     * The page's scripts call these methods, and WebView runs them off the UI thread. That is why
     * end() posts every view change and dialog to the handler.
     */
    private class Contact {
        @JavascriptInterface
        public String getUserAccountId() {
            return GameSDK.account.getUserid();
        }

        @JavascriptInterface
        public String getUsername() {
            return GameSDK.account.getUsn();
        }

        @JavascriptInterface
        public String getPassword() {
            // Only a page on the same host and scheme as gameurl receives the password; any other
            // page gets an empty string.
            if (!isGamePage()) {
                return "";
            }
            return GameSDK.account.getPsd();
        }

        @JavascriptInterface
        public String getGameId() {
            return sdk.gameId;
        }

        @JavascriptInterface
        public String getPhoneNum() {
            // A missing phone number is returned as an empty string rather than null.
            return GameSDK.account.getPnum() != null ? GameSDK.account.getPnum() : "";
        }

        @JavascriptInterface
        public String getGameAccountInfo() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", sdk.deviceId);
                jsonObject.put("packet_id", sdk.packetId);
                jsonObject.put("game_id",sdk.gameId);
                jsonObject.put("ver", "4.1.4");
                jsonObject.put("login_account", GameSDK.account.getUsn());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getGameAccountUpdate() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("game_id", sdk.gameId);
                jsonObject.put("ver", "4.1.4");
                jsonObject.put("user_id", GameSDK.account.getUserid());
                jsonObject.put("old_username", GameSDK.account.getUsn());
                // This applies the same host and scheme rule as getPassword, so other pages get an
                // empty old_password.
                jsonObject.put("old_password", isGamePage() ? GameSDK.account.getPsd() : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void end() {
            // The first completed level reveals the back controls and clears firstIn, so later
            // calls skip this block.
            if (FloatManager.firstIn) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lin_back.setVisibility(View.VISIBLE);
                        img_back.setVisibility(View.VISIBLE);
                    }
                });
                FloatManager.firstIn = false;
            }
            // The time of this use is stored as the time node, and the stamina count is
            // decremented and persisted. For example, a count of 1 becomes 0 and then triggers the
            // out-of-stamina dialog below.
            LocalStorage.getInstance(getContext()).putLong(FloatManager.timeNodeKey, System.currentTimeMillis());
            FloatManager.playableTimes--;
            LocalStorage.getInstance(getContext()).putLong(FloatManager.playableTimesKey, FloatManager.playableTimes);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    txt_playableTimes.setText("体力值：" + FloatManager.playableTimes);
                }
            });
            if (FloatManager.playableTimes <= 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MzTipsDialog mzTipsDialog = new MzTipsDialog(getContext(), "提示",
                                "游戏体力用完，请稍等片刻恢复。", new MzTipsDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                                // After the dialog is dismissed, goback runs. It steps back if the
                                // WebView has history; otherwise it starts the close animation,
                                // since firstIn is already cleared.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        goback();
                                    }
                                });
                            }
                        });
                        mzTipsDialog.show();
                    }
                });
            }
        }
    }
}
