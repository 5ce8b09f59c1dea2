/*
 * Hosts a payment web flow in a WebView and closes with RESULT_OK once the flow reports back.
 * onCreate sets the title and an optional instruction button, driven by the "lottery_key" extra,
 * configures the view, loads the URL and subscribes to the EventBus. Any String event marks the
 * payment as done, which makes PayWebViewClient clear the navigation history at the next history
 * update; two specific strings open the filtered prediction screen and finish. PayWebViewClient
 * keeps http(s) links in this view, finishes on a feedback URL, sends tel: links to the dialer and
 * replaces failed pages with bundled assets.
 */
package com.pelmebex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.core.R;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.experimentalprediction.screen.FilterPredictionActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import mango.common.promotion.campaign.DownloadTaskWithModalDialog;

public class WebViewForPayActivity extends ActivityBase {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Read from the "lottery_key" extra. When it is empty, page titles are ignored and no
     * right-title button is set.
     */
    private String lotteryKey;
    /**
     * Set by any String event from the EventBus; doUpdateVisitedHistory clears it after clearing
     * the history once.
     */
    private boolean paymentDone;
    private Disposable payResultSubscription;

    private void setupWebChromeClientWithTitle() {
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

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title replaces the title from the intent only when a lottery key is
                // present.
                if( !TextUtils.isEmpty(title) && !TextUtils.isEmpty(lotteryKey)) {
                    WebViewForPayActivity.this.setTitleText(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first. webView is null if onCreate returned early
        // on a null intent.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        if (null == intent) {
            // Returning here leaves webView, the title and the bus subscription unset.
            return;
        }
        String url = intent.getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        lotteryKey = getIntent().getStringExtra("lottery_key");
        setTitleVisible();
        setTitleText(title);
        if(!TextUtils.isEmpty(lotteryKey)) {
            setRightTitle("说明");
            setRightIconClickListener(new RightIconClickListener() {
                @Override
                public void onClick() {
                    if (webView != null) {
                        // Loads the instruction page; for example lotteryKey "k" gives h5Domain +
                        // "/api/v7/predict/predictcountinstruction?lottery_key=k".
                        webView.loadUrl(SettingManager.getInstance().h5Domain + "/api/v7/predict/predictcountinstruction?lottery_key=" + lotteryKey);
                    }
                }
            });
        }
        setmFinishListener(new FinishListener() {
            @Override
            public boolean interceptFinish() {
                // Sets RESULT_OK for the caller before returning false, so any finish that goes
                // through this listener reports success.
                setResult(RESULT_OK);
                return false;
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // 启用支持 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDatabaseEnabled(true);  //开启数据库

        String dir = getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        // Downloads started by a page go to FileDownloadListener instead of the WebView.
        webView.setDownloadListener(new FileDownloadListener());

        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new PayWebViewClient());
        // A new WebActionHandler is exposed to page scripts; this activity keeps no reference to
        // it.
        webView.addJavascriptInterface(new WebActionHandler(this, webView), "WangcaiJsBridgeV1");
        setupWebChromeClientWithTitle();

        webView.loadUrl(url);
        // The subscription made here is disposed in onDestroy.
        subscribePayResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != payResultSubscription && !payResultSubscription.isDisposed()) {
            payResultSubscription.dispose();
        }
    }

    private void subscribePayResult() {
        // Observes every object type on the bus. Any String sets paymentDone. "login_success" or
        // "_by_plan_success_" also opens FilterPredictionActivity for lotteryKey, or for
        // "shuangseqiu" when it is null, and then finishes. A stream error also finishes the
        // activity.
        payResultSubscription = EventBus.getInstance().observeType(Object.class).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(o instanceof String) {
                    paymentDone = true;
                    if ("login_success".equals(o) || "_by_plan_success_".equals(o)) {
                        Intent intent= FilterPredictionActivity.Companion.createIntent(
                                WebViewForPayActivity.this, lotteryKey == null ? "shuangseqiu" : lotteryKey);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                finish();
            }
        });
    }

    /**
     * Every download a page starts is handed to DownloadTaskWithModalDialog with only its URL.
     */
    class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            new DownloadTaskWithModalDialog(WebViewForPayActivity.this).download(url);
        }
    }

    private class PayWebViewClient extends WebViewClient {

        /**
         * The history is cleared after super records the current entry. After a payment event,
         * canGoBack becomes false, so onBackPressed finishes instead of going back to earlier
         * payment pages.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if(paymentDone) {
                paymentDone = false;
                view.clearHistory();
            }
        }

        /**
         * Returns true for handled http(s) and tel: URLs. An http(s) URL containing the feedback
         * marker sets RESULT_OK and finishes, and any other http(s) URL loads in this view. Any
         * other scheme, or an exception such as a missing dialer app, returns false so the WebView
         * handles the URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // 处理http协议的地址
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.indexOf("yeepayfeedback") != -1) {
                        WebViewForPayActivity.this.setResult(RESULT_OK);
                        WebViewForPayActivity.this.finish();
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // 处理拨号的请求
                    Intent dialer = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(dialer);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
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
            if (null != error && !TextUtils.isEmpty(error.getUrl()) && error.getUrl().contains("appserver.example")) {
                if (null != view) {
                    view.loadUrl("file:///android_asset/web_warning.html");
                }
                handler.cancel();
            } else {
                handler.cancel();
            }
        }
    }
}
