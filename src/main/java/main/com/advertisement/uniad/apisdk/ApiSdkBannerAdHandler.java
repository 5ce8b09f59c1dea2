/*
 * Stands in the banner slot for the API ad library without contacting it. load hands the load
 * listener a one-item list holding a fixed token at once, and show takes that token back and
 * checks it. Nothing is rendered or passed to the show listener here.
 */
package main.com.advertisement.uniad.apisdk;

import android.view.ViewGroup;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

public class ApiSdkBannerAdHandler extends AbstractAdHandler {

    public ApiSdkBannerAdHandler(AdPosition adPositionConfig, AdContext context) {
        super(adPositionConfig, context);
    }

    @Override
    public void load(String appPositionName, int loadWantCount, IAdLoadListener adLoadListener, IAdListener adShowListener) {
        // Any count other than one, including zero, throws rather than being clamped.
        if (loadWantCount != 1) {
            throw new RuntimeException("ApiSdkBannerAd can only display one ad each time");
        }

        if (adLoadListener != null) {
            ArrayList<Object> adReadyList = new ArrayList<>(1);
            adReadyList.add("apisdk-banner");
            adLoadListener.onAdLoad(adReadyList, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appPositionName, Object name, ViewGroup root, final IAdListener adShowListener) {
        // The cast throws if the caller passes anything but a String.
        String loadedName = (String) name;
        if (!loadedName.equals("apisdk-banner")) {
            throw new RuntimeException("Wrong name passed to ApiSdkBannerAdHandler " + loadedName);
        }
    }
}
