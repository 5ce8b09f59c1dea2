// Stand-in for the ByteDance ad loader: every load yields plain placeholder ads, delivered on the main thread
// through the listener the app passes.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface BannerAdListener {
        void onError(int code, String message);
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
        post(() -> listener.onBannerAdLoad(new TTBannerAd(context)));
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        final List<TTFeedAd> ads = new ArrayList<>();
        // Always gives at least one placeholder ad, even for an ad count of zero or less; the SDK
        // fetches ads over the network and can report onError, which this stub never calls.
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTFeedAd(context, i));
        }
        post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        post(() -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.rewardAmount, slot.rewardName));
            listener.onRewardVideoCached();
        });
    }

    /**
     * The timeout is ignored, so onTimeout never fires.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }
}
