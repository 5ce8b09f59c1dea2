/*
 * A full-screen publish menu with four item views and a menu bar. show() fades the background in,
 * rotates the menu icon and slides the items in 100 ms apart. Tapping the menu bar or background,
 * or pressing back, reverses this in 50 ms steps and dismisses after 400 ms, all timed on one
 * Handler. Pressing an item scales it up and the other three down, and when its own animation ends
 * the matching callback of the registered listener runs. A two-step community tip shows until its
 * second step is tapped, which stores a flag through CacheUtil so the tip stays hidden afterwards.
 */
package com.pelmebex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CacheUtil;

/**
 * 发布对话框
 */
public class PublishDialog extends Dialog {

    /**
     * One callback per item, each called only after that item's release animation ends.
     */
    public interface OnItemSelectedListener {
        void onLotteryPredictionSelected();

        void onForecastSelected();

        void onLiveLotterySelected();

        void onAwardSelected();
    }

    private Context context;
    /**
     * Created on the constructing thread, so posted shows, hides and the dismissal run on that
     * thread's Looper.
     */
    Handler handler;

    private RelativeLayout rootLayout;
    private TextView lotteryPredictionView, liveLotteryView, forecastView, awardView;

    private LinearLayout menuLayout;
    private ImageView menuIcon;
    private RelativeLayout communityTipLayout/* 社区提示1 */, secondCommunityTipLayout/* 社区提示2 */;

    /**
     * Called without a null check, so it must be set through setOnItemSelectedListener before any
     * item is released.
     */
    OnItemSelectedListener listener;

    public PublishDialog(Context context) {
        this(context, R.style.main_publishdialog_style);
    }

    /**
     * Views are looked up and wired here, so every field is ready before show() runs the entrance
     * animation.
     */
    public PublishDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        setContentView(R.layout.main_dialog_publish);

        rootLayout = (RelativeLayout) findViewById(R.id.mainPublish_dialog_rlMain);

        lotteryPredictionView = (TextView) findViewById(R.id.lottery_prediction);
        liveLotteryView = (TextView) findViewById(R.id.live_lottery);
        forecastView = (TextView) findViewById(R.id.forecast);
        awardView = (TextView) findViewById(R.id.award);

        menuLayout = (LinearLayout) findViewById(R.id.mainPublish_dialog_llBtnMenu);
        menuIcon = (ImageView) findViewById(R.id.mainPublish_dialog_ivMenu);
        communityTipLayout = (RelativeLayout) findViewById(R.id.community);
        secondCommunityTipLayout = (RelativeLayout) findViewById(R.id.community_2);
        // 判断是否第一次才显示 社区提示view
        if (!CacheUtil.getCacheBoolean(context, "communityflag")) {
            communityTipLayout.setVisibility(View.VISIBLE);
        }

