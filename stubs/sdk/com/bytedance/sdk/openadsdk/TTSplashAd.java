// Stand-in for a ByteDance splash ad: a placeholder view; a click on it is reported to the interaction listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View view;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = PlaceholderView.create(context, "广告");
    }

    public View getSplashView() {
        return view;
    }

    public void setNotAllowSdkCountdown() {
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, 1));
        listener.onAdShow(view, 1);
    }
}
