/*
 * Loads Toutiao feed ads and renders them into list containers, choosing one of four layouts by
 * each ad's image mode. load requests num ads, keeps only those with modes 2 to 5 and hands them
 * to IAdLoadListener. getViewType and getAllPossibleViewTypes map those same modes to four private
 * view type ids, so a recycling list can keep a separate pool for each. bind either reuses a
 * recycled AbstractToutiaoFeedAdView or inflates a new one, then binds the ad to it and adds it to
 * the container. show is bind without a recycled view.
 */
package main.com.advertisement.uniad.toutiao;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.common.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.R;
import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.IRecyclableAdHandler;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.toutiao.view.AbstractToutiaoFeedAdView;

public class ToutiaoFeedAdHandler extends AbstractAdHandler implements IRecyclableAdHandler {
    /**
     * View type ids handed to the recycling list; getAllPossibleViewTypes and getViewType must use
     * the same four values.
     */
    private static final int VIEW_TYPE_SMALL_IAMGE = 99991;
    private static final int VIEW_TYPE_LARGE_IMAGE = 99992;
    private static final int VIEW_TYPE_TRHEE_IMAGE = 99993;
    private static final int VIEW_TYPE_VIDEO = 99994;

    // 支持的图片模式：小图、大图、组图、视频
    private static final int[] SUPPORTED_TOUTIAO_AD_MODE = {2, 3, 4, 5};


    public ToutiaoFeedAdHandler(AdPosition adPositionConfig, AdContext adContext) {
        super(adPositionConfig, adContext);
    }

    @Override
    public void bind(final String appPositionName, Object ad, View toutiaoFeedView, ViewGroup adContainerView, final IAdListener adShowListener) {
        // ad must be a TTFeedAd from this handler's load; other types throw ClassCastException.
        TTFeedAd toutiaoAd = (TTFeedAd) ad;
        AbstractToutiaoFeedAdView realAdView;

        AndroidUtil.cleanupViews(adContainerView, toutiaoFeedView);

        // With no recycled view the layout is picked from the image mode. A recycled view is cast
        // directly, which matches the mode when the list reused it by the type from getViewType.
        if (toutiaoFeedView == null) {
            View newView;
            int layoutId = 0;
            // 根据type的不同进行分发
            switch (toutiaoAd.getImageMode()) {
                case 2: // 小图广告
                    layoutId = R.layout.listitem_ad_small_pic;
                    break;
                case 3: // 大图广告
                    layoutId = R.layout.listitem_ad_large_pic;
                    break;
                case 5: //视频广告
                    layoutId = R.layout.listitem_ad_large_video;
                    break;
                case 4: //一组3图
                    layoutId = R.layout.listitem_ad_group_pic;
                    break;
                // Unsupported modes leave layoutId at 0, so nothing is inflated and no ad view is
                // added to the container.
                default:
                    Log.d("adman", "unsupported toutiao feed ad type type " + ((TTFeedAd) ad).getImageMode());
                    break;
            }
            if (layoutId != 0) {
                // Inflated without a parent, so layout params are set below; the layout's root
                // must be an AbstractToutiaoFeedAdView or the cast throws.
                newView = LayoutInflater.from(adContainerView.getContext()).inflate(layoutId, null, false);
                realAdView = (AbstractToutiaoFeedAdView) newView;
            } else {
                realAdView = null;
            }
        } else {
            realAdView = (AbstractToutiaoFeedAdView) toutiaoFeedView;
        }
        if (realAdView != null) {
            realAdView.bindTTFeedAd(toutiaoAd, appPositionName, mAdPositionConfig, adShowListener);
            // Full width and content height replace whatever params the inflated or recycled view
            // had.
            realAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adContainerView.addView(realAdView);
        } else {
            Log.d("adman", "Not binding any view for this");
        }
    }

    @Override
    public int[] getAllPossibleViewTypes() {
        return new int[]{VIEW_TYPE_SMALL_IAMGE, VIEW_TYPE_LARGE_IMAGE, VIEW_TYPE_TRHEE_IMAGE, VIEW_TYPE_VIDEO};
    }


    @Override
    public int getViewType(Object adItem, int defaultViewType) {
        // Items that are not TTFeedAd and unsupported modes both fall back to defaultViewType; for
        // example, mode 1 returns the caller's default.
        if (adItem instanceof TTFeedAd) {
            TTFeedAd toutiaoAd = (TTFeedAd)adItem;
            int imageMode = toutiaoAd.getImageMode();
            if (imageMode == 2) {
                return VIEW_TYPE_SMALL_IAMGE;
            } else if (imageMode == 3) {
                return VIEW_TYPE_LARGE_IMAGE;
            } else if (imageMode == 4) {
                return VIEW_TYPE_TRHEE_IMAGE;
            } else if (imageMode == 5) {
                return VIEW_TYPE_VIDEO;
            } else {
                Log.d("adman", "Not supported toutiao ad type " + toutiaoAd.getImageMode() + ", " + toutiaoAd.getTitle());
            }
        }
        return defaultViewType;
    }

    @Override
    public void load(String appPositionName, int num, final IAdLoadListener adLoadListener, final IAdListener adShowListener) {
        // This load has no count check: num ads are requested in one call, with the image size
        // taken from config or 640x320.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setCodeId(mAdPositionConfig.positionId)
                .setAdCount(num);
        ToutiaoAdManager.setBuilderSize(builder, mAdPositionConfig, 640, 320);
        AdSlot adSlot = builder.build();
        ToutiaoAdManager.getInstance(mAdContext.activity, mAdPositionConfig.appId).getTTAdManager().createAdNative(mAdContext.activity).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                String errorcode = Integer.toString(code);

                if (null != adLoadListener) {
                    adLoadListener.onAdLoadError(errorcode, message, mAdPositionConfig);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> adList) {
                // 空列表按错误处理
                if (adList == null || adList.size() == 0) {
                    this.onError(9999, "no data returned from onAdLoad");
                } else if (null != adLoadListener) {
                    // Each ad is kept only if its mode is in SUPPORTED_TOUTIAO_AD_MODE, in SDK
                    // order; modes [3, 1, 5] keep the first and third ads. If every ad is filtered
                    // out, onAdLoad still receives an empty list rather than an error.
                    ArrayList<Object> ads = new ArrayList<>();
                    for (TTFeedAd ad : adList) {
                        int mode = ad.getImageMode();
                        for (int supportedMode : SUPPORTED_TOUTIAO_AD_MODE) {
                            if (mode == supportedMode) {
                                ads.add(ad);
                                break;
                            }
                        }
                    }
                    adLoadListener.onAdLoad(ads, mAdPositionConfig, ToutiaoFeedAdHandler.this);
                }
            }
        });
    }

    @Override
    public void show(String appPositionName, Object ad, ViewGroup adContainerView, IAdListener adShowListener) {
        // Passing null as the recycled view makes bind inflate a fresh view on every show.
        bind(appPositionName, ad, null, adContainerView, adShowListener);
    }
}
