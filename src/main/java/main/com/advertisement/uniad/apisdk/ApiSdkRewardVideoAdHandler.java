/*
 * Plays a reward video from the API ad library in its own activity. load reports the position name
 * as the single ready token. show checks that token and initialises the library. It then stores
 * the position id, the api name and a fresh callback listener in static fields of
 * RewardVideoActivity and starts that activity. The listener maps presentation, clicks, closing
 * and failures onto the app's show listener, passing no view because the ad is full-screen.
 */
package main.com.advertisement.uniad.apisdk;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorvabex.api.AdError2;
import com.dorvabex.api.listener.CloseAdListener;
import com.dorvabex.api.ui.activity.RewardVideoActivity;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

public class ApiSdkRewardVideoAdHandler extends AbstractAdHandler {

    public ApiSdkRewardVideoAdHandler(AdPosition config, AdContext context) {
        super(config, context);
    }

    @Override
    public void load(String appPositionName, int loadWantCount, IAdLoadListener adLoadListener, IAdListener adShowListener) {
        if (loadWantCount != 1) throw new RuntimeException("Api reward video ad can not load more than 1 ad a time");

        if (adLoadListener != null) {
            ArrayList<Object> adReadyList = new ArrayList<>(1);
            adReadyList.add(mAdPositionConfig.name);
            adLoadListener.onAdLoad(adReadyList, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appPositionName, Object loadedName, ViewGroup root, final IAdListener adShowListener) {
        String name = (String) loadedName;
        if (!name.equals(mAdPositionConfig.name)) throw new RuntimeException("Wrong name passed to apiSdkRewardHandler " + name);
        ApiSdkManager.init(mAdContext.activity);
        final ApiAdPosition adPos = (ApiAdPosition) mAdPositionConfig;
        // These static fields are shared by every show, so they are set before startActivity and
        // each call replaces the previous position and listener.
        RewardVideoActivity.adPosId = adPos.pid;
        RewardVideoActivity.apiName = adPos.api;
        RewardVideoActivity.rewardListener = new CloseAdListener() {

            // A new listener is made for each show, so this flag lets onAdShow be reported at most
            // once per show even if presentation is signalled again.
            boolean isShowCalled = false;

            public void onADTick(long l) {
            }

            public void onADDismissed() {
            }

            @Override
            public void onADPresent() {
                if (!isShowCalled && adShowListener != null) {
                    adShowListener.onAdShow(appPositionName, mAdPositionConfig, null);
                    isShowCalled = true;
                }
            }

            @Override
            public void onAdClose() {
                // Close is reported only when the show listener also implements
                // IFullScreenAdListener; other listeners never hear it.
                if (adShowListener instanceof IFullScreenAdListener)  ((IFullScreenAdListener) adShowListener).onAdClose(appPositionName);
            }

            @Override
            public void onADClicked() {
                if (adShowListener != null) {
                    adShowListener.onAdClick(appPositionName, mAdPositionConfig, null);
                }
            }

            @Override
            public void onNoAD(AdError2 adError2) {
                // These defaults are used when the library reports a failure with a null error:
                // code "-1" and a fixed message.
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
        };
        mAdContext.activity.startActivity(new Intent(mAdContext.activity, RewardVideoActivity.class));
    }
}
