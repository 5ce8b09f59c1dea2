/*
 * Routes each navigation of the Alipay WAP WebView. http(s) URLs go first to the Alipay SDK
 * interceptor, which may take over payment and report through AlipayH5Callback. URLs with other
 * schemes go to the system as a view intent.
 */
package app.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;

final class AlipayWebViewClient extends WebViewClient {
	
	AlipayWapPayHandler handler;

	AlipayWebViewClient(AlipayWapPayHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Log.i("gatewaySdk", "跳转：" + url);
		if (url.startsWith("http") || url.startsWith("https")) {
			boolean isIntercepted = new PayTask(handler.activity).payInterceptorWithUrl(url, true, new AlipayH5Callback(this));

			if (!isIntercepted) {
				view.loadUrl(url);
				Log.i("gatewaySdk", "无拦截");
			} else {
				Log.i("gatewaySdk", "拦截成功");
			}
		} else {
			try {
				handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.i("gatewaySdk", "无法打开：" + url);
			}
		}
		// Returning true means WebView never loads a URL by itself; loads happen only through
		// view.loadUrl above.
		return true;
	}
}
