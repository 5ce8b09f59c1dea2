/*
 * Loads one Toutiao reward video ad and plays it, forwarding show, click, close and reward events.
 * load builds a portrait AdSlot with a reward of 1 named score and an empty user id, sized from
 * config or 1080x1920. It hands the loaded TTRewardVideoAd to IAdLoadListener. show attaches an
 * interaction listener and then plays the ad over the activity. Close and reward events reach the
 * caller only when its listener also implements IFullScreenAdListener or IRewardAdListener.
 */
package main.com.advertisement.uniad.toutiao;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.IRewardAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

public class ToutiaoRewardVideoAdHandler extends AbstractAdHandler {
    public ToutiaoRewardVideoAdHandler(AdPosition adPositionConfig, AdContext adContext) {
        super(adPositionConfig, adContext);
    }
    @Override
    public void load(final String appPositionName, int num, final IAdLoadListener adLoadListener, IAdListener adShowListener) {
        if (num != 1) {
            // Any count other than 1 throws before the SDK is touched.
            throw new RuntimeException("Toutiao banner ad can not load more than 1 ad a time");
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setCodeId(mAdPositionConfig.positionId)
                .setRewardAmount(1)
                .setRewardName("score")
                .setOrientation(1)
                .setUserID("");
        ToutiaoAdManager.setBuilderSize(builder, mAdPositionConfig, 1080, 1920);
        AdSlot adSlot = builder.build();
        ToutiaoAdManager.getInstance(mAdContext.activity, mAdPositionConfig.appId).getTTAdManager().createAdNative(mAdContext.activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (null != adLoadListener) {
                    adLoadListener.onAdLoadError(Integer.toString(code), message, mAdPositionConfig);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // A null ad becomes load error 9999, so the caller never receives a null entry.
                if (ttRewardVideoAd == null) {
                    this.onError(9999, "Returning null on onBannerAdLoad");
                } else if (null != adLoadListener) {
                    ArrayList<Object> adList = new ArrayList<>(1);
                    adList.add(ttRewardVideoAd);
                    adLoadListener.onAdLoad(adList, mAdPositionConfig, ToutiaoRewardVideoAdHandler.this);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    @Override
    public void show(final String appPositionName, Object ttRewardVideoAd, ViewGroup adContainerView, final IAdListener adListener) {
        TTRewardVideoAd ad = (TTRewardVideoAd)ttRewardVideoAd;
        // 状态位保证onAdShow只通知一次
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            // This flag is a field of the listener created per show call, so onAdShow is reported
            // at most once per playback.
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
                // Only listeners that also implement IFullScreenAdListener hear about the close.
                if (adListener instanceof IFullScreenAdListener) {
                    ((IFullScreenAdListener)adListener).onAdClose(appPositionName);
                }
            }

            @Override
            public void onVideoComplete() {
            }


            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String msg) {
                // rewardVerify is passed through unchanged, so the listener must check it before
                // granting anything; errorCode and msg are dropped, and null is passed as the last
                // argument.
                if (adListener instanceof IRewardAdListener) {
                    ((IRewardAdListener)adListener).onAdReward(appPositionName, rewardVerify, rewardAmount, rewardName, null);
                }
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        // The interaction listener is set before playback starts, so the first onAdShow is not
        // missed.
        ad.showRewardVideoAd(mAdContext.activity);
    }
}
