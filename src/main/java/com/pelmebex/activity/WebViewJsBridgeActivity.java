/*
 * Hosts a JavaScript-enabled WebView and connects it to the app's event bus. onCreate creates and
 * configures the WebView before the superclass setup runs. It installs a client that hands payment
 * links to outside apps and passes every other URL through bridgeFor, registers two bridge
 * objects, then subscribes to route events; onDestroy disposes that subscription. Events for this
 * activity either change back handling, reload or close the page, or are answered by calling a
 * global JavaScript function with a JSON string. The backEnabled flag is shared by the on-screen
 * back button, the hardware back key and the event handler.
 */
package com.pelmebex.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.just.agentweb.WebViewClient;
import com.just.agentweb.activity.WebviewActivity2;
import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.common.util.WebBridge;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.login.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WebViewJsBridgeActivity extends WebviewActivity2 implements View.OnClickListener {

    /**
     * Created in onCreate before super.onCreate, so it is already non-null for any getWebView call
     * made during or after the superclass setup.
     */
    private WebView webView;
    private WebActionHandler actionHandler;
    private WebBridge webBridge;
    private ImageView backButton;
    /**
     * While false, both the back button and the hardware back key do nothing; only the intercept
     * and unintercept events change it.
     */
    private boolean backEnabled = true;
    private Disposable eventSubscription;

    private void subscribeToEvents() {
        // Events are delivered on the main thread because the handler touches views and the
        // WebView, which must be used from the UI thread.
        eventSubscription = EventBus.getInstance().observeType(SchemeRouter.RouteEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SchemeRouter.RouteEvent>() {
                    @Override
                    public void accept(SchemeRouter.RouteEvent event) throws Exception {
                        try {
                            // The login toast is shown for every login_success event whatever its
                            // context; all other events are handled only when their context is
                            // this exact instance, so other open screens ignore them.
                            if ("login_success".equals(event.eventName)) {
                                Toast.makeText(WebViewJsBridgeActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            } else if (event.context == WebViewJsBridgeActivity.this) {
                                if ("intercept_webview_back".equals(event.eventName)) {
                                    backEnabled = false;
                                    backButton.setVisibility(View.GONE);
                                } else if ("unintercept_webview_back".equals(event.eventName)) {
                                    backEnabled = true;
                                    backButton.setVisibility(View.VISIBLE);
                                } else if ("refresh_webview".equals(event.eventName)) {
                                    webView.reload();
                                } else if ("close_webview".equals(event.eventName)) {
                                    finish();
                                } else if ("check_package_install".equals(event.eventName)) {
                                    JSONObject json = new JSONObject();
                                    json.put("cmd", event.eventName);
                                    // event.data must be a Boolean here; any other type throws
                                    // ClassCastException, which the catch below only logs, and no
                                    // reply is sent.
                                    json.put("installed", ((Boolean) event.data).booleanValue());
                                    // The JSON is wrapped in single quotes inside the javascript:
                                    // URL, so the page function gets it as a string, e.g.
                                    // on_check_package_result('{"cmd":"check_package_install","installed":true}').
                                    webView.loadUrl("javascript:on_check_package_result('" + json.toString() + "')");
                                } else if ("get_imei_or_oaid".equals(event.eventName)) {
                                    JSONObject json = new JSONObject();
                                    json.put("cmd", event.eventName);
                                    json.put("imeiOrOaid", (String) event.data);
                                    webView.loadUrl("javascript:on_imei_or_oaid_result('" + json.toString() + "')");
                                } else if ("get_user_info".equals(event.eventName) || "get_app_info".equals(event.eventName) || event.eventName.startsWith("reward_video")) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("cmd", event.eventName);
                                    User cachedUser = UserManager.getInstance().getUser();
                                    // With no cached user, get_user_info is still answered, but
                                    // with only the cmd field.
                                    if (cachedUser != null && "get_user_info".equals(event.eventName)) {
                                        jsonObject.put("user_id", cachedUser.id);
                                        jsonObject.put("sid", cachedUser.sessionId);
                                    } else if ("get_app_info".equals(event.eventName)) {
                                        String deviceId = SysInfo.deviceId;
                                        try {
                                            // URL-encoded so characters such as spaces or '+'
                                            // survive if the page puts the id into a URL; on
                                            // failure the raw value assigned above is kept.
                                            deviceId = URLEncoder.encode(SysInfo.deviceId, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            // 编码失败，则用原始的device_id
                                        }
                                        jsonObject.put("device_id", deviceId);
                                        jsonObject.put("version_name", SysInfo.clientVersionName);
                                        jsonObject.put("version_code", SysInfo.clientVersionCode);
                                        jsonObject.put("android_version", SysInfo.androidVersionNumber);
                                        jsonObject.put("channel", SysInfo.channel);
                                    } else if (event.eventName.startsWith("reward_video")) {
                                        // event.data must be non-null here, otherwise toString
                                        // throws and the page gets no reply.
                                        jsonObject.put("ad-position-name", event.data.toString());
                                    }

                                    webView.loadUrl("javascript:on_client_invoke('" + jsonObject.toString() + "')");
                                }
                            }
                        } catch (Exception e) {
                            // Errors are swallowed so the subscription stays alive; an exception
                            // escaping the consumer would end the RxJava subscription and stop all
                            // later events.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Nullable
    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Nullable
    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // For a missing URL or one that does not contain portal.example, the request is
                // cancelled silently and the load simply fails.
                if (error == null || TextUtils.isEmpty(error.getUrl()) || !error.getUrl().contains("portal.example")) {
                    handler.cancel();
                    return;
                }

                // For matching URLs the bundled warning page is shown instead, and the failing
                // request is still cancelled.
                if (null != view)
                    view.loadUrl("file:///android_asset/web_warning.html");
                handler.cancel();
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (!backEnabled) {
                return;
            }

            // Going back from the 404 page is not allowed; in that case, and when there is no
            // history, the activity closes.
            if (webView != null && webView.canGoBack() && !webView.getUrl().contains("web404.html")) {
                // The bridge is told about the URL being returned to before goBack runs.
                bridgeFor(webView, WebActionHandler.backUrl(webView));
                webView.goBack();
                return;
            }
            finish();
        }
    }

    private void bridgeFor(WebView view, String target) {
        // Pairs the url extra this activity was started with and the target URL; what happens with
        // them is decided by WebActionHandler.
        WebActionHandler.bridgeFor(view, getIntent().getStringExtra("url"), target, actionHandler, webBridge);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, mixed content is blocked by default; compatibility mode lets
            // an HTTPS page load some HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new android.webkit.WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WeChat and Alipay payment links go to whatever app handles them; returning true
                // stops the WebView from loading these schemes itself, even when no such app is
                // installed.
                if(url.startsWith("weixin://wap/pay?") || url.startsWith("alipays:")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                bridgeFor(view, url);
                // The default implementation returns false, so the WebView loads the URL itself
                // after the bridge has seen it.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        actionHandler = new WebActionHandler(this, webView);
        webBridge = new WebBridge(this, webView);
        // Interfaces added this way become visible to page scripts only from the next page load,
        // so both are registered before super.onCreate; scripts reach them as globals under these
        // two names.
        webView.addJavascriptInterface(actionHandler, "WangcaiJsBridgeV1");
        webView.addJavascriptInterface(webBridge, "aibianxian");
        super.onCreate(savedInstanceState);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        subscribeToEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriber refers to this activity, so disposing here stops the bus from delivering
        // to, and holding on to, a destroyed screen.
        if (eventSubscription != null && !eventSubscription.isDisposed()) {
            eventSubscription.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While back is intercepted the key is consumed, so neither the page history nor the
        // activity reacts to it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack() && !webView.getUrl().contains("web404.html")) {
            bridgeFor(webView, WebActionHandler.backUrl(webView));
            webView.goBack();
            return true;
        }
        // Other keys, and back with no usable history, fall through to the default handling, where
        // back finishes the activity.
        return super.onKeyDown(keyCode, event);
    }
}
