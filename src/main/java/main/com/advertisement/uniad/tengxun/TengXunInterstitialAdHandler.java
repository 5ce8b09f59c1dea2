/*
 * Loads a Tencent GDT interstitial ad and pops it up as soon as it arrives. load builds the SDK ad
 * object, kept in iad, with a listener that shows it on receipt. That listener passes clicks and
 * errors to the app listener, and a close to full-screen listeners. show does nothing, so load
 * alone both fetches and displays the ad. The load listener is never called here, and several
 * callbacks only log the ad's eCPM level.
 */
package main.com.advertisement.uniad.tengxun;

import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * 腾讯全屏广告.
 */
public class TengXunInterstitialAdHandler extends AbstractAdHandler {
    /**
     * Replaced on every load; the SDK callbacks read this field, so they act on the most recently
     * created ad.
     */
    private UnifiedInterstitialAD iad;
    public TengXunInterstitialAdHandler(AdPosition adPosition, AdContext adContext) {
        super(adPosition, adContext);
        GDTADManager.getInstance().initWith(adContext.activity.getApplication(), adPosition.appId);
    }

    @Override
    public void load(final String appPositionName, int adCount, IAdLoadListener adLoadListener, final IAdListener adListener) {
        // Exactly one ad per call is accepted; other counts throw.
        if (adCount != 1) {
            throw new RuntimeException("Tengxun interstitial ad can not load more than 1 ad a time");
        }
        // Below Lollipop nothing is loaded and no listener is told.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        iad = new UnifiedInterstitialAD(mAdContext.activity, mAdPositionConfig.positionId,
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // Display happens here, inside the load flow, as a popup window rather
                        // than through show().
                        iad.showAsPopupWindow();
                    }

                    @Override
                    public void onVideoCached() {
                        Log.d("ss", "eCPMLevel = "+ iad.getECPMLevel());
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // Load failures go to adListener.onAdError, not to the load listener.
                        if (adListener != null) {
                            adListener.onAdError(
                                    appPositionName, "" + adError.getErrorCode(), adError.getErrorMsg(), mAdPositionConfig
                            );
                        }
                    }

                    @Override
                    public void onADOpened() {
                        Log.d("ss", "eCPMLevel = "+ iad.getECPMLevel());
                    }

                    @Override
                    public void onADExposure() {
                        Log.d("ss", "eCPMLevel = "+ iad.getECPMLevel());
                    }

                    @Override
                    public void onADClicked() {
                        if (adListener != null) {
                            adListener.onAdClick(appPositionName, mAdPositionConfig, null);
                        }
                    }

                    @Override
                    public void onADLeftApplication() {
                        Log.d("ss", "eCPMLevel = "+ iad.getECPMLevel());
                    }

                    @Override
                    public void onADClosed() {
                        // Only listeners implementing IFullScreenAdListener learn of the close.
                        if (adListener instanceof IFullScreenAdListener) {
                            ((IFullScreenAdListener)adListener).onAdClose(appPositionName);
                        }
                    Log.d("ss", "eCPMLevel = "+ iad.getECPMLevel());
                    }

                    @Override
                    public void onRenderSuccess() {
                        Log.d("ss", "onRenderSuccess");
                    }

                    @Override
                    public void onRenderFail() {
                        Log.d("ss", "onRenderFail");
                    }
                }
        );
        // The video option is built with the builder's defaults.
        VideoOption option = new VideoOption.Builder()
                .build();
        iad.setVideoOption(option);
        iad.loadAD();
    }

    /**
     * Left empty: the ad is displayed from onADReceive after load.
     */
    @Override
    public void show(String appPositionName, Object adData, ViewGroup mountingGroup, IAdListener adListener) {

    }
}
