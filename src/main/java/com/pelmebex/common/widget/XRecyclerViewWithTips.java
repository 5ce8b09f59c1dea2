/*
 * Wraps an XRecyclerView with a tip label that briefly slides in over it to report how a refresh
 * went. showTip picks the text and then runs a chain of posted runnables. They wait 500 ms, then
 * slide the tip down and fade it in over 300 ms. After 1000 ms they reverse the animation and hide
 * the tip when it ends. A tip therefore appears about 0.5 s after the call and is gone about 1.8 s
 * after it. Pending runnables from earlier calls are not cancelled, so rapid calls each run their
 * own in and out animations.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;

public class XRecyclerViewWithTips extends FrameLayout {

    private TextView tipView;
    private XRecyclerView recyclerView;

    public XRecyclerViewWithTips(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerViewWithTips(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerViewWithTips(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with the application context rather than this view's context, so the children
        // carry the application's resources and theme.
        LayoutInflater.from(DoubleBallApplication.getInstance()).inflate(R.layout.tip_recycler_view_layout, this,
                true);
        initViews();
    }

    private void initViews() {
        tipView = findViewById(R.id.tip_recycler_view_layout_txt);
        recyclerView = findViewById(R.id.tip_recycler_view_layout_list);
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getTipView() {
        return tipView;
    }

    public void setScrollListener(XRecyclerView.ScrollListener xScrollListener){
        this.recyclerView.setScrollListener(xScrollListener);
    }

    /**
     * Entering moves the tip from bias pixels above its place down to rest while alpha goes from 0
     * to 0.9; leaving does the reverse. Both take 300 ms, e.g. bias 18 slides 18 px.
     */
    private AnimationSet createTipAnimation(final boolean isIn, final int bias) {

        TranslateAnimation translateAnimation =
                new TranslateAnimation(0, 0, isIn ? -bias : 0, isIn ? 0 : -bias);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(isIn ? 0 : 0.9f, isIn ? 0.9f : 0);
        alphaAnimation.setDuration(300);
        AnimationSet translateAnimationSet = new AnimationSet(true);
        translateAnimationSet.addAnimation(translateAnimation);
        translateAnimationSet.addAnimation(alphaAnimation);
        translateAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the leaving animation hides the tip, so it stays GONE until the next
                // animateTipIn.
                if (!isIn) {
                    tipView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return translateAnimationSet;
    }

    private void animateTipIn() {
        try {
            AnimationSet animation = createTipAnimation(true, 18);
            tipView.startAnimation(animation);
            // Visibility is set right after the animation starts, so the tip appears as the
            // entering slide begins.
            tipView.setVisibility(VISIBLE);
            // The leaving animation starts 1000 ms after entering begins, which leaves 700 ms at
            // rest after the 300 ms entry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateTipOut();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateTipOut() {
        AnimationSet animation = createTipAnimation(false, 18);
        tipView.startAnimation(animation);
    }

    /**
     * SERVER_ERROR and WIFI_ERROR each have their own fixed message, and every other status,
     * including NONE and null, gets the default one; equals is called on the constant, so a null
     * status is handled.
     */
    private void setTipTextByStatus(ErrorPageEnum errorPage) {
        if (ErrorPageEnum.SERVER_ERROR.equals(errorPage)) {
            tipView.setText("加载失败，请重新下拉刷新");
        } else if (ErrorPageEnum.WIFI_ERROR.equals(errorPage)) {
            tipView.setText("无网络，请检查网络");
        } else {
            tipView.setText("已更新");
        }
    }

    private void setTipText(ErrorPageEnum errorPage, String errorMsg) {
        // An explicit message always overrides the status text.
        if (!TextUtils.isEmpty(errorMsg)) {
            tipView.setText(errorMsg);
        } else {
            setTipTextByStatus(errorPage);
        }
    }

    private void scheduleTipIn() {
        try {
            // new Handler() binds to the calling thread's looper; on a thread without one it
            // throws, the catch prints the error, and no tip is shown.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateTipIn();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTip(ErrorPageEnum status, String errorMsg) {
        // tipView is null when the layout lacks the tip id, and the call is then ignored.
        if (tipView == null) {
            return;
        }
        try {
            setTipText(status, errorMsg);
            scheduleTipIn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
