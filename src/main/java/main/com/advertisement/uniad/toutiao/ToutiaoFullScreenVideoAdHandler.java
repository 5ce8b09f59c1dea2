/*
 * Loads one Toutiao full-screen video ad and plays it over the activity. load builds a portrait
 * AdSlot, sized from config or 1080x1920, and returns the loaded TTFullScreenVideoAd through
 * IAdLoadListener. show installs an interaction listener on that ad before starting playback. The
 * listener translates the SDK's show, bar-click and close events onto the given IAdListener.
 */
package main.com.advertisement.uniad.toutiao;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

public class ToutiaoFullScreenVideoAdHandler extends AbstractAdHandler {
    public ToutiaoFullScreenVideoAdHandler(AdPosition adPositionConfig, AdContext adContext) {
        super(adPositionConfig, adContext);
    }
    @Override
    public void load(final String appPositionName, int num, final IAdLoadListener adLoadListener, IAdListener adShowListener) {
        // Any count other than 1 throws before the SDK is touched.
        if (num != 1) {
            throw new RuntimeException("Toutiao banner ad can not load more than 1 ad a time");
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                //支持DeepLink
                .setSupportDeepLink(true)
                .setCodeId(mAdPositionConfig.positionId)
                .setOrientation(1);
        ToutiaoAdManager.setBuilderSize(builder, mAdPositionConfig, 1080, 1920);
        AdSlot adSlot = builder.build();
        ToutiaoAdManager.getInstance(mAdContext.activity, mAdPositionConfig.appId).getTTAdManager().createAdNative(mAdContext.activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (null != adLoadListener) {
                    adLoadListener.onAdLoadError(Integer.toString(code), message, mAdPositionConfig);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad becomes load error 9999, so the caller never receives a null entry.
                if (ttFullScreenVideoAd == null) {
                    this.onError(9999, "Returning null on ToutiaoFullScreenVideoAdHandler.onFullScreenVideoAdLoad");
                } else if (null != adLoadListener) {
                    ArrayList<Object> adList = new ArrayList<>(1);
                    adList.add(ttFullScreenVideoAd);
                    adLoadListener.onAdLoad(adList, mAdPositionConfig, ToutiaoFullScreenVideoAdHandler.this);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    public void show(final String appPositionName, Object ttFullScreenVideoAd, ViewGroup adContainerView, final IAdListener adListener) {
        TTFullScreenVideoAd ad = (TTFullScreenVideoAd)ttFullScreenVideoAd;
        // 状态位保证onAdShow只通知一次
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            // This flag is a field of the listener created per show call, so the once-only guard
            // applies to one playback, not across calls.
            boolean isShowCalled = false;
            @Override
            public void onAdShow() {
                if (!isShowCalled) {
                    // No view is passed because the video plays in its own screen; adContainerView
                    // is not used by this method.
                    adListener.onAdShow(appPositionName, mAdPositionConfig, null);
                    isShowCalled = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                adListener.onAdClick(appPositionName, mAdPositionConfig, null);
            }

            @Override
            public void onAdClose() {
                // Only listeners that also implement IFullScreenAdListener hear about the close; a
                // plain IAdListener gets nothing.
                if (adListener instanceof IFullScreenAdListener) {
                    ((IFullScreenAdListener)adListener).onAdClose(appPositionName);
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        // The interaction listener is set before playback starts, so the first onAdShow is not
        // missed.
        ad.showFullScreenVideoAd(mAdContext.activity);
    }
}
