/*
 * Chooses a request path by apiName just as SpecialApiAdLoader does, but every request call passes
 * false as its flag, and the RuiShi path passes 2 to buildBidRequest. Before a request, each path
 * checks the shared static DeviceUtils.deviceInfo. If it is non-empty, the request is built and
 * sent immediately on the caller's thread. If not, fetchIp runs on an io thread, its result is
 * saved into deviceInfo on the main thread, and the request follows there. Failures go to the
 * listener's onNoAD with code -4, or 0 for an unknown name.
 */
package com.dorvabex.api.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import org.json.JSONObject;

import com.dorvabex.api.AdError2;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.feed.render.FeedAdHelper2;
import com.dorvabex.api.click.ClickTracker;
import com.dorvabex.api.request.AdRequester;
import com.dorvabex.api.render.AdRenderer;
import com.dorvabex.api.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 聚合接入特殊API广告的类
 */
public class SpecialApiAdLoaderNoVideo {

    /**
     * The subscription's Disposable is discarded, hence the suppressed lint check. Nothing here
     * can cancel a pending fetch.
     */
    @SuppressLint("CheckResult")
    public SpecialApiAdLoaderNoVideo(Context context, String apiName, String appId,
                                     String slotId, int width, int height, ViewGroup container, AdListener listener) {
        // Only the four exact, case-sensitive names start a load. Anything else, null included,
        // goes to the final branch.
        if ("JingZhunTong".equals(apiName)) {
            loadJingZhunTongAd(context, appId, slotId, width, height, container, listener);
        } else if ("TongChengBao".equals(apiName)) {
            loadTongChengBaoAd(context, appId, slotId, width, height, container, listener);
        } else if ("ZaiYi".equals(apiName)) {
            loadZaiYiAd(context, appId, slotId, width, height, container, listener);
        } else if ("RuiShi".equals(apiName)) {
            loadRuiShiAd(context, appId, slotId, width, height, container, listener);
        } else {
            if (null != listener) {
                // If the listener is null, an unknown apiName ends silently.
                listener.onNoAD(new AdError2(0, "no special api ad exists"));
            }
        }
    }


    /**
     * JingZhunTong
     */
    @SuppressLint("CheckResult")
    private static void loadJingZhunTongAd(Context context, String appId, String slotId, int width, int height,
                                           ViewGroup container, AdListener adListener) {
        try {
            // Because deviceInfo is shared with SpecialApiAdLoader, a fetch done by either class
            // lets both skip the network step afterwards.
            if (!TextUtils.isEmpty(DeviceUtils.deviceInfo)) {
                JSONObject request = FeedAdHelper2.buildBidRequest(context, appId, width, height);
                // Width and height size both the bid request and the render call. slotId is
                // ignored on this path.
                FeedAdHelper2.requestAd(context, request, false, width, height, adListener, container);
            } else {
                // Emitting the single value 0 lets map call fetchIp with it on an io thread. The
                // result is observed back on the main thread, where the views are touched.
                Observable.just(0).map(DeviceUtils::fetchIp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> {
                            // Saved before the request is built, so the next load goes straight to
                            // the synchronous branch.
                            DeviceUtils.deviceInfo = device;
                            JSONObject request = FeedAdHelper2.buildBidRequest(context, appId, width, height);
                            FeedAdHelper2.requestAd(context, request, false, width, height, adListener, container);
                        }, throwable -> {
                            if (null != adListener) {
                                // The same code and message as the catch block, so a fetch failure
                                // and a build failure look identical to the listener.
                                adListener.onNoAD(new AdError2(-4, "generate jing zhun tong upload json params error"));
                            }
                        });
            }
        } catch (Exception e) {
            if (null != adListener) {
                adListener.onNoAD(new AdError2(-4, "generate jing zhun tong upload json params error"));
            }
        }
    }

    /**
     * RuiShi
     */
    @SuppressLint("CheckResult")
    private static void loadRuiShiAd(Context context, String appId, String slotId, int width, int height,
                                     ViewGroup container, AdListener adListener) {
        try {
            if (!TextUtils.isEmpty(DeviceUtils.deviceInfo)) {
                // The value 2 is passed here, where the reward-video path in SpecialApiAdLoader
                // uses 3. slotId, width and height are not sent on this path.
                String request = ClickTracker.buildBidRequest(context, appId, 2);
                ClickTracker.requestAd(context, request, false, adListener, container);
            } else {
                Observable.just(0).map(DeviceUtils::fetchIp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> {
                            DeviceUtils.deviceInfo = device;
                            String request = ClickTracker.buildBidRequest(context, appId, 2);
                            ClickTracker.requestAd(context, request, false, adListener, container);
                        }, throwable -> {
                            if (null != adListener) {
                                adListener.onNoAD(new AdError2(-4, "generate ruishi upload json params error"));
                            }
                        });
            }
        } catch (Exception e) {
            if (null != adListener) {
                adListener.onNoAD(new AdError2(-4, "generate ruishi upload json params error"));
            }
        }
    }

    /**
     * TongChengBao
     */
    @SuppressLint("CheckResult")
    private static void loadTongChengBaoAd(Context context, String appId, String slotId, int width, int height,
                                           ViewGroup container, AdListener adListener) {
        try {
            if (!TextUtils.isEmpty(DeviceUtils.deviceInfo)) {
                // slotId reaches the request only on the TongChengBao path. The size values go to
                // requestAd.
                JSONObject request = AdRequester.buildBidRequest(context, appId, slotId);
                AdRequester.requestAd(context, request, false, width, height, adListener, container);
            } else {
                Observable.just(0).map(DeviceUtils::fetchIp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> {
                            DeviceUtils.deviceInfo = device;
                            JSONObject request = AdRequester.buildBidRequest(context, appId, slotId);
                            AdRequester.requestAd(context, request, false, width, height, adListener, container);
                        }, throwable -> {
                            if (null != adListener) {
                                // The message names this API and reuses code -4, as every other
                                // path does.
                                adListener.onNoAD(new AdError2(-4, "generate tong cheng baoupload json params error"));
                            }
                        });
            }
        } catch (Exception e) {
            if (null != adListener) {
                adListener.onNoAD(new AdError2(-4, "generate tong cheng baoupload json params error"));
            }
        }
    }

    /**
     * ZaiYi
     */
    @SuppressLint("CheckResult")
    private static void loadZaiYiAd(Context context, String appId, String slotId, int width, int height,
                                    ViewGroup container, AdListener adListener) {
        try {
            if (!TextUtils.isEmpty(DeviceUtils.deviceInfo)) {
                // The ZaiYi body depends only on context and appId. The slot and size arguments
                // are ignored.
                JSONObject request = AdRenderer.buildRequestBody(context, appId);
                AdRenderer.requestAd(context, request, false, adListener, container);
            } else {
                Observable.just(0).map(DeviceUtils::fetchIp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> {
                            DeviceUtils.deviceInfo = device;
                            JSONObject request = AdRenderer.buildRequestBody(context, appId);
                            AdRenderer.requestAd(context, request, false, adListener, container);
                        }, throwable -> {
                            if (null != adListener) {
                                // Both this fetch failure and a synchronous exception below end in
                                // the same onNoAD call, with code -4.
                                adListener.onNoAD(new AdError2(-4, "generate zaiyi upload json params error"));
                            }
                        });
            }
        } catch (Exception e) {
            if (null != adListener) {
                adListener.onNoAD(new AdError2(-4, "generate zaiyi upload json params error"));
            }
        }
    }
}
