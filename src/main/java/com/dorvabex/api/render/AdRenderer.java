/*
 * Fetches one ad from the ad server, renders it into a caller-supplied ViewGroup, and then handles
 * impression, click, deep-link and download tracking. buildRequestBody assembles the device JSON
 * that requestAd posts. requestAd reads the first entry of the response's ads array and passes it
 * to showWebAd when it carries HTML, or otherwise to showImageAd when it has image URLs. Each
 * renderer creates a ten-slot string array that trackTouch fills from touch events, and the click
 * path later reads it through replaceMacros to fill coordinate and time placeholders in tracking
 * URLs. Tracking URLs go out as fire-and-forget GETs through reportUrls, and download clicks go to
 * the AppDownloader singleton, sometimes after an extra request that returns the real link and a
 * click id.
 */
package com.dorvabex.api.render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.api.AdError2;
import com.pelmebex.core.net.AppConfig;
import com.dorvabex.api.R;
import com.dorvabex.api.download.AppDownloader;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.util.DeviceUtils;
import com.dorvabex.api.util.NetworkInfo;
import com.dorvabex.api.util.OaidHelper;
import com.dorvabex.api.ui.activity.WebViewActivity;
import com.common.AndroidUtil;
import com.common.ImageLoadCallback;
import com.just.agentweb.AgentWeb;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;


