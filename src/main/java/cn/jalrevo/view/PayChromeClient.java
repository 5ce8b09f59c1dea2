/*
 * Chrome client for the payment WebView: it declines every request to open a new window and leaves
 * progress updates to the default WebChromeClient behaviour.
 */
package cn.jalrevo.view;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PayChromeClient extends WebChromeClient {

	PayChromeClient(YFPayWebView webView) {

	}

	@Override
	public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return false;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

}
