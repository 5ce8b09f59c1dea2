/*
 * Serves a Tengxun splash ad through the shared handler interface, but does no network work in
 * load. On Android 5.0 or newer, load hands back a fixed placeholder string. show checks that
 * placeholder, then builds a SplashAD that fetches and displays straight into the splash context's
 * container. It maps the SDK's present, click and no-ad callbacks onto the given IAdListener.
 * Callers must call load first and pass the placeholder it produced to show.
 */
package main.com.advertisement.uniad.tengxun;

import android.os.Build;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.SplashAdContext;

public class TengxunSplashAdHandler extends AbstractAdHandler {
    public TengxunSplashAdHandler(AdPosition adPositionConfig, AdContext adContext) {
        super(adPositionConfig, adContext);
        // The SDK is initialised with the application and the position's appId every time a
        // handler is constructed, before any load or show.
        GDTADManager.getInstance().initWith(adContext.activity.getApplication(), adPositionConfig.appId);
    }

    @Override
    public void load(String appPositionName, int num, IAdLoadListener adLoadListener, IAdListener adShowListener) {
        // On older devices the method returns silently, so neither listener is called and the
        // caller never receives a placeholder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {    // android 5.0以上支持
            return;
        }
        if (num != 1) {
            throw new RuntimeException("TengXunBannderAd can only display one ad each time");
        }
        // load返回一个占位广告，表示已经可以显示
        if (null != adLoadListener) {
            ArrayList<Object> adlist = new ArrayList<>(1);
            // This string is the only value show accepts; it stands in for an ad that is fetched
            // only when show runs.
            adlist.add("tengxun-splash");
            adLoadListener.onAdLoad(adlist, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appPositionName, Object ad, ViewGroup adContainerView, final IAdListener adShowListener) {
        // Anything that is not a String fails this cast with ClassCastException, and any other
        // string is rejected just below.
        final String adName = (String) ad;
        if (!adName.equals("tengxun-splash")) {
            throw new RuntimeException("Wrong name passed to TengxunSplashAdHandler " + adName);
        }
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADPresent() {
                adShowListener.onAdShow(appPositionName, mAdPositionConfig, mAdContext.containerView);
            }

            // Dismiss, exposure, tick and loaded events are not forwarded to the listener.
            @Override
            public void onADDismissed() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADTick(long l) {

            }


            @Override
            public void onADLoaded(long l) {

            }

            @Override
            public void onADClicked() {
                adShowListener.onAdClick(appPositionName, mAdPositionConfig, mAdContext.containerView);
            }


            @Override
            public void onNoAD(AdError adError) {
                // These defaults are reported when the SDK passes no AdError, so onAdError always
                // receives a code and a message.
                String errorCode = "-1";
                String errorMsg = "unknown-platform-not-tell";
                if (null != adError) {
                    errorCode = Integer.toString(adError.getErrorCode());
                    errorMsg = adError.getErrorMsg();
                }
                adShowListener.onAdError(appPositionName, errorCode, errorMsg, mAdPositionConfig);
            }
        };
        SplashAD splashAd = new SplashAD(mAdContext.activity, mAdPositionConfig.positionId, listener, 3000);
        // The adContainerView argument is not used; the ad goes into the container held by the
        // context, which must be a SplashAdContext or this cast throws.
        splashAd.fetchAndShowIn(((SplashAdContext) mAdContext).containerView);
    }
}
