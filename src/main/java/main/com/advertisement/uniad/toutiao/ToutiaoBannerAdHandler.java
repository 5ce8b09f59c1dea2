/*
 * Loads and shows a single Toutiao banner ad. load builds an AdSlot for one ad, sized from the
 * position config or 600x200, and requests a banner from the shared SDK instance; the ad or any
 * failure goes back through IAdLoadListener. show takes the TTBannerAd from that load, reports
 * onAdShow, fills the container with the banner view and forwards clicks to the IAdListener.
 */
package main.com.advertisement.uniad.toutiao;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.common.AndroidUtil;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

public class ToutiaoBannerAdHandler extends AbstractAdHandler {
    public ToutiaoBannerAdHandler(AdPosition adPositionConfig, AdContext adContext) {
        super(adPositionConfig, adContext);
    }

    @Override
    public void load(String appPositionName, int num, final IAdLoadListener adLoadListener, final IAdListener adShowListener) {
        // Only one banner per request is allowed; any other count throws before the SDK is
        // touched.
        if (num != 1) {
            throw new RuntimeException("Toutiao banner ad can not load more than 1 ad a time");
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                //支持DeepLink
                .setSupportDeepLink(true)
                .setCodeId(mAdPositionConfig.positionId)
                .setAdCount(num);
        ToutiaoAdManager.setBuilderSize(builder, mAdPositionConfig, 600, 200);
        AdSlot adSlot = builder.build();
        // Exceptions from initialising the SDK, getting the manager or starting the request are
        // caught and reported as load error 9999 instead of propagating.
        try {
            ToutiaoAdManager.getInstance(mAdContext.activity, mAdPositionConfig.appId).getTTAdManager().createAdNative(mAdContext.activity).loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                    // A null banner is routed through onError, so the listener gets one load error
                    // rather than a null ad.
                    if (ttBannerAd == null) {
                        this.onError(9999, "Returning null on onBannerAdLoad");
                    } else {
                        if (null != adLoadListener) {
                            ArrayList<Object> adlist = new ArrayList<>(1);
                            adlist.add(ttBannerAd);
                            // The handler itself is passed along so the caller can later call show
                            // on the same handler with this ad.
                            adLoadListener.onAdLoad(adlist, mAdPositionConfig, ToutiaoBannerAdHandler.this);
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {

                    if (null != adLoadListener) {
                        adLoadListener.onAdLoadError(Integer.toString(code), message, mAdPositionConfig);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != adLoadListener) {
                adLoadListener.onAdLoadError("9999", "初始化头条Banner错误", mAdPositionConfig);
            }
        }
    }

    @Override
    public void show(final String appPositionName, Object bannerAd, ViewGroup adContainerView, final IAdListener adListener) {
        // bannerAd must be the TTBannerAd produced by load; other types fail this cast.
        TTBannerAd ad = (TTBannerAd) bannerAd;
        View bannerView = ad.getBannerView();
        // onAdShow is reported before the banner view is added to the container.
        adListener.onAdShow(appPositionName, mAdPositionConfig, bannerView);
        AndroidUtil.cleanupViews(adContainerView, bannerView);
        adContainerView.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdClicked(View view, int type) {
                // The clicked view comes from the SDK, not from the container.
                adListener.onAdClick(appPositionName, mAdPositionConfig, view);
            }
        });
    }
}
