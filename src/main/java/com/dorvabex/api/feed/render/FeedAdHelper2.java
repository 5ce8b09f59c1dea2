/*
 * Requests one native ad by POSTing a bid JSON built by buildBidRequest, then renders the first
 * returned item into the caller's ViewGroup. requestAd pulls seatbid.bid[0].adm.items[0] apart
 * into strings and tracker arrays and passes them to renderAd. renderAd loads the image, reports
 * presentation, fires exposure trackers and adds either a feed card or a bare image, both carrying
 * a ClickListener. A click reaches handleAdClick, which reports it, fires trackers through
 * replaceMacros and opens a deeplink, a WebViewActivity page or an AppDownloader download. Every
 * failed request or image load ends in adListener.onNoAD when a listener is set.
 */
package com.dorvabex.api.feed.render;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.api.AdError2;
import com.pelmebex.core.net.AppConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorvabex.api.R;
import com.dorvabex.api.download.AppDownloader;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.util.DeviceUtils;
import com.dorvabex.api.util.NetworkInfo;
import com.dorvabex.api.util.OaidHelper;
import com.dorvabex.api.ui.activity.WebViewActivity;
import com.common.AndroidUtil;
import com.common.ImageLoadCallback;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息流广告的请求与渲染
 */
public class FeedAdHelper2 {

