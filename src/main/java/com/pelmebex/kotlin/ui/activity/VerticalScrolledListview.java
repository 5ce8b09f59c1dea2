/*
 * Shows a list of strings as stacked rows in a vertical LinearLayout and periodically rotates
 * them, moving the first string to the end and rebuilding the rows. setData stores the list, adds
 * one TextView per string and starts a java.util.Timer. After 2000 ms, and every 2000 ms from then
 * on, the timer thread posts scrollTask to the Handler, which posts scrollNext to the view.
 * scrollNext runs a 1000 ms ObjectAnimator; when it ends, the list is rotated and every row is
 * recreated. Attaching to a window starts the timer if data exists, and detaching cancels it.
 */
package com.pelmebex.kotlin.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VerticalScrolledListview extends LinearLayout {

    private Context context;
    /**
     * Holds the caller's list itself, so the rotation reorders that same list and requires it to
     * support add and remove.
     */
    private List<String> items=new ArrayList<>();

    public VerticalScrolledListview(Context context) {
        super(context);
        init(context);
    }

    public VerticalScrolledListview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when no timer is running and there is data, so reattaching after a detach
        // resumes scrolling.
        if (timer == null && items != null && items.size() > 0) {
            startScrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Also drops a scrollTask that the timer has queued but that has not run yet.
        handler.removeCallbacks(scrollTask);
    }

    public void setData(List<String> items) {
        this.items = items;
        // Each call appends views to the existing children and restarts the Timer.
        populate();
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        container = this;
    }

    private VerticalScrolledListview container;

    /**
     * Bound to the looper of the thread that constructs the view, which is where scrollTask and
     * therefore scrollNext run.
     */
    Handler handler = new Handler();
    Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            VerticalScrolledListview.this.post(new Runnable() {
                @Override
                public void run() {
                    scrollNext();
                }
            });

        }
    };

    private void scrollNext() {
        container.getChildAt(0).getHeight();
        // Below API level 11 nothing happens here, so the rows are never rotated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {   //动画
            ObjectAnimator animation = ObjectAnimator.ofFloat(container, "translationY", 0, 0);

            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) { //当动画结束时执行，讲顶部的数据删除，然后添加到队尾
                    // Rotation example: [A, B, C] becomes [B, C, A], then all rows are rebuilt in
                    // that order.
                    items.add(items.get(0));
                    items.remove(0);

                    container.removeAllViews();
                    addItemViews();

                    container.invalidate();
                    container.requestLayout();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animation.setDuration(1000).start();
        }
    }

    private void populate() {
        // Null or empty data adds no rows and starts no timer.
        if (items == null || items.size() == 0) {
            return;
        }
        addItemViews();

        startScrolling();
    }

    private void addItemViews() {
        for (int i = 0; i < items.size(); i++) {
            TextView item = createItemView(items.get(i));
            addView(item);
        }
    }

    private TextView createItemView(String content) {
        TextView item = new TextView(context);
        item.setText(content);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.BLACK);
        return item;
    }

    private Timer timer;

    public void startScrolling() {
        // Cancelling the previous timer keeps a single timer thread posting scroll steps.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(scrollTask);
            }
        }, 2000, 2000);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

    }

    public interface OnItemClickListener {
    }
}
