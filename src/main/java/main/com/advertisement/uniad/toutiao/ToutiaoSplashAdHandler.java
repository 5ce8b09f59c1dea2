/*
 * Adapts a splash ad from the SDK to the shared ad handler contract in two phases. load does no
 * network work: it accepts only a count of one and reports a single placeholder name back to the
 * load listener. show then builds an ad slot from the position's code id and size and requests the
 * splash ad with a 10000 ms limit. On success it adds the SDK's view to a container and forwards
 * show and click events; SDK errors and timeouts both go to onAdError.
 */
package main.com.advertisement.uniad.toutiao;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

public class ToutiaoSplashAdHandler extends AbstractAdHandler {

    public ToutiaoSplashAdHandler(AdPosition adPositionConfig, AdContext context) {
        super(adPositionConfig, context);
    }

    @Override
    public void load(String appAdPositionName, int adCount, IAdLoadListener loadListener, IAdListener adListener) {
        // Any count other than one throws instead of reporting through a listener, so callers must
        // ask for exactly one.
        if (adCount != 1) {
            throw new RuntimeException("Toutiao splash ad can only load one ad each time");
        }
        if (loadListener != null) {
            // The name is a fixed placeholder; show never reads its adName argument, so the real
            // ad request only starts there.
            List<String> list = new ArrayList<String>(1);
            list.add("toutiao-splash");
            loadListener.onAdLoad(list, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appAdPositionName, Object adName, final ViewGroup containerView, final IAdListener adListener) {
        final AdPosition adPositionConfig = mAdPositionConfig;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adPositionConfig.positionId)
                .setSupportDeepLink(true);
        // The position config and a 1080 by 1920 size are both handed to setBuilderSize, which
        // decides the slot's dimensions.
        ToutiaoAdManager.setBuilderSize(builder, mAdPositionConfig, 1080, 1920);
        AdSlot adSlot = builder.build();
        // A new ad native object is created on each show call, from the shared manager for this
        // position's app id and the context's activity.
        TTAdNative adNative = ToutiaoAdManager.getInstance(mAdContext.activity, adPositionConfig.appId).getTTAdManager().createAdNative(mAdContext.activity);
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                if (adListener != null) {
                    adListener.onAdError(appAdPositionName, Integer.toString(i), s, mAdPositionConfig);
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad ends here silently: no view is added, and the listener receives
                // neither onAdShow nor onAdError.
                if (ttSplashAd == null) {
                    return;
                }
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                //把SplashView 添加到ViewGroup中
                (containerView != null ? containerView : mAdContext.containerView).addView(view);
                //设置不用支持倒计时
                ttSplashAd.setNotAllowSdkCountdown();
                // onAdShow fires as soon as the view is attached, before the interaction listener
                // is set. It passes the splash view, which went into the given container or, when
                // that is null, into the context's container.
                if (adListener != null) {
                    adListener.onAdShow(appAdPositionName, mAdPositionConfig, view);
                }
                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        if (adListener != null) {
                            adListener.onAdClick(appAdPositionName, mAdPositionConfig, view);
                        }
                    }

                    // Show, skip and time-over events from the SDK are received but not forwarded,
                    // so the listener learns of none of them.
                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onAdTimeOver() {

                    }
                });
            }

            @Override
            public void onTimeout() {
                // A timeout is reported with the fixed code 9999 and message onTimeout, while SDK
                // errors arrive with their integer code as a decimal string.
                if (adListener != null)
                    adListener.onAdError(appAdPositionName, "9999", "onTimeout", mAdPositionConfig);
            }
        }, 10000);
    }
}
