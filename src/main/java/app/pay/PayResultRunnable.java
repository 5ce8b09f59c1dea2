/*
 * Runs on the UI thread to report an Alipay H5 result to the handler's PayCallback, reached
 * through the web client and handler chain.
 */
package app.pay;

import cn.jalrevo.payment.PayResult;

final class PayResultRunnable implements Runnable {

	private AlipayH5Callback callbackHolder;
	private final String resultCode;

	PayResultRunnable(AlipayH5Callback callback, String numericalResultCode) {
		this.callbackHolder = callback;
		this.resultCode = numericalResultCode;
	}

	@Override
	public void run() {
		// Only the exact string 9000 maps to PAY_SUCCESS; null or any other code maps to PAY_FAIL.
		if ("9000".equals(resultCode)) {
			// on pay success
			callbackHolder.webClient.handler.callback.onError(PayResult.PAY_SUCCESS.getCode(),
					PayResult.PAY_SUCCESS.getMessage());
		} else {
			callbackHolder.webClient.handler.callback.onError(PayResult.PAY_FAIL.getCode(),
					PayResult.PAY_FAIL.getMessage());
		}
	}
}