    /**
     * 获取广告信息并渲染Banner广告到ViewGroup
     *
     * @param context 上下文环境
     */
    public static void requestAd(Context context, JSONObject requestBody, boolean feedStyle, int fixRatioWidth, int fixRatioHeight, final AdListener adListener, final ViewGroup container) {
        String url;

        // The fixed endpoint is passed through AppConfig.url, and whatever that returns is what
        // gets posted to.
        url = AppConfig.getInstance().url("https://dsp-x.jd.com/adx/icaipiao");

        PostRequest<String> request = OkGo.<String>post(url)
                .headers("Content-Type", "application/json")
                .upJson(requestBody);

        request.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (adListener != null) {
                    adListener.onNoAD(new AdError2(0, "未获取到广告数据"));
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                System.out.println(response.body());
                try {
                    // From API 17 on, context is cast to Activity here. A non-Activity context
                    // throws ClassCastException, which the catch below turns into onNoAD with that
                    // exception's message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Activity#isDestroyed需要17才支持
                        if (((Activity) context).isDestroyed()) {
                            if (adListener != null) {
                                adListener.onNoAD(new AdError2(0, "未获取到广告数据"));
                            }
                            return;
                        }
                    }
                    // Expected shape: {"seatbid":{"bid":[{"adm":{"items":[{...}]}}]}}, with
                    // seatbid read as an object. Only the first bid and the first item are used.
                    JSONObject jsonObject = new JSONObject(response.body());
                    JSONObject adsArray = jsonObject.optJSONObject("seatbid");
                    if (adsArray == null) {
                        if (adListener != null)
                            adListener.onNoAD(new AdError2(0, "未获取到广告数据"));
                    } else {
                        JSONArray bid = adsArray.optJSONArray("bid");
                        if (bid != null && bid.length() > 0) {
                            JSONObject bid0 = bid.optJSONObject(0);
                            // If bid[0] has no adm object, natives is null and the next line
                            // throws NullPointerException; the catch turns it into onNoAD.
                            JSONObject natives = bid0.optJSONObject("adm");
                            JSONArray items = natives.optJSONArray("items");
                            if (items != null && items.length() > 0) {
                                JSONObject ad = items.optJSONObject(0);
                                if (ad != null) {
                                    // optString gives "" for missing keys, so none of these
                                    // strings is null. An empty img leaves images empty, and
                                    // renderAd then loads "".
                                    String imgUrl = ad.optString("img");
                                    // 0:打开落地页 1:下载
                                    int mediaStyle = ad.optInt("media_style") == 2 ? 1 : 0;
                                    String clickUrl = ad.optString("click_url");
                                    String downloadUrl = ad.optString("download_url");
                                    String dplUrl = ad.optString("dpl_url");
                                    String landingPageUrl = mediaStyle == 0 ? clickUrl : downloadUrl;
                                    String title = ad.optString("title");
                                    String adResource = ad.optString("ad_resource");
                                    String desc = ad.optString("desc");
                                    JSONArray images = new JSONArray();
                                    // Only the exposure trackers come from the response. Click,
                                    // deeplink, download, install, notify, close and reserve
                                    // trackers are all sent as empty arrays.
                                    JSONArray clickTrackers = new JSONArray();
                                    JSONArray deeplinkArray = new JSONArray();
                                    JSONArray downloadTrackers = new JSONArray();
                                    JSONArray installTrackers = new JSONArray();
                                    JSONArray notifyTrackers = new JSONArray();
                                    JSONArray closeTrackers = new JSONArray();
                                    JSONArray exposureTrackers = ad.optJSONArray("exposal_urls");
                                    if (exposureTrackers == null) {
                                        exposureTrackers = new JSONArray();
                                    }
                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        images.put(imgUrl);
                                    }
                                    JSONArray reserveArray = new JSONArray();
                                    // appName, logo and openType are passed as null, so ads from
                                    // this path never show the logo view.
                                    renderAd(context, feedStyle, fixRatioWidth, fixRatioHeight, mediaStyle, null, adResource, clickTrackers, deeplinkArray,
                                            downloadTrackers, installTrackers, notifyTrackers, exposureTrackers, reserveArray, closeTrackers, images, title, desc, null, landingPageUrl, dplUrl, null, adListener, container);
                                    return;
                                }
                            }
                        }
                        // Reached when bid or items is missing or empty, or when items[0] is not
                        // an object.
                        if (adListener != null)
                            adListener.onNoAD(new AdError2(0, "未获取到广告数据"));
                    }
                } catch (Exception e) {
                    if (adListener != null) {
                        // The message is the exception's own and can be null.
                        adListener.onNoAD(new AdError2(0, e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Builds the ad view and puts it into container whether or not the image loads. The image
     * callbacks decide the outcome: a failure calls onNoAD, and a success calls onADPresent and
     * then fires the exposure trackers without macro replacement.
     */
    private static void renderAd(final Context context, boolean feedStyle, int fixRatioWidth, int fixRatioHeight, int mediaStyle, final String appName, final String adResource, final JSONArray clickTrackers, final JSONArray deeplinkArray,
                                 final JSONArray downloadTrackers, final JSONArray installTrackers, final JSONArray notifyTrackers, final JSONArray exposureTrackers, final JSONArray reserveArray, final JSONArray closeTrackers, JSONArray images, String advTitle, String advDesc, String logo, final String landingPageUrl, String dplUrl, String openType, final AdListener adListener, final ViewGroup container) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only the first image URL is displayed.
        AndroidUtil.displayImageToImageView(images.optString(0), imageView, null, context, new ImageLoadCallback() {
            @Override
            public void onFailure(String imageUri, ImageView imageView, Object object, String failReason, String exception) {
                if (adListener != null) {
                    adListener.onNoAD(new AdError2(0, exception));
                }
            }

            @Override
            public void onSuccess(String imageUri, ImageView imageView, Object object) {
                if (adListener != null) {
                    adListener.onADPresent();
                }
                /** 曝光跟踪 */
                trackUrls(context, exposureTrackers, null);
            }
        });

        // down_x, down_y,up_x,up_y,abs_down_x, abs_down_y,abs_up_x,abs_up_y,
        final String macros[] = new String[10];

        View.OnClickListener clickListener = new ClickListener(
                adListener, context, reserveArray, macros, mediaStyle, dplUrl, closeTrackers, advTitle, landingPageUrl,
                adResource, appName, clickTrackers, deeplinkArray, downloadTrackers, installTrackers, notifyTrackers);

        if (feedStyle) {
            /** 原生 */
            final LinearLayout feedLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_layout, container, false);
            ImageView logoImageView = feedLayout.findViewById(R.id.ivLogo);
            TextView titleTextView = feedLayout.findViewById(R.id.tvTitle);
            TextView descTextView = feedLayout.findViewById(R.id.desc);

            feedLayout.setOnClickListener(clickListener);

            if (!TextUtils.isEmpty(logo)) {
                logoImageView.setVisibility(View.VISIBLE);
                AndroidUtil.displayImageToRoundImageView(logo, logoImageView, null, context, null);
            } else {
                logoImageView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(advDesc)) {
                descTextView.setVisibility(View.VISIBLE);
                descTextView.setText(advDesc);
            } else {
                descTextView.setVisibility(View.GONE);
            }
            titleTextView.setText(advTitle);

            final LinearLayout contentLayout = feedLayout.findViewById(R.id.contentLayout);
            // The image height depends on the container's measured width, which is only known
            // after layout, so insertion waits for the next pre-draw pass. The listener removes
            // itself first so that it runs only once.
            container.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            //移除观察者
                            container.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            // Both cleanupViews calls run before the addView calls below, each
                            // given the parent and the child about to be added to it.
                            AndroidUtil.cleanupViews(container, feedLayout);
                            AndroidUtil.cleanupViews(contentLayout, imageView);
                            // The height keeps the requested ratio using integer division: a
                            // 1080-pixel-wide container at 16:9 gives 1080 * 9 / 16 = 607. A
                            // fixRatioWidth of 0 throws ArithmeticException here.
                            contentLayout.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, container.getMeasuredWidth() * fixRatioHeight / fixRatioWidth);
                            container.addView(feedLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Returning true lets the current draw pass go ahead.
                            return true;
                        }
                    });
        } else {
            final ImageView adImageView = imageView;
            adImageView.setOnClickListener(clickListener);
            // In the plain style the image alone fills the container in both directions and is
            // added at once, with no ratio applied.
            container.addView(adImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Builds the bid request for one native ad on adspaceId. The request and the impression get
     * fresh random ids, deeplinks are allowed, and count and imgnum are both 1. feedStyle is
     * written as native w and materialType as native h. Device fields come from DeviceUtils, Build
     * and OaidHelper.oaid, so AdSdk.init should have run first.
     */
    public static JSONObject buildBidRequest(Context context, String adspaceId, int feedStyle, int materialType) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("id", UUID.randomUUID());
        requestJson.put("version", "3.3");
        JSONArray imp = new JSONArray();
        JSONObject imp0 = new JSONObject();
        imp0.put("id", UUID.randomUUID());
        imp0.put("tagid", adspaceId);
        imp0.put("isdeeplink", true);
        JSONObject nativeObj = new JSONObject();
        nativeObj.put("w", feedStyle);
        nativeObj.put("h", materialType);
        nativeObj.put("count", 1);
        nativeObj.put("imgnum", 1);
        imp0.put("native", nativeObj);
        imp.put(imp0);
        requestJson.put("imp", imp);

        JSONObject app = new JSONObject();
        app.put("bundle", context.getPackageName());
        requestJson.put("app", app);

        JSONObject device = new JSONObject();
        device.put("ip", DeviceUtils.getIpAddress(context));
        device.put("ua", System.getProperty("http.agent"));
        device.put("os", "Android");
        device.put("did", DeviceUtils.getImei(context));
        device.put("oid", OaidHelper.oaid);
        // ifa is a constant string, the same on every device, not read from the device.
        device.put("ifa", "27BBC93D-C6A8-4714-AF8D-50C85EE74A9D");
        device.put("connectiontype", NetworkInfo.getConnectionType(context));
        device.put("make", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("hwv", Build.VERSION.RELEASE);
        // osv holds the API level as text, for example "29", while hwv holds the release version
        // string.
        device.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        device.put("carrier", DeviceUtils.getCarrierName(context));
        device.put("screenheight", DeviceUtils.getScreenHeight(context));
        device.put("screenwidth", DeviceUtils.getScreenWidth(context));
        requestJson.put("device", device);
        return requestJson;
    }

    /**
     * 跟踪地址汇总
     *
     * @param context
     * @param urls    监播地址数组
     * @param macros  宏替换数组
     */
    static void trackUrls(Context context, JSONArray urls, String[] macros) {
        // Sends one GET per non-empty URL with the device user agent; responses are ignored and
        // nothing is retried. A null or empty array sends nothing.
        if (urls != null && urls.length() > 0) {
            for (int i = 0; i < urls.length(); i++) {
                String trackUrl = urls.optString(i);
                if (!TextUtils.isEmpty(trackUrl)) {
                    // macros is null for exposure tracking. replaceMacros indexes the array
                    // without a null check, so replacement is skipped in that case.
                    if (macros != null) {
                        trackUrl = replaceMacros(macros, trackUrl);
                    }
                    GetRequest<String> request = OkGo.<String>get(trackUrl);
                    request.headers("User-Agent", DeviceUtils.getUserAgent(context));
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });

                }
            }
        }
    }

