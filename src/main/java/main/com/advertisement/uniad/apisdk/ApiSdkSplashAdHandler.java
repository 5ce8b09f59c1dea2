/*
 * Shows a splash ad from the API ad library without video. load answers at once with a fixed
 * token. show checks that token, initialises the library and builds a SpecialApiAdLoaderNoVideo
 * inside the splash context's container view rather than the root argument. Presentation, clicks
 * and failures are forwarded to the show listener along with the context's container view.
 */
package main.com.advertisement.uniad.apisdk;

import android.view.ViewGroup;

import com.dorvabex.api.AdError2;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.ui.widgets.SpecialApiAdLoaderNoVideo;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.Size;
import main.com.advertisement.uniad.core.config.SplashAdContext;

public class ApiSdkSplashAdHandler extends AbstractAdHandler {
    public ApiSdkSplashAdHandler(AdPosition adPositionConfig, AdContext context) {
        super(adPositionConfig, context);
    }

    @Override
    public void load(String appPositionName, int loadWantCount, IAdLoadListener adLoadListener, IAdListener adShowListener) {
        if (loadWantCount != 1) {
            // Any count but one, such as 0 or 2, throws before the load listener is touched.
            throw new RuntimeException("ApiSdkSplashAd can only display one ad each time");
        }

        if (adLoadListener != null) {
            ArrayList<Object> adReadyList = new ArrayList<>(1);
            adReadyList.add("apisdk-splash");
            adLoadListener.onAdLoad(adReadyList, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appPositionName, Object name, ViewGroup root, final IAdListener adShowListener) {
        String loadedName = (String) name;
        if (!loadedName.equals("apisdk-splash")) {
            throw new RuntimeException("Wrong name passed to ApiSdkSplashAdHandler " + loadedName);
        }

        ApiSdkManager.init(mAdContext.activity);
        ApiAdPosition adPos = (ApiAdPosition) mAdPositionConfig;
        // A missing loading size defaults to 1080 by 1920 and is stored on the config for later
        // shows.
        if (adPos.loadingSize == null) adPos.loadingSize = new Size(1080, 1920);
        new SpecialApiAdLoaderNoVideo(mAdContext.activity, adPos.api, adPos.pid, adPos.mid,
                                      adPos.loadingSize.width, adPos.loadingSize.height, ((SplashAdContext) mAdContext).containerView, new AdListener() {
            public void onADTick(long millis) {

            }

            public void onADDismissed() {
            }

            @Override
            public void onADPresent() {
                adShowListener.onAdShow(appPositionName, mAdPositionConfig, mAdContext.containerView);
            }

            @Override
            public void onADClicked() {
                adShowListener.onAdClick(appPositionName, mAdPositionConfig, mAdContext.containerView);
            }

            @Override
            public void onNoAD(AdError2 adError2) {
                // These fallbacks cover a null error, so the listener always gets a code and a
                // message. A non-null error with code 3 gives "3" and its own message.
                String code = "-1";
                String msg = "unknown-platform-not-tell";
                if (adError2 != null) {
                    code = Integer.toString(adError2.code);
                    msg = adError2.message;
                }
                adShowListener.onAdError(appPositionName, code, msg, mAdPositionConfig);
            }

            public void onADExposure() {
            }
        });
    }
}
