// Stand-in for the Tencent GDT splash ad listener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();
    void onNoAD(AdError error);
    void onADPresent();
    void onADClicked();
    void onADTick(long millisLeft);
    void onADExposure();
    void onADLoaded(long expireTimestamp);
}
