// Stand-in for the AgentWeb-based web page activity: shows the subclass's WebView under a title bar with a back
// button and loads the "url" extra; the subclass's web client gets what the view's own client leaves.
package com.just.agentweb.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.just.agentweb.R;
import com.just.agentweb.WebViewClient;

public class WebviewActivity2 extends AppCompatActivity {
    protected WebView getWebView() {
        return null;
    }

    protected WebViewClient getWebViewClient() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agentweb_activity_web);
        WebView webView = getWebView() != null ? getWebView() : new WebView(this);
        WebViewClient client = getWebViewClient();
        if (client != null) {
            if (Build.VERSION.SDK_INT >= 26) client.delegate = webView.getWebViewClient();
            webView.setWebViewClient(client);
        }
        ((ViewGroup) findViewById(R.id.fm_content)).addView(webView, new ViewGroup.LayoutParams(-1, -1));
        ((TextView) findViewById(R.id.tv_activity_title)).setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }
}
