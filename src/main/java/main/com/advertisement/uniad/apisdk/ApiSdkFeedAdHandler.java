/*
 * Loads a feed ad from the API ad library into the caller's root view. load answers at once with a
 * one-item list holding the position's configured name. show expects that name back, initialises
 * the library and builds a SpecialApiAdLoader from the ApiAdPosition fields. Presentation, clicks
 * and failures from the loader are forwarded to the show listener; tick, dismissal and exposure
 * are ignored.
 */
package main.com.advertisement.uniad.apisdk;

import android.view.ViewGroup;

import com.dorvabex.api.AdError2;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.ui.widgets.SpecialApiAdLoader;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.Size;

public class ApiSdkFeedAdHandler extends AbstractAdHandler {


    public ApiSdkFeedAdHandler(AdPosition adPositionConfig, AdContext context) {
        super(adPositionConfig, context);
    }

    @Override
    public void load(String appPositionName, int loadWantCount, IAdLoadListener adLoadListener, IAdListener adShowListener) {
        if (loadWantCount != 1) throw new RuntimeException("ApiSdkFeedAd can only load one ad each time");

        if (adLoadListener != null) {
            ArrayList<Object> adReadyList = new ArrayList<>(1);
            // The position name serves as the ready token, so two positions handled by this class
            // give different tokens.
            adReadyList.add(mAdPositionConfig.name);
            adLoadListener.onAdLoad(adReadyList, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appPositionName, Object loadName, ViewGroup root, final IAdListener adShowListener) {
        String name = (String) loadName;
        if (!name.equals(mAdPositionConfig.name)) throw new RuntimeException("Wrong name passed to apiSdkFeedHandler " + name);
        ApiSdkManager.init(mAdContext.activity);
        // The cast throws if the position config was not built as an ApiAdPosition.
        ApiAdPosition adPos = (ApiAdPosition) mAdPositionConfig;
        // A missing loading size falls back to 1080 by 1920 and is written back into the config,
        // so later shows of the same position reuse it.
        if (adPos.loadingSize == null) adPos.loadingSize = new Size(1080, 1920);

        new SpecialApiAdLoader(mAdContext.activity, adPos.api, adPos.pid, adPos.mid,
                               adPos.loadingSize.width, adPos.loadingSize.height, root, new AdListener() {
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
                adShowListener.onAdError(appPositionName, String.valueOf(adError2.code), adError2.message, mAdPositionConfig);
            }

            public void onADExposure() {

            }
        });
    }
}
