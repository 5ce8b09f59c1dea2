package app.pay;

import android.content.Context;

import pay.PayCallback;
import pay.PayOrder;

/**
 * 支付处理接口
 *
 */
public interface PayHandler {
	/**
	 * 向服务器请求获取订单信息
	 */
	void pay(final Context context, final PayOrder order, final PayCallback callback);
}
