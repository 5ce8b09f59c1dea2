// Stand-in for the ByteDance native ad: registering views makes their clicks reach the listener, and the ad
// reports itself shown.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View v : clickViews) {
            if (v != null) v.setOnClickListener(view -> listener.onAdClicked(view, this));
        }
        for (View v : creativeViews) {
            if (v != null) v.setOnClickListener(view -> listener.onAdCreativeClick(view, this));
        }
        listener.onAdShow(this);
    }
}