    /**
     * 广告点击处理：上报点击，再打开深链、落地页或开始下载
     */
    static void handleAdClick(AdListener adListener, Context context, JSONArray reserveArray, String[] macros, int mediaStyle,
                              String dplUrl, JSONArray closeTrackers, String advTitle, String landingPageUrl, String adResource,
                              String appName, JSONArray clickTrackers, JSONArray deeplinkArray, JSONArray downloadTrackers,
                              JSONArray installTrackers, JSONArray notifyTrackers, View view) {
        // When isClickAllowed returns false the click is dropped entirely: no onADClicked and no
        // trackers.
        if (!DeviceUtils.isClickAllowed()) {
            return;
        }
        if (adListener != null) {
            adListener.onADClicked();
        }
        // reserveArray fires on every click, before the branch; from requestAd it is empty.
        trackUrls(context, reserveArray, macros);
        if (mediaStyle == 0) {
            // The deeplink is tried first, and close trackers fire only when it opened. If it is
            // empty or fails to open, the landing page opens in WebViewActivity with macros
            // replaced.
            if (!TextUtils.isEmpty(dplUrl) && DeviceUtils.openDeeplink(dplUrl, context)) {
                trackUrls(context, closeTrackers, macros);
            } else {
                openWebView(context, advTitle, replaceMacros(macros, landingPageUrl));
            }
        } else {
            // The URL handed to the downloader has macros replaced. The extra landingPageUrl
            // argument and the id from its hashCode use the raw URL, so the same ad keeps one id
            // across clicks. landingPageUrl must be non-null here; requestAd supplies optString
            // values, which are never null.
            AppDownloader.getInstance().download(context, replaceMacros(macros, landingPageUrl), adResource, appName,
                    clickTrackers, deeplinkArray, downloadTrackers, installTrackers, notifyTrackers, landingPageUrl,
                    landingPageUrl.hashCode());
        }
    }

