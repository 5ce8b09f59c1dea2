/*
 * Shows a default-sized ad from the API ad library in the caller's view. load succeeds at once,
 * with no network request, by returning a one-item list holding a fixed token. show must then
 * receive that same token; it initialises the library once per process and hands the root view to
 * a DefaultAdLoader. The loader's presentation and failure callbacks are relayed to the show
 * listener.
 */
package main.com.advertisement.uniad.apisdk;

import android.view.ViewGroup;

import com.dorvabex.api.AdError2;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.ui.widgets.DefaultAdLoader;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

public class ApiSdkCustomSizeAdHandler extends AbstractAdHandler {

    public ApiSdkCustomSizeAdHandler(AdPosition adPositionConfig, AdContext context) {
        super(adPositionConfig, context);
    }

    @Override
    public void load(String appPositionName, int loadWantCount, IAdLoadListener adLoadListener, IAdListener adShowListener) {
        if (loadWantCount != 1) {
            throw new RuntimeException("ApiSdkCustomSizeAd can only load one ad each time");
        }

        // With a null load listener the ready token is simply never reported.
        if (adLoadListener != null) {
            ArrayList<Object> adReadyList = new ArrayList<>(1);
            adReadyList.add("apisdk-custom");
            adLoadListener.onAdLoad(adReadyList, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appPositionName, Object loadedName, ViewGroup root, final IAdListener adShowListener) {
        String realName = (String) loadedName;
        // The token must match the string added in load; any other value throws.
        if (!realName.equals("apisdk-custom")) throw new RuntimeException("Wrong name passed to apiSdkCustomSizeHandler " + realName);
        ApiSdkManager.init(mAdContext.activity);
        new DefaultAdLoader(mAdContext.activity, root, new AdListener() {
            public void onADTick(long l) {

            }

            public void onADDismissed() {

            }

            @Override
            public void onADPresent() {
                // The context's container view is reported, not the root view the ad was placed
                // in.
                adShowListener.onAdShow(appPositionName, mAdPositionConfig, mAdContext.containerView);
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onNoAD(AdError2 adError2) {
                // The numeric error code is turned into a string, so code 5 is reported as "5".
                adShowListener.onAdError(appPositionName, String.valueOf(adError2.code), adError2.message, mAdPositionConfig);
            }

            public void onADExposure() {

            }
        });
    }
}
