// Stand-in for AgentWeb: builds a JavaScript-enabled WebView inside the given parent and loads the page; back keys
// go back in its history.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public UrlLoader getUrlLoader() {
        return webView::loadData;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public interface UrlLoader {
        void loadData(String data, String mimeType, String encoding);
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebChromeClient chromeClient;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * This stub adds no progress indicator, unlike AgentWeb, which shows a loading bar over
         * the page.
         */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder closeIndicator() {
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new android.webkit.WebViewClient());
            if (chromeClient != null) webView.setWebChromeClient(chromeClient);
            parent.addView(webView, layoutParams);
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }

        public AgentWeb get() {
            return agentWeb;
        }
    }
}
