package com.pelmebex.doubleball;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmebex.core.net.AppConfig;

/**
 * Shows the page of the "path" extra (through the app's server setting) under the "title" extra.
 */
public class WebviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AppConfig.getInstance().url(getIntent().getStringExtra("path")));
	}
}
