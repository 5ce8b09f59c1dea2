package pay;

import android.content.Context;

import cn.jalrevo.payment.PayConfig;
import pay.core.PayManager;

/**
 * Entrance of Payment.
 */
public class PayLauncher {
	/**
	 * Call Once at least.
	 * 
	 * @param appid
	 *            appid of your app.
	 * @param signKey
	 *            signKey of your app.
	 * @param notifyUrl
	 *            notifyUrl of your app
	 */
	public static synchronized void init(String appid, String signKey,
			String notifyUrl) {
		PayConfig.appId = appid;
		PayConfig.appSecret = signKey;
		PayConfig.notifyUrl = notifyUrl;
	}

	/**
	 * Order Pay.
	 * 
	 * @param callback
	 *            receives the start and the errors of the payment.
	 */
	public static synchronized void pay(Context context, PayOrder payOrder,
			PayCallback callback) {
		PayManager.pay(context, payOrder, callback);
	}

}
