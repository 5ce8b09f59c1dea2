// Stand-in for a ByteDance banner ad: a placeholder view; a click on it is reported to the interaction listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    private final View view;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
    }

    TTBannerAd(Context context) {
        view = PlaceholderView.create(context, "广告");
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(final AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, 1));
        listener.onAdShow(view, 1);
    }
}
