/*
 * PayHandler whose pay ignores all its arguments, so the callback is never invoked.
 */
package app.pay;

import android.content.Context;

import pay.PayCallback;
import pay.PayOrder;

/**
 * 什么都不做的支付处理
 *
 */
public final class NoopPayHandler implements PayHandler {

	@Override
	public void pay(Context context, PayOrder order, PayCallback callback) {
		// do nothing
	}
}