import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRenderer {

    /**
     * Renders an image ad, either bare or wrapped in the feed layout with logo, title and
     * description. The impression report and onADPresent wait until the image loads, so an ad
     * whose image fails is never counted as shown and reports onNoAD with code 0 instead. Only the
     * first entry of image_url is used, and requestAd calls this only when that array is
     * non-empty.
     */
    private static void showImageAd(final Context context,
                                    boolean isFeed,
                                    final int adw,
                                    final int adh,
                                    int actionType,
                                    String packageName,
                                    JSONArray app_downstart_report,
                                    JSONArray app_downend_report,
                                    JSONArray app_installstart_report,
                                    JSONArray app_installend_report,
                                    JSONArray app_open_report,
                                    JSONArray show_report,
                                    JSONArray clickreport,
                                    JSONArray deeplink_report,
                                    JSONArray image_url,
                                    String title,
                                    String desc,
                                    String logo,
                                    String landingUrl,
                                    String deeplink_url,
                                    String req_download_url,
                                    AdListener listener,
                                    ViewGroup adGroup) {
        // FIT_XY stretches the image to the view bounds, so the feed branch sizes the view to the
        // ad's aspect ratio rather than to the image.
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ScaleType.FIT_XY);
        String uri = image_url.optString(0);
        AndroidUtil.displayImageToImageView(uri, imageView, null, context, new ImageLoadCallback() {
            @Override
            public void onFailure(String uri,
                                  ImageView show,
                                  Object extraObj,
                                  String errorType,
                                  String errorMessage) {
                if (listener != null) {
                    listener.onNoAD(new AdError2(0, errorMessage));
                }
            }

            @Override
            public void onSuccess(String uri,
                                  ImageView show,
                                  Object extraObj) {
                if (listener != null) {
                    listener.onADPresent();
                }
                reportUrls(context, show_report, null);
            }
        });
        // This array is shared by the touch tracker and the click handler. Indexes 0, 1, 4, 5 and
        // 8 are written on touch down, and 2, 3, 6, 7 and 9 on touch up, matching the placeholder
        // order in replaceMacros. Each slot stays null until a touch writes it.
        final String[] clickXY = new String[10];
        // The constructor takes the same arguments, in the same order, as onAdClick, minus the
        // clicked view.
        final ClickListener clickListener = new ClickListener(listener, context, clickreport, clickXY, actionType, deeplink_url, deeplink_report, title, landingUrl, req_download_url, packageName, app_downstart_report, app_downend_report, app_installstart_report, app_installend_report, app_open_report);
        if (isFeed) {
            final LinearLayout feed = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_layout, adGroup, false);
            // Touches are tracked on the whole feed card, so the relative coordinates are measured
            // from the card's top-left corner, not from the image.
            trackTouch(feed, clickXY);
            ImageView logoView = (ImageView) feed.findViewById(R.id.ivLogo);
            TextView titleView = (TextView) feed.findViewById(R.id.tvTitle);
            TextView descView = (TextView) feed.findViewById(R.id.desc);
            feed.setOnClickListener(clickListener);
            // An empty logo URL hides the logo view instead of loading nothing into it.
            if (!TextUtils.isEmpty(logo)) {
                logoView.setVisibility(View.VISIBLE);
                AndroidUtil.displayImageToRoundImageView(logo, logoView, null, context, null);
            } else {
                logoView.setVisibility(View.GONE);
            }
            descView.setText(desc);
            titleView.setText(title);
            final LinearLayout contentLayout = (LinearLayout) feed.findViewById(R.id.contentLayout);
            // Insertion waits for the next pre-draw pass because the image height below needs
            // adGroup's measured width, which is only known after layout.
            adGroup.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes this block run once; otherwise every later
                    // frame would add the views again.
                    adGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                    // cleanupViews is called with each parent and the child about to be added,
                    // before the matching addView call.
                    AndroidUtil.cleanupViews(adGroup, feed);
                    AndroidUtil.cleanupViews(contentLayout, imageView);
                    // The height keeps the ad's aspect ratio. For a measured width of 1080, adw
                    // 640 and adh 100, integer arithmetic gives 1080 * 100 / 640 = 168 pixels.
                    // When adw is zero or negative the division is skipped and the height wraps
                    // the content.
                    contentLayout.addView(imageView, LayoutParams.MATCH_PARENT, adw > 0 ? adGroup.getMeasuredWidth() * adh / adw : LayoutParams.WRAP_CONTENT);
                    adGroup.addView(feed, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    return true;
                }
            });
        } else {
            // In non-feed mode the bare image fills the group and gets the touch tracker and click
            // listener directly.
            trackTouch(imageView, clickXY);
            imageView.setOnClickListener(clickListener);
            adGroup.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Builds the ad request JSON, with app fields at the top level and a nested device object
     * holding identifiers, screen, location and network details read through DeviceUtils,
     * NetworkInfo and OaidHelper. The timestamp is in milliseconds from System.currentTimeMillis.
     * JSONException can only come from the put calls.
     */
    public static JSONObject buildRequestBody(Context context, String pid) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("appkey", "YOUR_APP_KEY");
        body.put("pid", pid);
        body.put("timestamp", System.currentTimeMillis());
        body.put("appver", DeviceUtils.getAppVersion(context));
        JSONObject device = new JSONObject();
        device.put("anid", DeviceUtils.getAndroidId(context));
        device.put("adid", "");
        device.put("idfa", "");
        device.put("idfv", "");
        device.put("ip", DeviceUtils.ip);
        device.put("imei", DeviceUtils.getImei(context));
        device.put("oaid", OaidHelper.oaid);
        device.put("mac", DeviceUtils.getMac(context));
        device.put("ua", DeviceUtils.getUserAgent(context));
        device.put("imsi", DeviceUtils.getImsi(context));
        // Device type is 0 when DeviceUtils.isPhone reports a phone and 2 otherwise, and os is
        // always sent as 1.
        device.put("type", DeviceUtils.isPhone(context)?0:2);
        device.put("os", 1);
        device.put("osv", String.valueOf(Build.VERSION.RELEASE));
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("sw", DeviceUtils.getScreenWidth(context));
        device.put("sh", DeviceUtils.getScreenHeight(context));
        device.put("lat", DeviceUtils.getLatitude(context));
        device.put("lon", DeviceUtils.getLongitude(context));
        device.put("orientation", 0);
        device.put("mcc", DeviceUtils.getMcc(context));
        device.put("mnc", DeviceUtils.getMnc(context));
        device.put("connection", NetworkInfo.getConnectionType(context));
        device.put("density", String.valueOf(DeviceUtils.getDensity(context)));
        device.put("lang", Locale.getDefault().getLanguage());
        body.put("device", device);
        return body;
    }

    /**
     * Renders an HTML ad in an AgentWeb view inside a new LinearLayout. Unlike the image path, the
     * impression report and onADPresent fire as soon as loading starts, without waiting for the
     * page to finish. Any link the page navigates to is handled as an ad click.
     */
    private static void showWebAd(final Context context,
                                  boolean isFeed,
                                  final int adw,
                                  final int adh,
                                  final int actionType,
                                  String packageName,
                                  JSONArray app_downstart_report,
                                  JSONArray app_downend_report,
                                  JSONArray app_installstart_report,
                                  JSONArray app_installend_report,
                                  JSONArray app_open_report,
                                  JSONArray show_report,
                                  JSONArray clickreport,
                                  JSONArray deeplink_report,
                                  String html,
                                  final String title,
                                  String desc,
                                  String logo,
                                  String landingUrl,
                                  final String deeplink_url,
                                  final String req_download_url,
                                  final AdListener listener,
                                  final ViewGroup adGroup) {
        // The AgentWeb builder below casts context to Activity. Any other Context throws
        // ClassCastException, which requestAd's catch turns into onNoAD.
        final LinearLayout adLayout = new LinearLayout(context);
        // 创建AgentWeb对象
        AgentWeb agentWeb = AgentWeb.with((Activity) context)//传入Activity
                .setAgentWebParent(adLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .closeIndicator()//关闭进度条
                .createAgentWeb()
                .get();
        // Coordinates are tracked on the WebView itself, so relative values are measured from the
        // WebView's top-left corner.
        final String[] clickXY = new String[10];
        trackTouch(agentWeb.getWebCreator().getWebView(), clickXY);
        // Every navigation request from the ad HTML passes through this override, and returning
        // true stops the WebView from loading the URL in place.
        agentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When DeviceUtils.isIntervalElapsed returns false, the navigation is swallowed
                // with no listener call and no report.
                if (!DeviceUtils.isIntervalElapsed()) {
                    return true;
                }
                if (listener != null) {
                    listener.onADClicked();
                }
                // Click reports go out before the action, with macros filled from the most recent
                // touch down and up.
                reportUrls(context, clickreport, clickXY);
                if (actionType == 0) {
                    // For actionType 0, a deep link is tried first; if it is present and
                    // DeviceUtils.openUrl returns true, the deep-link reports are sent. Otherwise
                    // the handler falls back to a web page.
                    if (!TextUtils.isEmpty(deeplink_url) && DeviceUtils.openUrl(deeplink_url, context)) {
                        reportUrls(context, deeplink_report, clickXY);
                    } else {
                        // The fallback page is the URL the HTML navigated to, with placeholders
                        // filled, not the ad's landing_url.
                        url = replaceMacros(clickXY, url);
                        // 跳转网页
                        openWebViewActivity(context, title, url);
                    }
                } else {
                    // Any non-zero actionType is a download. When req_download_url is set, the
                    // real download link is fetched first; when it is not, the navigated URL
                    // itself is downloaded.
                    if (!TextUtils.isEmpty(req_download_url)) {
                        GetRequest<String> request = OkGo.<String>get(replaceMacros(clickXY, req_download_url));
                        // The request is tagged with this WebViewClient instance, so OkGo can
                        // cancel it by that tag.
                        request.tag(this);
                        request.execute(new StringCallback() {

                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    // The expected reply is an object with ret 0 and a data object
                                    // holding dstlink and clickid. Any other ret, a missing data
                                    // object, or unparsable JSON ends the click without starting a
                                    // download.
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    int ret = jsonObject.optInt("ret", -1);
                                    if (ret == 0) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        if (data != null) {
                                            String dstlink = data.optString("dstlink");
                                            String clickid = data.optString("clickid");
                                            // The click id from the reply replaces __CLICK_ID__ in
                                            // copies of each app tracking list. The last argument
                                            // is dstlink's hashCode, so the same link always maps
                                            // to the same value.
                                            AppDownloader.getInstance().download(context, dstlink, title, packageName,
                                                    replaceClickId(app_downstart_report, clickid),
                                                    replaceClickId(app_downend_report, clickid),
                                                    replaceClickId(app_installstart_report, clickid),
                                                    replaceClickId(app_installend_report, clickid),
                                                    replaceClickId(app_open_report, clickid), dstlink, dstlink.hashCode());
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    } else {
                        // The tracking lists are passed unchanged because there is no click id
                        // without the extra request. The download URL gets coordinate macros
                        // filled, but the second URL argument and the hash use the raw navigated
                        // URL.
                        AppDownloader.getInstance().download(context, replaceMacros(clickXY, url), title, packageName,
                                app_downstart_report, app_downend_report,
                                app_installstart_report, app_installend_report, app_open_report, url, url.hashCode());
                    }
                }
                // Returning true on every path, including the throttled one, means the WebView
                // never navigates away from the ad HTML.
                return true;
            }
        });
        // The impression is reported before the HTML is loaded, and no macros are replaced because
        // clickXY is null.
        reportUrls(context, show_report, null);
        agentWeb.getUrlLoader().loadData(html, "text/html", "utf-8");
        // Feed mode hides the action button, which the image feed leaves as inflated. It also
        // loads the logo without the empty check the image feed uses.
        if (isFeed) {
            final LinearLayout feed = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_layout, adGroup, false);
            ImageView logoView = (ImageView) feed.findViewById(R.id.ivLogo);
            TextView titleView = (TextView) feed.findViewById(R.id.tvTitle);
            TextView descView = (TextView) feed.findViewById(R.id.desc);
            TextView actionBtn = (TextView) feed.findViewById(R.id.btnGo);
            actionBtn.setVisibility(View.GONE);
            AndroidUtil.displayImageToRoundImageView(logo, logoView, null, context, null);
            descView.setText(desc);
            titleView.setText(title);
            final LinearLayout contentLayout = (LinearLayout) feed.findViewById(R.id.contentLayout);
            adGroup.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    adGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                    AndroidUtil.cleanupViews(adGroup, feed);
                    AndroidUtil.cleanupViews(contentLayout, adLayout);
                    // Sizing matches the image feed: height is measured width * adh / adw in
                    // integer pixels, or wrap-content when adw is not positive.
                    contentLayout.addView(adLayout, LayoutParams.MATCH_PARENT, adw > 0 ? adGroup.getMeasuredWidth() * adh / adw : LayoutParams.WRAP_CONTENT);
                    adGroup.addView(feed, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    return true;
                }
            });
        } else {
            adGroup.addView(adLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Presence is reported right after the views are queued, whatever the page load result. In
        // feed mode the views are attached only on the next pre-draw pass.
        if (listener != null) {
            listener.onADPresent();
        }
    }

    /**
     * Posts body as JSON to the ad endpoint, whose URL first passes through AppConfig.url, and
     * renders the first returned ad into group. Every failure this callback detects reaches the
     * listener as onNoAD with code -2. Image load failures are reported later by showImageAd with
     * code 0.
     */
    public static void requestAd(final Context context, JSONObject body, final boolean isFeed, final AdListener listener, final ViewGroup group) {
        PostRequest<String> request = OkGo.<String>post(AppConfig.getInstance().url("https://s.ads.example/ad/get"));
        // The User-Agent header comes from the same source as buildRequestBody's ua field.
        request.headers("Content-Type", "application/json").headers("User-Agent", DeviceUtils.getUserAgent(context)).upJson(body).execute(new StringCallback() {


            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    int code = json.optInt("code");
                    boolean shown = false;
                    // Only code 200 with a non-empty ads array leads to rendering. Any other code
                    // falls through to the check below with shown still false.
                    if (code == 200) {
                        JSONArray ads = json.optJSONArray("ads");
                        // Only the first ad is used, and the rest of the array is ignored.
                        if (ads != null && ads.length() >= 1) {
                            JSONObject josnObject = ads.optJSONObject(0);
                            int actionType = josnObject.optInt("action_type");
                            JSONArray show_report = josnObject.optJSONArray("show_report");
                            JSONArray clickreport = josnObject.optJSONArray("click_report");
                            JSONArray deeplink_report = josnObject.optJSONArray("deeplink_report");
                            JSONArray image_url = josnObject.optJSONArray("image_url");
                            String desc = josnObject.optString("desc");
                            String title = josnObject.optString("title");
                            String logo = josnObject.optString("adlogo");
                            josnObject.optString("adtext");
                            int adw = josnObject.optInt("adw");
                            int adh = josnObject.optInt("adh");
                            String req_download_url = josnObject.optString("req_download_url");
                            String deeplink_url = josnObject.optString("deeplink_url");
                            String landing_url = josnObject.optString("landing_url");
                            String html = josnObject.optString("html");
                            String pkgname = josnObject.optString("package_name", "");
                            JSONArray app_downstart_report = josnObject.optJSONArray("app_downstart_report");
                            JSONArray app_downend_report = josnObject.optJSONArray("app_downend_report");
                            JSONArray app_installstart_report = josnObject.optJSONArray("app_installstart_report");
                            JSONArray app_installend_report = josnObject.optJSONArray("app_installend_report");
                            JSONArray app_open_report = josnObject.optJSONArray("app_open_report");
                            // HTML takes priority: an ad with both html and image_url renders as a
                            // web ad, and an ad with neither leaves shown false.
                            if (!TextUtils.isEmpty(html)) {
                                shown = true;
                                showWebAd(context,
                                        isFeed,
                                        adw,
                                        adh,
                                        actionType,
                                        pkgname,
                                        app_downstart_report,
                                        app_downend_report,
                                        app_installstart_report,
                                        app_installend_report,
                                        app_open_report,
                                        show_report,
                                        clickreport,
                                        deeplink_report,
                                        html,
                                        title,
                                        desc,
                                        logo,
                                        landing_url,
                                        deeplink_url,
                                        req_download_url,
                                        listener,
                                        group
                                );
                            } else if (image_url != null && image_url.length() > 0) {
                                // Setting shown here means an image load failure is reported by
                                // showImageAd's own onFailure, not by the check below.
                                shown = true;
                                showImageAd(context,
                                        isFeed,
                                        adw,
                                        adh,
                                        actionType,
                                        pkgname,
                                        app_downstart_report,
                                        app_downend_report,
                                        app_installstart_report,
                                        app_installend_report,
                                        app_open_report,
                                        show_report,
                                        clickreport,
                                        deeplink_report,
                                        image_url,
                                        title,
                                        desc,
                                        logo,
                                        landing_url,
                                        deeplink_url,
                                        req_download_url,
                                        listener,
                                        group);
                            }
                        }

                    }
                    // Code -2 covers a non-200 code, an empty or missing ads array, and an ad with
                    // nothing to render.
                    if (!shown && listener != null) {
                        listener.onNoAD(new AdError2(-2, "获取广告失败"));
                    }
                } catch (Exception e) {
                    // This also catches exceptions thrown synchronously by the renderers, such as
                    // the Activity cast in showWebAd, and reports them as the same -2 error.
                    if (listener != null) {
                        listener.onNoAD(new AdError2(-2, "获取广告失败"));
                    }
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network and HTTP errors arrive here instead of at onSuccess and report the same
                // -2 error.
                if (listener != null) {
                    listener.onNoAD(new AdError2(-2, "获取广告失败"));
                }
            }
        });
    }

    /**
     * Sends a GET with the device user agent for each non-empty URL in reportList and ignores the
     * responses. A null or empty list sends nothing.
     */
    private static void reportUrls(Context context, JSONArray reportList, String[] clickXY) {
        if (reportList != null && reportList.length() > 0) {
            for (int i = 0; i < reportList.length(); i++) {
                String url = reportList.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    // When clickXY is null, as for impression reports, placeholders stay in the
                    // URL unreplaced.
                    if (clickXY != null) {
                        url = replaceMacros(clickXY, url);
                    }
                    GetRequest<String> request = OkGo.<String>get(url);
                    request.headers("User-Agent", DeviceUtils.getUserAgent(context));
                    request.execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            // 上报结果不处理
                        }

                    });
                }
            }
        }
    }

    // 图片广告的点击处理
    static void onAdClick(AdListener listener,
                          Context context,
                          JSONArray clickreport,
                          String[] clickXY,
                          int actionType,
                          String deeplink_url,
                          JSONArray deeplink_report,
                          String title,
                          String landingUrl,
                          String req_download_url,
                          String packageName,
                          JSONArray app_downstart_report,
                          JSONArray app_downend_report,
                          JSONArray app_installstart_report,
                          JSONArray app_installend_report,
                          JSONArray app_open_report,
                          View view) {
        // Handles an image-ad click with the same flow as the web ad's navigation handler, except
        // that the landing page and plain download use landingUrl instead of a navigated URL. A
        // call made before DeviceUtils.isIntervalElapsed returns true does nothing.
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        if (listener != null) {
            listener.onADClicked();
        }
        reportUrls(context, clickreport, clickXY);
        // actionType 0 tries the deep link first and falls back to landingUrl in WebViewActivity.
        // Any other value downloads.
        if (actionType == 0) {
            if (!TextUtils.isEmpty(deeplink_url) && DeviceUtils.openUrl(deeplink_url, context)) {
                reportUrls(context, deeplink_report, clickXY);
            } else {
                // 跳转网页
                openWebViewActivity(context, title, replaceMacros(clickXY, landingUrl));
            }
        } else if (!TextUtils.isEmpty(req_download_url)) {
            // The reply is handled exactly as in showWebAd: ret 0 with data.dstlink and
            // data.clickid starts a download with click ids filled in, and anything else does
            // nothing. Unlike the web path, this request is not tagged.
            OkGo.<String>get(replaceMacros(clickXY, req_download_url)).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int ret = jsonObject.optInt("ret", -1);
                        if (ret == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String dstlink = data.optString("dstlink");
                                String clickid = data.optString("clickid");
                                AppDownloader.getInstance().download(context, dstlink, title, packageName,
                                        replaceClickId(app_downstart_report, clickid),
                                        replaceClickId(app_downend_report, clickid),
                                        replaceClickId(app_installstart_report, clickid),
                                        replaceClickId(app_installend_report, clickid),
                                        replaceClickId(app_open_report, clickid), dstlink, dstlink.hashCode());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        } else {
            // landingUrl must be non-null because its hashCode is taken; an empty string gives
            // hash 0.
            AppDownloader.getInstance().download(context, replaceMacros(clickXY, landingUrl), title, packageName,
                    app_downstart_report, app_downend_report,
                    app_installstart_report, app_installend_report, app_open_report, landingUrl, landingUrl.hashCode());
        }
    }

    /**
     * Replaces the ten click placeholders in url with the pos slot of the same index. A slot that
     * was never written is null and becomes the text null. No placeholder name contains another,
     * so the order of replacement does not change the result. For example, a touch down at x 12.5
     * turns A_CLK_PNT_DOWN_X into 12.5. A null or empty url is returned unchanged.
     */
    private static String replaceMacros(String[] pos, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            return url.replace("A_CLK_PNT_DOWN_X", String.valueOf(pos[0]))
                    .replace("A_CLK_PNT_DOWN_Y", String.valueOf(pos[1]))
                    .replace("A_CLK_PNT_UP_X", String.valueOf(pos[2]))
                    .replace("A_CLK_PNT_UP_Y", String.valueOf(pos[3]))
                    .replace("ABS_CLK_PNT_DOWN_X", String.valueOf(pos[4]))
                    .replace("ABS_CLK_PNT_DOWN_Y", String.valueOf(pos[5]))
                    .replace("ABS_CLK_PNT_UP_X", String.valueOf(pos[6]))
                    .replace("ABS_CLK_PNT_UP_Y", String.valueOf(pos[7]))
                    .replace("TIME_MS", String.valueOf(pos[8]))
                    .replace("TIME_END_MS", String.valueOf(pos[9]));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private static void trackTouch(View view, final String[] pos) {
        view.setOnTouchListener((v, event) -> {
            // Only down and up are recorded. Move and cancel events leave the slots untouched, so
            // after a cancelled gesture the up slots keep the previous gesture's values or stay
            // null.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // getX and getY are relative to the view, while getRawX and getRawY are
                    // relative to the screen. The values are stored as float text such as 12.5.
                    pos[0] = String.valueOf(event.getX());
                    pos[1] = String.valueOf(event.getY());
                    pos[4] = String.valueOf(event.getRawX());
                    pos[5] = String.valueOf(event.getRawY());
                    // Times come from System.currentTimeMillis, so TIME_END_MS minus TIME_MS gives
                    // the press duration in milliseconds.
                    pos[8] = String.valueOf(System.currentTimeMillis());
                    break;
                case MotionEvent.ACTION_UP:  //广告点击
                    pos[2] = String.valueOf(event.getX());
                    pos[3] = String.valueOf(event.getY());
                    pos[6] = String.valueOf(event.getRawX());
                    pos[7] = String.valueOf(event.getRawY());
                    pos[9] = String.valueOf(System.currentTimeMillis());
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own handling still runs
            // and the click listener, or the WebView, still receives the tap.
            return false;
        });
    }

    /**
     * Returns a new array in which every __CLICK_ID__ in each entry is replaced by clickid. A null
     * or empty input gives an empty array, never null. Entries that cannot be read as strings
     * become empty strings.
     */
    private static JSONArray replaceClickId(JSONArray array, String clickid) {
        JSONArray jsonArray = new JSONArray();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                String temp = array.optString(i, "");
                temp = temp.replaceAll("__CLICK_ID__", clickid);
                jsonArray.put(temp);
            }
        }
        // The input array is left unchanged, so the original lists can be reused for another click
        // with a different id.
        return jsonArray;
    }

    /**
     * Opens the in-app browser by passing title and url as intent extras.
     */
    private static void openWebViewActivity(Context context, String title, String url) {
        // 跳转网页
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