        // 社区提示1 view 的点击事件
        View communityClickView = findViewById(R.id.community_click);
        // Tapping the first tip only swaps it for the second one.
        communityClickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏社区提示1
                communityTipLayout.setVisibility(View.GONE);
                // 显示社区提示 2
                secondCommunityTipLayout.setVisibility(View.VISIBLE);
            }

        });

        // 社区提示2 的点击事件
        View communitySecondClickView = findViewById(R.id.community_2_click);
        communitySecondClickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏社区提示2
                secondCommunityTipLayout.setVisibility(View.GONE);
                // 记录是否 是第一次显示 社区提示 了
                CacheUtil.putCacheBoolean(context, "communityflag", true);
            }

        });

        // The menu bar and the background both close the dialog through the exit animation rather
        // than dismissing at once.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playExitAnimation();
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playExitAnimation();
            }
        });

        // The last argument picks the callback in onAnimationEnd: 0 prediction, 1 forecast, 2
        // live, 3 award; the three other views get the unselected animation.
        setupTouchAnimation(lotteryPredictionView, forecastView, liveLotteryView, awardView, 0);
        setupTouchAnimation(forecastView, lotteryPredictionView, liveLotteryView, awardView, 1);
        setupTouchAnimation(liveLotteryView, forecastView, lotteryPredictionView, awardView, 2);
        setupTouchAnimation(awardView, forecastView, liveLotteryView, lotteryPredictionView, 3);
    }

    public void setupTouchAnimation(final View touched, final View other1, final View other2, final View other3,
                                    final int index) {
        touched.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press plays the touch-down animation; release plays the selected scale on this
                // view and the unselected scale on the other three, then fires the callback when
                // this view's animation ends. Other actions, including cancel, do nothing.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        Animation an = AnimationUtils.loadAnimation(context, R.anim.publish_touch_down);
                        v.startAnimation(an);

                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        Animation an = AnimationUtils.loadAnimation(context, R.anim.publish_touch_up_select_scale);
                        v.startAnimation(an);

                        Animation other11 = AnimationUtils.loadAnimation(context,
                                R.anim.publish_touch_up_noselect_scale);
                        other1.startAnimation(other11);

                        Animation other22 = AnimationUtils.loadAnimation(context,
                                R.anim.publish_touch_up_noselect_scale);
                        other2.startAnimation(other22);

                        Animation other33 = AnimationUtils.loadAnimation(context,
                                R.anim.publish_touch_up_noselect_scale);
                        other3.startAnimation(other33);

                        an.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                switch (index) {
                                    case 0:
                                        listener.onLotteryPredictionSelected();
                                        break;
                                    case 1:
                                        listener.onForecastSelected();
                                        break;
                                    case 2:
                                        listener.onLiveLotterySelected();
                                        break;
                                    case 3:
                                        listener.onAwardSelected();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        break;
                    }

                }

                // Returning false lets the view's own touch handling see each event too, and the
                // view only gets the release if that handling claims the press.
                return false;
            }
        });
    }

    /**
     * Items are hidden first, then shown one at a time at 0, 100, 200 and 300 ms: prediction,
     * forecast, live, award.
     */
    private void playEntranceAnimation() {
        lotteryPredictionView.setVisibility(View.INVISIBLE);
        liveLotteryView.setVisibility(View.INVISIBLE);
        forecastView.setVisibility(View.INVISIBLE);
        awardView.setVisibility(View.INVISIBLE);

        rootLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_fade_in));
        menuIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_rotate_right));

        showItem(lotteryPredictionView);
        showItemDelayed(100, forecastView);
        showItemDelayed(200, liveLotteryView);
        showItemDelayed(300, awardView);
    }

    /**
     * Runs after delay milliseconds on the dialog's Handler, whether or not the dialog is still
     * showing.
     */
    void showItemDelayed(int delay, final TextView item) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showItem(item);
            }
        }, delay);
    }

    void hideItemDelayed(int delay, final TextView item) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideItem(item);
            }
        }, delay);
    }

    void showItem(TextView item) {
        item.setVisibility(View.VISIBLE);
        item.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_bottom_in));
    }

    /**
     * Visibility changes first; the framework still draws a view while its animation runs, so the
     * slide-out is seen before the view disappears.
     */
    void hideItem(TextView item) {
        item.setVisibility(View.INVISIBLE);
        item.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_bottom_out));
    }

    /**
     * Items leave in reverse order: award at once, then live, forecast and prediction at 50, 100
     * and 150 ms; dismissal is posted at 400 ms so they can finish.
     */
    private void playExitAnimation() {
        rootLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_fade_out));
        menuIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_rotate_left));

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, 400);

        hideItem(awardView);
        hideItemDelayed(50, liveLotteryView);
        hideItemDelayed(100, forecastView);
        hideItemDelayed(150, lotteryPredictionView);
    }

    @Override
    public void show() {
        // super.show() first creates and attaches the window, so the views are on screen when the
        // entrance animation starts.
        super.show();

        playEntranceAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While showing, back runs the exit animation and is consumed, instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            playExitAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stretching the window in both dimensions lets the background cover the screen and catch
        // taps outside the items.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

    }

    /**
     * Returns this so it can be chained after construction.
     */
    public PublishDialog setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }
}
