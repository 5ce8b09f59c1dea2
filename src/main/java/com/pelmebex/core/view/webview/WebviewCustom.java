/*
 * Adds no behaviour of its own: both constructors only pass their arguments on, so it acts as a
 * plain WebView.
 */
package com.pelmebex.core.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView for H5 pages.
 */
public class WebviewCustom extends WebView {

    public WebviewCustom(Context context) {
        super(context);
    }

    public WebviewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