    /**
     * 监测地址宏替换
     *
     * @param macros 宏替换数组
     * @param url    原始地址
     * @return 宏替换后的地址
     */
    static String replaceMacros(String[] macros, String url) {
        // A null or empty url comes back unchanged. Otherwise macros must have at least 10 slots,
        // or indexing throws.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Each placeholder becomes String.valueOf of its slot, so an unset slot turns into the
        // text "null": with macros[8] unset, "t=TIME_MS" becomes "t=null".
        url = url.replace("A_CLK_PNT_DOWN_X", String.valueOf(macros[0]))
                .replace("A_CLK_PNT_DOWN_Y", String.valueOf(macros[1]))
                .replace("A_CLK_PNT_UP_X", String.valueOf(macros[2]))
                .replace("A_CLK_PNT_UP_Y", String.valueOf(macros[3]))
                .replace("ABS_CLK_PNT_DOWN_X", String.valueOf(macros[4]))
                .replace("ABS_CLK_PNT_DOWN_Y", String.valueOf(macros[5]))
                .replace("ABS_CLK_PNT_UP_X", String.valueOf(macros[6]))
                .replace("ABS_CLK_PNT_UP_Y", String.valueOf(macros[7]))
                .replace("TIME_MS", String.valueOf(macros[8]))
                .replace("TIME_END_MS", String.valueOf(macros[9]));
        return url;
    }

    /**
     * Starting an activity without FLAG_ACTIVITY_NEW_TASK needs an Activity context on Android.
     */
    static void openWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
