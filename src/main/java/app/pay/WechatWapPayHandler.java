/*
 * Places a server-side WAP payment order for pay type 2 or 1, then hands the user to the payer.
 * For type 2 it opens the Alipay app with the returned URL and polls payment status. For type 1 it
 * loads the returned URL in a YFPayWebView whose PayWebViewListener starts polling and closes the
 * dialog. pay stores the context, callback and dialog in package-visible fields that onResult,
 * onError and the listener read, so pay must come first.
 */
package app.pay;

import com.pelmebex.core.net.AppConfig;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pay.PayCallback;
import pay.PayOrder;
import pay.core.PayManager;
import app.pay.model.StatusResponse;
import app.pay.net.HttpRequest;
import app.pay.net.RequestDispatcher;
import app.pay.net.ResultCallback;
import app.pay.poll.PayPoller;
import cn.jalrevo.payment.PayConfig;
import cn.jalrevo.payment.PayResult;
import cn.jalrevo.payment.PayType;
import cn.jalrevo.view.YFPayWebView;
import cn.jalrevo.view.YFProgressDialog;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 服务端下单的WAP支付（2：支付宝，1：微信）
 *
 */
public final class WechatWapPayHandler implements ResultCallback, PayHandler {

	private PayOrder order;
	PayCallback callback;
	YFProgressDialog progressDialog;
	Context context;

	@Override
	public void pay(final Context context, final PayOrder order, PayCallback callback) {
		progressDialog = new YFProgressDialog(context);
		this.context = context;
		this.order = order;
		this.callback = callback;
		if (order.getPayType() == 2) {
			// check alipay installed or not
			PayManager.isAlipayInstalled(context);
		}
		if (order.getPayType() == 1) {
			// check wechat installed or not
			PayManager.isWechatInstalled(context);
		}
		progressDialog.show();
		HttpRequest request = null;
		// Type 2 posts the shared pay parameters. Type 1 builds its own parameter set, signed with
		// an MD5 over appid, the WECHAT_WAP type name, money, outTradeNo and PayConfig.notifyUrl.
		if (this.order.getPayType() == 2) {
			String url = AppConfig.getInstance().url("https://api.gateway.example/sdkServer/thirdpays/pay/ALIPAY_WAP");
			String postString = PayManager.buildPayParams(this.order);
			request = new HttpRequest(url, postString);
		} else if (this.order.getPayType() == 1) {
			String url = AppConfig.getInstance().url("https://api.gateway.example/sdkServer/thirdpays/pay/WECHAT_WAP");
			Map<String, String> params = PayManager.baseParams();
			params.put("money", this.order.getMoney() + "");
			params.put("productName",
					URLEncoder.encode(this.order.getProductName()));
			params.put("productDesc",
					URLEncoder.encode(this.order.getProductName()));
			params.put("outTradeNo", this.order.getOutTradeNo());
			params.put("notifyUrl", this.order.getNotifyUrl());
			params.put("sign",
					PayManager.md5(params.get("appid") + PayType.WECHAT_WAP.name() + this.order.getMoney() + params.get("outTradeNo") + PayConfig.notifyUrl));
			String getOrderUrl = PayManager.toQueryString(params);
			String postString = getOrderUrl;
			request = new HttpRequest(url, postString);
		}
		RequestDispatcher.execute(request, this);
	}

	@Override
	public void onResult(String resultString) {
		StatusResponse queryInfo = PayManager.parseOrderResponse(resultString);
		String orderInfo = queryInfo.getUrl();
		// The response is accepted only when its code is the string 0 and it carries a URL.
		// Otherwise the dialog closes and ERR_REQUEST_ORDER is reported with the server message.
		if (!"0".equals(queryInfo.getCode()) || orderInfo == null) {
			progressDialog.dismiss();
			Log.e("gatewaySdk", "pay_Info=null:" + queryInfo.getMessage());
			callback.onError(PayResult.ERR_REQUEST_ORDER.getCode(),
					PayResult.ERR_REQUEST_ORDER.getMessage() + queryInfo.getMessage());
			return;
		}
		// alipay wap type
		if (order.getPayType() == 2) {
			Intent uriIntent = null;
			try {
				// The returned URL is appended as the qrcode parameter of an alipays scheme URI,
				// which Intent.parseUri turns into an intent.
				String urlPay = "alipays://platformapi/startapp?saId=10000007&qrcode=" + queryInfo.getUrl();
				uriIntent = Intent.parseUri(urlPay, Intent.URI_INTENT_SCHEME);
				context.startActivity(uriIntent);
			} catch (URISyntaxException | ActivityNotFoundException e) {
				callback.onError(PayResult.START_APP_FAIL.getCode(),
						PayResult.START_APP_FAIL.getMessage());
				Log.e("gatewaySdk", "支付宝客户端启动失败！");
				e.printStackTrace();
			}
			// Polling starts after the launch attempt whether or not it succeeded, and then the
			// dialog closes.
			new PayPoller(callback, queryInfo.getStatus(), context).startPolling();
			progressDialog.dismiss();
		}
		// wechat wap type
		else if (order.getPayType() == 1) {
			// For type 1 the dialog stays open here until PayWebViewListener closes it on jump
			// end.
			YFPayWebView wapPayWebView = new YFPayWebView(context);
			wapPayWebView.setmJumpListenenr(new PayWebViewListener(this, queryInfo));
			try {
				wapPayWebView.loadUrl(queryInfo.getUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(String e) {
		// Any transport error is reported as REQUEST_TIME_OUT; the error text is only logged.
		progressDialog.dismiss();
		Log.e("gatewaySdk", e);
		callback.onError(PayResult.REQUEST_TIME_OUT.getCode(),
				PayResult.REQUEST_TIME_OUT.getMessage());
	}
}
