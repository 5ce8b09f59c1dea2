// Stand-in for the Tencent GDT interstitial: loads at once; showing opens, exposes and closes the placeholder.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.Placeholder;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        Placeholder.post(() -> {
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void showAsPopupWindow() {
        // Here the ad closes at once without waiting for the user, unlike GDT's popup.
        Placeholder.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public int getECPMLevel() {
        return 0;
    }
}
