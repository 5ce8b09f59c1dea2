/*
 * Starts an Alipay WAP payment by loading a gateway URL into a new WebView. The URL is the
 * configured base plus the order's pay parameters. An AlipayWebViewClient handles the WebView's
 * navigations. The handler keeps the callback and activity in package-visible fields so the web
 * view client and the result runnable can reach them later.
 */
package app.pay;

import com.pelmebex.core.net.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import pay.PayCallback;
import pay.PayOrder;
import pay.core.PayManager;

/**
 * 网页支付
 *
 */
public final class AlipayWapPayHandler implements PayHandler {

	private PayOrder order;
	PayCallback callback;
	Activity activity;

	@Override
	public void pay(final Context context, final PayOrder order, PayCallback callback) {
		PayManager.isAlipayInstalled(context);
		this.order = order;
		this.callback = callback;
		// The context must be an Activity, or this cast throws ClassCastException; the client
		// later runs SDK pay tasks and UI-thread work on it.
		activity = (Activity) context;
		String url = AppConfig.getInstance().url("https://api.gateway.example/sdkServer/thirdpays/pay/ALIPAY_WAP?") + PayManager.buildPayParams(this.order);
		Log.d("gatewaySdk", "原始：" + url);
		WebView wapPayWebView = new WebView(activity);
		wapPayWebView.setWebViewClient(new AlipayWebViewClient(this));
		wapPayWebView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wapPayWebView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		int fontSize = webSettings.getMinimumFontSize();
		webSettings.setMinimumFontSize(fontSize + 8);
		webSettings.setAllowFileAccess(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		wapPayWebView.setVerticalScrollbarOverlay(true);
		wapPayWebView.loadUrl(url);
	}


}
