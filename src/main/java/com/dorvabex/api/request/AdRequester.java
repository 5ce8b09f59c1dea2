/*
 * Builds a JSON bid request describing the app, one ad slot and the device, posts it, and turns
 * the first bid in the reply into views added to a given container. Control runs from
 * buildBidRequest to requestAd, whose network callback calls renderAd; renderAd loads the picture,
 * fires impression URLs once the load succeeds, and wires a click handler that fires click URLs,
 * tries the deeplink and falls back to WebViewActivity. Failures reach the AdListener through
 * onNoAD with a code: -2 for a network error, the server's result_status for a rejected or empty
 * reply, -3 for any exception while parsing or rendering, and 0 when the picture fails to load.
 */
package com.dorvabex.api.request;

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
import com.dorvabex.api.R;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.util.DeviceUtils;
import com.dorvabex.api.util.NetworkInfo;
import com.dorvabex.api.ui.activity.WebViewActivity;
import com.common.AndroidUtil;
import com.common.ImageLoadCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import com.lzy.okgo.model.Response;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequester {
    /**
     * Only the slot id and app id come from the caller; the request id is a new random UUID on
     * each call. The device block is filled from DeviceUtils and NetworkInfo, and any
     * JSONException from put is thrown to the caller.
     */
    public static JSONObject buildBidRequest(Context context, String id, String appId) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("id", UUID.randomUUID());
        root.put("api_version", "v.2.0");
        root.put("test", false);

        JSONArray impArray = new JSONArray();
        JSONObject imp = new JSONObject();
        imp.put("id", id);
        impArray.put(imp);

        root.put("imp", impArray);

        JSONObject media = new JSONObject();
        media.put("id", appId);
        media.put("bundle", context.getPackageName());
        media.put("deep_support", 1);
        root.put("media", media);

        JSONObject device = new JSONObject();
        device.put("device_id", DeviceUtils.getImei(context));
        device.put("android_id", DeviceUtils.getAndroidId(context));
        device.put("mac", DeviceUtils.getMacAddress(context));
        device.put("brand", Build.BRAND);
        device.put("ua", DeviceUtils.getUserAgent(context));

        JSONObject geo = new JSONObject();
        geo.put("lat", DeviceUtils.getLatitude(context));
        geo.put("lon", DeviceUtils.getLongitude(context));
        geo.put("coordinate_type", 4);
        device.put("geo", geo);

        device.put("ip", DeviceUtils.deviceInfo);
        device.put("os", 2);
        device.put("os_v", Build.VERSION.RELEASE);
        device.put("carrier", DeviceUtils.getCarrierType(context));

        device.put("connection_type", NetworkInfo.getConnectionType(context));
        root.put("device", device);
        return root;
    }

    public static void requestAd(final Context context, JSONObject root, final boolean isFeed, final int imageWidth, final int imageHeight, final AdListener adListener, final ViewGroup stub) {
        String content = root.toString();
        content = content.replaceAll("\\\\/", "/");

        // The fixed endpoint is passed through AppConfig.getInstance().url before posting, and the
        // request carries the same user agent that the device block reports.
        OkGo.<String>post(AppConfig.getInstance().url("https://adx.58.com/api/v2/rtb"))
                .headers("Content-Type", "application/json")
                .headers("User-Agent", DeviceUtils.getUserAgent(context))
                .upJson(content)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // adListener may be null in every path, so each callback checks it before
                        // reporting.
                        super.onError(response);
                        if (adListener != null) {
                            adListener.onNoAD(new AdError2(-2, "获取广告失败"));
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject root = new JSONObject(response.body());
                            int ret = root.optInt("result_status", -1);
                            if (ret == 0) {
                                JSONArray bidArray = root.optJSONArray("bid");
                                // Only the first bid is used; any further bids are ignored.
                                if (bidArray != null && bidArray.length() > 0) {
                                    JSONObject bidObject = bidArray.optJSONObject(0);
                                    if (bidObject != null) {
                                        JSONObject creative = bidObject.optJSONObject("creative");
                                        if (creative != null) {
                                            JSONArray urls = creative.optJSONArray("picture_url");
                                            // A missing picture_url becomes an empty array, so
                                            // renderAd's optString(0) yields an empty string
                                            // instead of failing on null.
                                            if (urls == null) {
                                                urls = new JSONArray();
                                            }
                                            String deeplinkUrl = creative.optString("deeplink_url");
                                            String targetUrl = creative.optString("target_url");
                                            String logoUrl = creative.optString("logo");
                                            String title = creative.optString("title");
                                            String desc = creative.optString("desc");
                                            JSONArray impressionUrl = creative.optJSONArray("show_url");
                                            JSONArray clickUrl = creative.optJSONArray("click_url");
                                            // show_url gets the same empty default, while
                                            // click_url may stay null, which trackUrls tolerates.
                                            if (impressionUrl == null) {
                                                impressionUrl = new JSONArray();
                                            }
                                            renderAd(context, isFeed, imageWidth, imageHeight, impressionUrl, clickUrl, urls, title, desc, logoUrl, targetUrl, deeplinkUrl, adListener, stub);
                                            // The return skips the onNoAD below, which runs only
                                            // when the bid array, its first element or creative is
                                            // missing.
                                            return;
                                        }
                                    }
                                }
                                // Reached only with ret equal to 0, so this failure is reported
                                // with code 0.
                                if (adListener != null) {
                                    adListener.onNoAD(new AdError2(ret, "获取广告失败"));
                                }
                            } else {
                                if (adListener != null) {
                                    adListener.onNoAD(new AdError2(ret, "获取广告失败"));
                                }
                            }
                        } catch (final Exception e) {
                            // Catches any exception thrown inside onSuccess, including one raised
                            // while renderAd builds the views, and reports it as -3 with its
                            // message.
                            if (adListener != null) {
                                adListener.onNoAD(new AdError2(-3, e.getMessage()));
                            }
                        }
                    }
                });
    }


    /**
     * The image load starts before the layout is chosen and the views are attached whether or not
     * it succeeds; only onADPresent and impression tracking wait for a successful load, while a
     * failed load reports onNoAD.
     */
    private static void renderAd(final Context context, boolean isFeed, final int imageWidth, final int imageHeight, final JSONArray impressionUrl, final JSONArray clickUrl, JSONArray url, final String title, final String desc, final String logoUrl, final String targetUrl, final String deeplinkUrl, final AdListener adListener, final ViewGroup stub) {
        final ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        AndroidUtil.displayImageToImageView(url.optString(0), iv, null, context, new ImageLoadCallback() {
            @Override
            public void onSuccess(String imageUri, ImageView imageView, Object message) {
                if (adListener != null)
                    adListener.onADPresent();
                trackUrls(context, impressionUrl);
            }

            @Override
            public void onFailure(String imageUri, ImageView imageView, Object message, String reason, String failingUrl) {
                if (adListener != null) {
                    adListener.onNoAD(new AdError2(0, failingUrl));
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped before reaching the listener or any tracking when
                // DeviceUtils.isIntervalElapsed() returns false.
                if (!DeviceUtils.isIntervalElapsed()) return;
                if (adListener != null) {
                    adListener.onADClicked();
                }
                trackUrls(context, clickUrl);
                boolean success = false;
                if (!TextUtils.isEmpty(deeplinkUrl)) {
                    success = DeviceUtils.openUrl(deeplinkUrl, context);
                }
                // The web page opens when deeplinkUrl is empty or DeviceUtils.openUrl returns
                // false.
                if (!success) {
                    openWebView(context, title, targetUrl);
                }
            }
        };

        // Feed mode wraps the picture in feed_layout with logo, title and description; otherwise
        // the bare picture fills the stub.
        if (isFeed) {
            final LinearLayout rl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_layout, stub, false);
            final ImageView ivLogo = rl.findViewById(R.id.ivLogo);
            TextView tvTitle = (TextView) rl.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) rl.findViewById(R.id.desc);
            rl.setOnClickListener(listener);

            // The logo and description views are hidden when their text is empty, so the layout
            // collapses around them.
            if (!TextUtils.isEmpty(logoUrl)) {
                ivLogo.setVisibility(View.VISIBLE);
                AndroidUtil.displayImageToRoundImageView(logoUrl, ivLogo, null, context, null);
            } else {
                ivLogo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(desc)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(desc);
            } else {
                tvDesc.setVisibility(View.GONE);
            }

            tvTitle.setText(title);
            final LinearLayout llContenLayout = rl.findViewById(R.id.contentLayout);

            // Attaching is deferred to the first pre-draw pass so the stub already has a measured
            // width; the listener removes itself at once, so this runs a single time.
            stub.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    stub.getViewTreeObserver().removeOnPreDrawListener(this);

                    AndroidUtil.cleanupViews(stub, rl);
                    AndroidUtil.cleanupViews(llContenLayout, iv);

                    // The picture keeps the imageWidth:imageHeight ratio across the stub width; a
                    // 1080 px stub with a 600x300 image gives 1080 * 300 / 600 = 540. Multiplying
                    // first matters with integer division, since 300 / 600 alone would be 0.
                    int realHeight = stub.getMeasuredWidth() * imageHeight / imageWidth;

                    llContenLayout.addView(iv, LinearLayout.LayoutParams.MATCH_PARENT, realHeight);
                    stub.addView(rl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        } else {
            iv.setOnClickListener(listener);
            stub.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Sends one GET, with the device user agent, for each non-empty entry, and ignores the
     * responses; a null or empty array sends nothing. The requests are only queued, so they
     * complete after this method returns.
     */
    private static void trackUrls(Context context, JSONArray urls) {
        if (urls != null && urls.length() > 0) {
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

    /**
     * Called only from the click listener, when no deeplink was opened; the title and target URL
     * travel as the "title" and "url" extras.
     */
    private static void openWebView(Context context, String title, String targetUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", targetUrl);
        context.startActivity(intent);
    }

}
