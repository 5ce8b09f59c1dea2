package com.pelmebex.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article page's web view (InformationWebViewActivity); a plain WebView.
 */
public class InformationWebView extends WebView {
    public InformationWebView(Context context) {
        super(context);
    }

    public InformationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
