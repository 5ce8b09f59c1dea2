/*
 * Loads a Tencent GDT reward video and plays it on request. load creates the RewardVideoAD, keeps
 * it in a field and starts loading. When the SDK reports it loaded, that same object goes to the
 * load listener. show ignores its arguments and plays the stored ad, so it must follow a load on
 * the same handler. Display, click and close events go to the app listener, and errors go to the
 * load listener.
 */
package main.com.advertisement.uniad.tengxun;

import android.os.Build;
import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Map;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

public class TengXunRewardVideoAdHandler extends AbstractAdHandler {
    /**
     * Set by load and read by show; each load replaces it.
     */
    private RewardVideoAD rewardVideoAD;
    public TengXunRewardVideoAdHandler(AdPosition adPosition, AdContext adContext) {
        super(adPosition, adContext);
        GDTADManager.getInstance().initWith(adContext.activity.getApplication(), adPosition.appId);
    }

    @Override
    public void load(final String appPositionName, int adCount, final IAdLoadListener adLoadListener, final IAdListener adListener) {
        // The Lollipop check comes before the count check, so on older devices any count just
        // returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (adCount != 1) {
            throw new RuntimeException("Tengxun banner ad can not load more than 1 ad a time");
        }
        // Both the app id and the position id come from the position config.
        rewardVideoAD = new RewardVideoAD(mAdContext.activity, mAdPositionConfig.appId, mAdPositionConfig.positionId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (adLoadListener != null) {
                    ArrayList<Object> adObjects = new ArrayList<>(1);
                    // The listed object is the ad itself; show plays it from the field rather than
                    // from adData.
                    adObjects.add(rewardVideoAD);
                    adLoadListener.onAdLoad(
                            adObjects, mAdPositionConfig, TengXunRewardVideoAdHandler.this
                    );
                }
            }

            @Override
            public void onVideoCached() {
                // ignored.
            }

            @Override
            public void onADShow() {
                if (adListener != null) {
                    // The shown view is reported as null.
                    adListener.onAdShow(appPositionName, mAdPositionConfig, null);
                }
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward(Map<String, Object> map) {
            }

            @Override
            public void onADClick() {
                if (adListener != null) {
                    adListener.onAdClick(appPositionName, mAdPositionConfig, null);
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                // Only IFullScreenAdListener implementations are told of the close.
                if (adListener instanceof IFullScreenAdListener) {
                    ((IFullScreenAdListener) adListener).onAdClose(appPositionName);
                }
            }

            @Override
            public void onError(AdError adError) {
                // SDK errors are reported through the load listener's onAdLoadError.
                if (adLoadListener != null) {
                    adLoadListener.onAdLoadError(
                            Integer.toString(adError.getErrorCode()), adError.getErrorMsg(),
                            mAdPositionConfig
                    );
                }
            }
        });
        rewardVideoAD.loadAD();
    }

    @Override
    public void show(String appPositionName, Object adData, ViewGroup mountingGroup, IAdListener adListener) {
        // hasShown stops the same loaded ad from playing twice, so a second show after one play
        // does nothing until a new load.
        if (!rewardVideoAD.hasShown()) {
            rewardVideoAD.showAD();
        }
    }
}
