/*
 * Serves a Tencent GDT banner through the shared handler interface. load fetches nothing: it only
 * hands the load listener a single "tengxun-banner" token. show, given that token, creates the
 * banner view, mounts it in the supplied group and starts the real ad request. The banner's SDK
 * callbacks pass clicks and load failures to the app listener. show reports the ad as shown right
 * after the request starts.
 */
package main.com.advertisement.uniad.tengxun;

import android.graphics.Point;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.AndroidUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * 腾讯横向广告Handler.
 */
public class TengXunBannerAdHandler extends AbstractAdHandler {

    public TengXunBannerAdHandler(AdPosition adPosition, AdContext adContext) {
        super(adPosition, adContext);
        // The SDK is initialized with the application and the position's app id each time a
        // handler is built.
        GDTADManager.getInstance().initWith(adContext.activity.getApplication(), adPosition.appId);
    }

    @Override
    public void load(String appPositionName, int adCount, IAdLoadListener adLoadListener, IAdListener adListener) {
        // Any count other than exactly one is rejected with an exception.
        if (adCount != 1) {
            throw new RuntimeException("TengXunBannderAd can only display one ad each time");
        }
        // Below Lollipop the call returns without notifying any listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (adLoadListener != null) {
            ArrayList<Object> adObjects = new ArrayList<>(1);
            adObjects.add("tengxun-banner");
            adLoadListener.onAdLoad(adObjects, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appPositionName, Object adObject, ViewGroup viewGroup, final IAdListener adListener) {
        // adObject must be the token from load; any other string throws, and a non-String fails
        // the cast.
        String adType = (String)adObject;
        if (!adType.equals("tengxun-banner")) {
            throw new RuntimeException("Wrong name passed to TengXunBannerAdHandler " + adType);
        }
        UnifiedBannerView bv = new UnifiedBannerView(mAdContext.activity,mAdPositionConfig.positionId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                // ignored
            }

            @Override
            public void onADExposure() {
                // ignored.
            }

            @Override
            public void onADClosed() {
                // ignored
            }

            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onAdClick(appPositionName, mAdPositionConfig, mAdContext.containerView);
                }
            }

            @Override
            public void onADLeftApplication() {
                // ignored
            }

            @Override
            public void onADOpenOverlay() {
                // ignored
            }

            @Override
            public void onADCloseOverlay() {
                // ignored
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null error is reported as code "-1" with a fixed message, so onAdError still
                // gets both strings.
                String errorCode;
                String errorMsg;
                if (adError == null) {
                    errorCode = "-1";
                    errorMsg = "unknown-platform-not-tell";
                } else {
                    errorCode = Integer.toString(adError.getErrorCode());
                    errorMsg = adError.getErrorMsg();
                }
                if (adListener != null) {
                    adListener.onAdError(appPositionName, errorCode, errorMsg, mAdPositionConfig);
                }
            }
        });

        Point point = new Point();
        mAdContext.activity.getWindowManager().getDefaultDisplay().getSize(point);
        AndroidUtil.cleanupViews(viewGroup, bv);
        // The banner fills the group, and the SDK request starts only after it is attached.
        viewGroup.addView(bv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bv.loadAD();
        // onAdShow fires as soon as the request is sent, before onADReceive or onNoAD, and reports
        // the context's container view rather than viewGroup.
        if (adListener != null) {
            adListener.onAdShow(appPositionName, mAdPositionConfig, mAdContext.containerView);
        }
    }
}
