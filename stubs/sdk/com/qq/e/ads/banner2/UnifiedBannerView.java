// Stand-in for the Tencent GDT banner view: loadAD fills it with a placeholder; a click is reported as a click.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext()), new LayoutParams(-1, -1));
            setOnClickListener(v -> listener.onADClicked());
            listener.onADReceive();
            listener.onADExposure();
        });
    }
}
