/*
 * Shows a single web page in a WebView with JavaScript and DOM storage on, its title bar filled
 * from the intent extras.
 */
package com.pelmebex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;

/**
 * Plain web page opened by CommonUtils.openWebViewActivity: extras "url", "key_title" (or
 * "key_name") for the title bar.
 */
public class CommonFeedBackWebViewActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleVisible();
        String title = getIntent().getStringExtra("key_title");
        // An empty or missing "key_title" falls back to "key_name", which may itself be null.
        setTitleText(TextUtils.isEmpty(title) ? getIntent().getStringExtra("key_name") : title);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links clicked in the page load inside this view instead of
        // opening another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
