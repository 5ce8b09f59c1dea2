/*
 * Receives the Alipay SDK's H5 pay result and posts its result code, in a PayResultRunnable, onto
 * the UI thread of the handler's activity.
 */
package app.pay;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;

final class AlipayH5Callback implements H5PayCallback {

	AlipayWebViewClient webClient;

	AlipayH5Callback(AlipayWebViewClient webViewClient) {
		this.webClient = webViewClient;
	}

	@Override
	public void onPayResult(H5PayResultModel h5PayResultModel) {
		h5PayResultModel.getReturnUrl();  //返回url 
		String resultCode = h5PayResultModel.getResultCode(); //状态码
		webClient.handler.activity.runOnUiThread(new PayResultRunnable(this, resultCode));
	}
}
