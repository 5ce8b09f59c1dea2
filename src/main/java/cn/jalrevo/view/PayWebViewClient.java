/*
 * Decides how each page the payment WebView navigates to is handled. Alipay app-launch links are
 * parsed as intent URIs and other non-web schemes become plain VIEW intents; both are started from
 * the owning YFPayWebView's context, with its JumpListener told before and after. http and https
 * pages are loaded again in the same view with an extra Referer header. Every URL is reported as
 * handled.
 */
package cn.jalrevo.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付用的WebViewClient
 */
final class PayWebViewClient extends WebViewClient {

    /**
     * Owner whose context starts the external apps and whose jumpListener, which may be null, is
     * notified around each jump.
     */
    private YFPayWebView webView;

    PayWebViewClient(YFPayWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.i("paySdk",url);
        //针对支付宝支付
        if (url.contains("platformapi/startapp")) {
            try {
                // URI_INTENT_SCHEME reads an intent: style URL into a full Intent; clearing
                // component and selector below lets the system choose a browsable handler instead
                // of a class named in the link.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                if(webView.jumpListener != null)
                    webView.jumpListener.onJumpStart();
                webView.context.startActivity(intent);
            } catch (Exception e) {
                Log.e("h5activity", "加载错误");
            } finally {
                if(webView.jumpListener != null)
                    webView.jumpListener.onJumpEnd();
            }
            return true;
        }

        if(!url.startsWith("http:")&&!url.startsWith("https:")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if(webView.jumpListener != null)
                webView.jumpListener.onJumpStart();
            try {
                webView.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("h5activity", "加载错误");
            }
            if(webView.jumpListener != null)
                webView.jumpListener.onJumpEnd();
        }else{
            //重写要添加referrer
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "http://pay.example");
            // The true returned below stops the WebView from also loading the URL itself without
            // the header.
            view.loadUrl(url, extraHeaders);
        }
        return true;
    }
}
