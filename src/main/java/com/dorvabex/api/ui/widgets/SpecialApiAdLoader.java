/*
 * Chooses one of four request paths by apiName and starts an ad load into the container, reporting
 * failures through onNoAD. Each path needs DeviceUtils.deviceInfo first. If it is already
 * non-empty, the request is built and sent at once on the calling thread. Otherwise
 * DeviceUtils.fetchIp runs on an io thread, and its result is stored in deviceInfo on the main
 * thread before the request is built and sent there. Every request call here passes true as its
 * flag, where SpecialApiAdLoaderNoVideo passes false.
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
public class SpecialApiAdLoader {

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept, so a
     * started load cannot be cancelled through this object.
     */
    @SuppressLint("CheckResult")
    public SpecialApiAdLoader(Context context, String apiName, String appId,
                              String slotId, int width, int height, ViewGroup container, AdListener listener) {
        // Names are matched exactly and case-sensitively. A null or unmatched apiName reports code
        // 0 and makes no request.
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
                // With a null listener, an unknown name is dropped with no signal at all.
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
            // deviceInfo is static and shared by every loader. Once any fetch has stored a
            // non-empty value, later loads skip the network step.
            if (!TextUtils.isEmpty(DeviceUtils.deviceInfo)) {
                // JingZhunTong sizes its request with width and height. slotId is not used on this
                // path.
                JSONObject request = FeedAdHelper2.buildBidRequest(context, appId, width, height);
                FeedAdHelper2.requestAd(context, request, true, width, height, adListener, container);
            } else {
                // The single emitted 0 is what map passes to fetchIp. subscribeOn moves that call
                // onto an io thread, and observeOn brings the result back to the main thread.
                Observable.just(0).map(DeviceUtils::fetchIp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> {
                            // Stored before the request is built, so later loads take the direct
                            // branch above.
                            DeviceUtils.deviceInfo = device;
                            JSONObject request = FeedAdHelper2.buildBidRequest(context, appId, width, height);
                            FeedAdHelper2.requestAd(context, request, true, width, height, adListener, container);
                        }, throwable -> {
                            if (null != adListener) {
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
                // RuiShi passes 3 to buildBidRequest, where SpecialApiAdLoaderNoVideo uses 2.
                // width, height and slotId are not used on this path.
                String request = ClickTracker.buildBidRequest(context, appId, 3);
                ClickTracker.requestAd(context, request, true, adListener, container);
            } else {
                Observable.just(0).map(DeviceUtils::fetchIp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> {
                            DeviceUtils.deviceInfo = device;
                            String request = ClickTracker.buildBidRequest(context, appId, 3);
                            ClickTracker.requestAd(context, request, true, adListener, container);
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
                // TongChengBao is the only path that passes slotId to its request builder. width
                // and height go to requestAd instead.
                JSONObject request = AdRequester.buildBidRequest(context, appId, slotId);
                AdRequester.requestAd(context, request, true, width, height, adListener, container);
            } else {
                Observable.just(0).map(DeviceUtils::fetchIp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> {
                            DeviceUtils.deviceInfo = device;
                            JSONObject request = AdRequester.buildBidRequest(context, appId, slotId);
                            AdRequester.requestAd(context, request, true, width, height, adListener, container);
                        }, throwable -> {
                            if (null != adListener) {
                                // Error handling follows the same -4 pattern as the other paths,
                                // with a message naming this API.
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
                // ZaiYi builds its body from context and appId alone. slotId, width and height are
                // not used.
                JSONObject request = AdRenderer.buildRequestBody(context, appId);
                AdRenderer.requestAd(context, request, true, adListener, container);
            } else {
                Observable.just(0).map(DeviceUtils::fetchIp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> {
                            DeviceUtils.deviceInfo = device;
                            JSONObject request = AdRenderer.buildRequestBody(context, appId);
                            AdRenderer.requestAd(context, request, true, adListener, container);
                        }, throwable -> {
                            if (null != adListener) {
                                // Like every path here, both a failed fetch and a synchronous
                                // exception report code -4 with one message.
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
