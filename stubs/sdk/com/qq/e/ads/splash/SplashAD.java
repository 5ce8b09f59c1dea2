// Stand-in for the Tencent GDT splash ad: shows a placeholder view in the container, reports it loaded and
// presented, and a click on it as a click.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.Placeholder;

public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        Placeholder.post(() -> {
            View view = Placeholder.view(activity);
            view.setOnClickListener(v -> listener.onADClicked());
            container.addView(view, new ViewGroup.LayoutParams(-1, -1));
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            listener.onADPresent();
            listener.onADExposure();
        });
    }
}
