/*
 * Shows a short text message in its own window pinned to the top-right corner, replacing the
 * current message when called again. All state is static and shared: one inflated view, its window
 * layout params, the window manager and a handler. The first show call builds these through
 * initView. Each call then posts a runnable that sets the text and re-adds the view, and schedules
 * hideRunnable to remove it after duration milliseconds.
 */
package com.pelmebex.common.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;

public class ToastHelper {

    private static final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private static View toastView;

    private static int gravity;
    /**
     * Created when the class loads, so it runs on the looper of the thread that first touches this
     * class, which must have a looper.
     */
    private static Handler handler = new Handler();
    private static int xOffset;
    private static int yOffset;
    private static WindowManager windowManager;


    /**
     * Removes the view only while it is attached, so calling this with nothing shown does nothing.
     */
    public static void hide() {
        if (toastView!=null&&toastView.getParent() != null) {
            windowManager.removeViewImmediate(toastView);
        }
    }

    @TargetApi(17)
    private static void initView(Context context) {
        // The context is cast to Activity, so the first show call must pass one. The offset scales
        // 110 px per 1280 px of screen height, e.g. a 1920 px screen gives 165 px from the top.
        int screenHeight = CommonUtils.getScreenHeight((Activity) context);
        yOffset = screenHeight * 110 / 1280;
        gravity = Gravity.RIGHT | Gravity.TOP;

        LayoutInflater inflate = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView = inflate.inflate(R.layout.view_toast, null);
        TextView tvName = toastView.findViewById(R.id.tv_toast_name);

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Configuration config = toastView.getContext().getResources().getConfiguration();
        // RIGHT|TOP is already absolute, so it passes through unchanged and neither fill branch
        // below runs.
        int gravity = Gravity.getAbsoluteGravity(ToastHelper.gravity, config.getLayoutDirection());
        layoutParams.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            layoutParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            layoutParams.verticalWeight = 1.0f;
        }
        // xOffset is never assigned, so the horizontal offset stays 0.
        layoutParams.x = xOffset;
        layoutParams.y = yOffset;
        layoutParams.packageName = context.getPackageName();
    }

    public static void show(Context context, final CharSequence text, final int duration) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        if (windowManager == null || toastView == null) {
            initView(context);
        }

        // Cancelling the pending hide lets the last call's duration win, so an earlier timer
        // cannot remove this message early.
        handler.removeCallbacks(hideRunnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView tvName = toastView.findViewById(R.id.tv_toast_name);
                tvName.setText(text);
                // Adding a view that is already attached fails, so a message that is showing is
                // removed before the view is added again.
                if (toastView.getParent() != null) {
                    windowManager.removeView(toastView);
                }

                windowManager.addView(toastView, layoutParams);
            }
        });
        handler.postDelayed(hideRunnable, duration);
    }

    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
}
