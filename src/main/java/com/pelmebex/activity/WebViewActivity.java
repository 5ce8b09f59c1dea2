/*
 * Shows a single web page whose URL comes from the "url" extra or from the intent's data,
 * optionally extended with a session id and an app flag. onCreate builds the URL and configures
 * the WebView. It installs a client that routes each navigation through WebActionHandler.bridgeFor
 * and swaps in bundled asset pages on load or SSL errors. It then exposes the same handler to
 * JavaScript and starts the load; a chrome client drives the progress bar. The page is reloaded on
 * every resume.
 */
package com.pelmebex.activity;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.UserManager;

public class WebViewActivity extends ActivityBase {
    private WebView webView;
    /**
     * Final URL after the parameters are appended; it is also passed to bridgeFor as the page's
     * own address.
     */
    private String url;
    /**
     * Created after the WebViewClient is installed but before loadUrl; the client reads this field
     * at navigation time, so it sees it set.
     */
    private WebActionHandler actionHandler;

    private ProgressBar progressBar;

    /**
     * The bar's secondary progress follows page progress. At 100 the bar is hidden, and any lower
     * value shows it again, so a new load after completion displays it once more.
     */
    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setSecondaryProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleVisible();
        setLineGone();
        // Both flags default to false when the extras are missing.
        boolean needSessionId = getIntent().getBooleanExtra("NEED_SSID", false);
        boolean needAppFlag = getIntent().getBooleanExtra("NEED_APPFLAG", false);
        url = getIntent().getStringExtra("url");
        if (url == null) url = getIntent().getDataString();
        if (needSessionId && UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser()
                .sessionId != null) {
            url = url + (url.contains("?") ? "&" : "?") + "sid=" + UserManager.getInstance().getUser().sessionId;
            if (needAppFlag) {
                url = url + "&app_flag=" + SysInfo.getAppFlag();
            }
        } else {
            if (needAppFlag) {
                url = url + (url.contains("?") ? "&" : "?") + "app_flag=" + SysInfo.getAppFlag();
            }
        }

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // 启用支持 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is never allowed on API 21 and later, where this setting exists.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDatabaseEnabled(true);  //开启数据库

        // A private app directory serves as the geolocation database path.
        String dir = getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // bridgeFor receives the activity's starting URL and the requested one. Returning
                // super's result, which is false by default, leaves the WebView to load the
                // request itself.
                WebActionHandler.bridgeFor(view, WebViewActivity.this.url, url, actionHandler, null);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled web404.html asset.
                view.loadUrl("file:///android_asset/web404.html");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Both branches cancel the request; only a failing URL containing the server host
                // string also shows the bundled warning page.
                if (null != error && !TextUtils.isEmpty(error.getUrl()) && error.getUrl().contains
                        ("appserver.example")) {
                    if (null != view) {
                        view.loadUrl("file:///android_asset/web_warning.html");
                    }
                    handler.cancel();
                } else {
                    handler.cancel();

                }
            }
        });
        actionHandler = new WebActionHandler(this, webView);
        // The same handler object is exposed to page scripts under this bridge name and passed to
        // bridgeFor.
        webView.addJavascriptInterface(actionHandler, "WangcaiJsBridgeV1");
        webView.loadUrl(url);
        setupWebChromeClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current page on every resume, including the first resume right after
        // onCreate's loadUrl.
        webView.reload();
    }
}
