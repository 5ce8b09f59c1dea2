/*
 * Turns a TextView into a resend button with a countdown. After start, the view is unclickable and
 * shows the remaining seconds, then turns clickable again with the resend label. A Handler
 * re-posts message 10010 every tickMillis, lowering remainingMillis and calling updateState until
 * it reaches zero. The view is held weakly, and re-posting stops once it is gone.
 */
package com.pelmebex.common.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;

import java.lang.ref.WeakReference;

public class CountdownButton {
    private WeakReference<TextView> viewRef;
    private long totalMillis = 60 * 1000;
    private long remainingMillis;
    private String resendText = "重新发送";
    private long tickMillis = 1000;
    @ColorRes
    private int enabledTextColor = android.R.color.holo_blue_light;
    @ColorRes
    private int disabledTextColor = android.R.color.darker_gray;

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10010) {
                // With 60000 ms and 1000 ms ticks the text shows 60 down to 1, and the next
                // message, at 0, re-enables the button.
                if (remainingMillis > 0) {
                    updateState(false);
                    remainingMillis -= tickMillis;
                    if (viewRef.get() != null) {
                        timerHandler.sendEmptyMessageDelayed(10010, tickMillis);
                    }
                } else {
                    updateState(true);
                }
            }

        }
    };

    public CountdownButton(TextView view) {
        viewRef = new WeakReference<>(view);
    }

    public CountdownButton setDuration(long millis) {
        totalMillis = millis;
        return this;
    }

    private void updateState(boolean enabled) {
        TextView button = viewRef.get();
        if (button == null) {
            return;
        }
        // The clickable flag records the state, so colours and background change only on a
        // transition while the countdown text updates every tick.
        if (enabled) {

            if (!button.isClickable()) {
                button.setClickable(true);
                button.setBackgroundColor(ResourceUtil.getColorById(R.color.red4));
                button.setTextColor(button.getResources().getColor(enabledTextColor));
                button.setText(resendText);
            }
        } else {
            if (button.isClickable()) {

                button.setClickable(false);
                button.setBackgroundColor(ResourceUtil.getColorById(R.color.color_DDDDDD));
                button.setTextColor(button.getResources().getColor(disabledTextColor));
            }
            button.setText(remainingMillis / 1000 + "秒后" + resendText);
        }

    }

    public CountdownButton setTextColors(@ColorRes int enabledTextColor, @ColorRes int disabledTextColor) {
        this.enabledTextColor = enabledTextColor;
        this.disabledTextColor = disabledTextColor;
        return this;
    }

    public CountdownButton start() {
        remainingMillis = totalMillis;
        timerHandler.sendEmptyMessage(10010);
        return this;

    }

    public CountdownButton setClickListener(@Nullable final View.OnClickListener listener) {
        TextView button = viewRef.get();

        if (button != null) {

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing queued messages first keeps a restart from running two countdown
                    // chains at once.
                    timerHandler.removeMessages(10010);
                    start();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        return this;
    }


}
