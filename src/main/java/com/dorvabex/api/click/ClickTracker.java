/*
 * Builds a JSON bid request from device data, posts it with OkGo, and hands the first ad of a
 * successful reply to a callback that renders either an image into a container or a video into
 * given views. Each failure ends in the listener's onNoAD with a code: the reply's ret, -2 for a
 * network error, -3 for an exception, 0 for an image that fails to load. Each rendered ad gets a
 * click listener that notifies the ad listener and then goes through AdClickListener to the shared
 * CLICK_HANDLER. The handler sends click reports and opens a deeplink, a download request or a web
 * page.
 */
package com.dorvabex.api.click;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.common.ImageLoadCallback;
import com.dorvabex.api.AdError2;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.ui.activity.RewardVideoActivity;
import com.dorvabex.api.ui.activity.WebViewActivity;
import com.dorvabex.api.ui.widgets.MyJzvdStd;
import com.dorvabex.api.util.DeviceUtils;
import com.dorvabex.api.util.NetworkInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelmebex.core.net.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RuiShi API ads: bid request, rendering of the image ad or the reward video, and the click
 * handling with its reports (a download ad first asks its click URL for the real download link).
 */
public class ClickTracker {

    /**
     * Handles a click on a RuiShi ad; AdClickListener hands every click here.
     */
    public interface ClickHandler {
        /**
         * Takes the ad's fields one by one as AdClickListener passes them; index carries the ad's
         * action_type.
         */
        void handleClick(String clickId, Context context, JSONArray clickUrls, int index, String dstLink, String deeplink,
                         boolean isDeepLink, String[] packageNames, String title, JSONArray impressionUrls,
                         JSONArray clickTrackUrls, JSONArray startUrls, JSONArray endUrls, JSONArray extraUrls, View view);
    }

    /**
     * Holds no state, so one instance serves every ad.
     */
    private static final ClickHandler CLICK_HANDLER = new ClickHandler() {
        @Override
        public void handleClick(String clickId, Context context, JSONArray clickUrls, int index, String dstLink, String deeplink,
                                boolean isDeepLink, String[] packageNames, String title, JSONArray impressionUrls,
                                JSONArray clickTrackUrls, JSONArray startUrls, JSONArray endUrls, JSONArray extraUrls, View view) {
            // When DeviceUtils refuses the click nothing happens, not even the click report.
            if (!DeviceUtils.isClickAllowed()) {
                return;
            }
            // Click reports are sent before any navigation, so they go out even when the deeplink
            // opens.
            report(context, clickTrackUrls);
            // Falls through to the download or web path when there is no deeplink or openDeeplink
            // returns false.
            if (isDeepLink && DeviceUtils.openDeeplink(deeplink, context)) {
                return;
            }
            // action_type 1 takes the download path: the first click URL is fetched with the
            // device user agent, and the reply goes to ClickReportCallback along with this
            // handler, the title and the download start and end reports.
            if (index == 1) {
                // 下载类广告：点击地址返回真实下载地址和 clickid
                OkGo.<String>get(clickUrls.optString(0)).headers("User-Agent", DeviceUtils.getUserAgent(context))
                        .execute(new ClickReportCallback(this, context, title, startUrls, endUrls));
            } else {
                // Every other action type opens the landing URL with its title in WebViewActivity.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", dstLink);
                context.startActivity(intent);
            }
        }
    };

    /**
     * @param type 2 开屏, 3 信息流, 14 激励视频
     */
    public static String buildBidRequest(Context context, String id, int type) {
        // On a JSONException the fields put so far stay, and that partial object is still returned
        // as a string.
        JSONObject root = new JSONObject();
        try {
            root.put("id", id);
            root.put("type", type);
            JSONObject device = new JSONObject();
            device.put("imei", DeviceUtils.getImei(context));
            device.put("android_id", DeviceUtils.getAndroidId(context));
            device.put("ua", DeviceUtils.getUserAgent(context));
            device.put("ip", DeviceUtils.deviceInfo);
            device.put("connection_type", NetworkInfo.getConnectionType(context));
            device.put("sw", DeviceUtils.getScreenWidth(context));
            device.put("sh", DeviceUtils.getScreenHeight(context));
            root.put("device", device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    private static void bid(Context context, String request, final AdListener adListener, final AdCallback callback) {
        OkGo.<String>post(AppConfig.getInstance().url("https://api.ruishi.example/ad/bid"))
                .headers("Content-Type", "application/json")
                .headers("User-Agent", DeviceUtils.getUserAgent(context))
                .upJson(request)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject root = new JSONObject(response.body());
                            JSONArray ads = root.optJSONArray("ads");
                            // A missing ret counts as -1 and fails; a ret of 0 with no ads or an
                            // empty ads array also fails, reporting code 0.
                            if (root.optInt("ret", -1) != 0 || ads == null || ads.length() == 0) {
                                adListener.onNoAD(new AdError2(root.optInt("ret", -1), "获取广告失败"));
                                return;
                            }
                            // Only the first ad is used; any further entries are ignored.
                            callback.onAd(ads.getJSONObject(0));
                        } catch (Exception e) {
                            // Any exception lands here with code -3, including one thrown while
                            // callback.onAd renders the ad.
                            adListener.onNoAD(new AdError2(-3, String.valueOf(e.getMessage())));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        adListener.onNoAD(new AdError2(-2, "获取广告失败"));
                    }
                });
    }

