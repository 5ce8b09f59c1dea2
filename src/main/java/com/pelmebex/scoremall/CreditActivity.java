/*
 * Shows a web page under a title bar whose background and text colours come from intent extras and
 * whose title follows the loaded page. JavaScript and DOM storage are switched on before the url
 * extra is loaded.
 */
package com.pelmebex.scoremall;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;

/**
 * The points mall (积分商城) page: extras "url", and "navColor" / "titleColor" ("#rrggbb") for the
 * title bar; the page's title becomes the bar's title.
 */
public class CreditActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleVisible();
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");
        // Color.parseColor accepts forms such as "#rrggbb" and throws IllegalArgumentException on
        // text it cannot parse; an empty or absent extra keeps the default colour.
        if (!TextUtils.isEmpty(navColor) && mTitleView != null) {
            mTitleView.setBackgroundColor(Color.parseColor(navColor));
        }
        if (!TextUtils.isEmpty(titleColor) && titleText != null) {
            titleText.setTextColor(Color.parseColor(titleColor));
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