    /**
     * Continues a successful bid with the chosen ad object.
     */
    private interface AdCallback {
        void onAd(JSONObject ad);
    }

    /** The ad's click handling, after the ad listener has been told of the click. */
    private static View.OnClickListener clickListener(Context context, JSONObject ad, final AdListener adListener) {
        // Maps reply fields onto AdClickListener: action_type becomes the index that picks the
        // download path, a non-empty deeplink turns on the deeplink attempt, and the single
        // package_name becomes a one-element array. The show, click, download start, download end
        // and install reports follow in that order. Through opt, missing strings become empty and
        // missing arrays null.
        final View.OnClickListener target = new AdClickListener(CLICK_HANDLER, ad.optString("click_id"), context, ad.optJSONArray("click_url"),
                ad.optInt("action_type"), ad.optString("landing_url"), ad.optString("deeplink"),
                !TextUtils.isEmpty(ad.optString("deeplink")), new String[]{ad.optString("package_name")}, ad.optString("title"),
                ad.optJSONArray("show_report"), ad.optJSONArray("click_report"), ad.optJSONArray("downstart_report"),
                ad.optJSONArray("downend_report"), ad.optJSONArray("install_report"));
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null here; when present it is told first, then the click
                // handling runs.
                if (adListener != null) {
                    adListener.onADClicked();
                }
                target.onClick(v);
            }
        };
    }

    public static void requestAd(final Context context, String request, final boolean isFeed, final AdListener adListener, final ViewGroup container) {
        bid(context, request, adListener, new AdCallback() {
            @Override
            public void onAd(final JSONObject ad) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The click listener is attached before the image loads, so a click counts even
                // while loading.
                imageView.setOnClickListener(clickListener(context, ad, adListener));
                AndroidUtil.displayImageToImageView(ad.optString("image_url"), imageView, null, context, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(String uri, ImageView imview, Object tag) {
                        // The ad counts as presented, and its show reports fire, only after the
                        // image has loaded.
                        adListener.onADPresent();
                        report(context, ad.optJSONArray("show_report"));
                    }

                    @Override
                    public void onFailure(String uri, ImageView imview, Object tag, String errorCode, String errorMsg) {
                        adListener.onNoAD(new AdError2(0, errorMsg));
                    }
                });
                // The container's old views are replaced at once, before the image finishes
                // loading.
                container.removeAllViews();
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    public static void showRewardVideo(final Context context, String request, final MyJzvdStd videoView, View cover, final View bottomContainer,
                                       final View logo, final View title, final View desc, final View button, View webView,
                                       final View countDown, View close) {
        // Read once per call from RewardVideoActivity's static field; title, desc, countDown and
        // logo are cast to TextView or ImageView, so callers must pass views of those kinds.
        final AdListener listener = RewardVideoActivity.rewardListener;
        bid(context, request, listener, new AdCallback() {
            @Override
            public void onAd(final JSONObject ad) {
                ((TextView) title).setText(ad.optString("title"));
                ((TextView) desc).setText(ad.optString("desc"));
                AndroidUtil.displayImageToImageView(ad.optString("logo"), (ImageView) logo, null, context, null);
                button.setOnClickListener(clickListener(context, ad, listener));
                // The bottom panel appears as soon as the ad arrives, before playback starts.
                bottomContainer.setVisibility(View.VISIBLE);
                videoView.setVideoCallBack(new MyJzvdStd.VideoCallBack() {
                    @Override
                    public void onStartVideo() {
                        // Presentation and show reports happen when playback starts, not when the
                        // ad arrives.
                        if (listener != null) {
                            listener.onADPresent();
                        }
                        report(context, ad.optJSONArray("show_report"));
                    }

                    @Override
                    public void onPrepared() {
                    }

                    @Override
                    public void onProgress(long progress, long duration) {
                        ((TextView) countDown).setText(String.valueOf(Math.max(0, (duration - progress) / 1000)));
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onAutoComplete() {
                        // The countdown is hidden once playback completes.
                        countDown.setVisibility(View.GONE);
                    }

                    @Override
                    public void onMute() {
                    }

                    @Override
                    public void onUnmute() {
                    }
                });
                videoView.setUp(ad.optString("video_url"), ad.optString("title"));
                videoView.startVideo();
            }
        });
    }

    /**
     * The report URLs with the click id of a download filled in.
     */
    static JSONArray replaceClickId(JSONArray array, String clickId) {
        // A null input gives an empty array, not null; each entry has every __CLICK_ID__ replaced,
        // so "t?c=__CLICK_ID__" with id 42 becomes "t?c=42".
        JSONArray result = new JSONArray();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            result.put(array.optString(i).replace("__CLICK_ID__", clickId));
        }
        return result;
    }

    /**
     * Sends a GET with the device user agent for each non-empty URL; a null array or an empty
     * entry is skipped, and replies are discarded.
     */
    private static void report(Context context, JSONArray urls) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.optString(i);
            if (!TextUtils.isEmpty(url)) {
                OkGo.<String>get(url).headers("User-Agent", DeviceUtils.getUserAgent(context)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
            }
        }
    }
}
