/*
 * Places a WeChat in-app payment order. pay registers the WeChat API, shows a progress dialog and
 * posts signed order parameters through RequestDispatcher, with this object as the ResultCallback.
 * onResult turns the parsed order into a PayReq that it sends to WeChat. A missing order or a
 * request error closes the dialog and is reported to the caller's PayCallback. pay must run before
 * either callback, because it sets the dialog, callback and API that they use.
 */
package app.pay;

import com.pelmebex.core.net.AppConfig;
import android.content.Context;
import android.util.Log;

import pay.PayCallback;
import pay.PayOrder;
import pay.core.PayManager;
import app.pay.model.OrderInfo;
import app.pay.model.OrderResponse;
import app.pay.net.HttpRequest;
import app.pay.net.RequestDispatcher;
import app.pay.net.ResultCallback;
import cn.jalrevo.payment.PayConfig;
import cn.jalrevo.payment.PayResult;
import cn.jalrevo.payment.PayType;
import cn.jalrevo.view.YFProgressDialog;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 微信app支付
 * 
 */
public final class WechatAppPayHandler implements ResultCallback, PayHandler {

	private PayOrder order;
	private PayCallback callback;
	private IWXAPI wxApi;
	private YFProgressDialog progressDialog;

	@Override
	public void pay(Context context, PayOrder order, PayCallback callback) {
		progressDialog = new YFProgressDialog(context);
		if (order.getPayType() == 1) {
			// check wechat installed or not
			PayManager.isWechatInstalled(context);
		}
		this.order = order;
		this.callback = callback;
		// register wxapi to the wechat
		wxApi = WXAPIFactory.createWXAPI(context, null);
		// The order's attach value serves as the app id, both for this registration and as
		// subAppid in the request.
		wxApi.registerApp(order.getAttach());
		progressDialog.show();
		// send pay request
		Map<String, String> params = PayManager.baseParams();
		params.put("money", order.getMoney() + "");
		params.put("productName", URLEncoder.encode(order.getProductName()));
		params.put("productDesc",
				URLEncoder.encode(order.getProductName()));
		params.put("outTradeNo", order.getOutTradeNo());
		params.put("subAppid", order.getAttach());
		params.put("notifyUrl", order.getNotifyUrl());
		// The signature is an MD5 over appid, the WECHAT_APP type name, money, outTradeNo and
		// PayConfig.notifyUrl, concatenated in that order without separators.
		params.put("sign",
				PayManager.md5(params.get("appid") + PayType.WECHAT_APP.name() + order.getMoney() + params.get("outTradeNo") + PayConfig.notifyUrl));
		String getOrderUrl = PayManager.toQueryString(params);
		String postString = getOrderUrl;
		HttpRequest request = new HttpRequest(AppConfig.getInstance().url("https://api.gateway.example/sdkServer/thirdpays/pay/WECHAT_APP"), postString);
		RequestDispatcher.execute(request, this);
	}

	@Override
	public void onResult(String response) {
		OrderResponse info = PayManager.parsePayResponse(response);
		OrderInfo result = info.getOrder();
		// A null order in the parsed response counts as a failed order request, and the gateway
		// message is appended to ERR_REQUEST_ORDER's message.
		if (result != null) {
			PayReq payReq = new PayReq();
			payReq.appId = result.getMchId();
			payReq.partnerId = result.getAppId();
			payReq.prepayId = result.getPdOrderId();
			payReq.packageValue = result.getOutTradeNo();
			payReq.nonceStr = result.getSignType();
			payReq.timeStamp = result.getVersion();
			payReq.sign = result.getSign();
			wxApi.sendReq(payReq);
			progressDialog.dismiss();
		} else {
			progressDialog.dismiss();
			Log.e("gatewaySdk", "pay_Info=null:" + info.getMessage());
			callback.onError(PayResult.ERR_REQUEST_ORDER.getCode(),
					PayResult.ERR_REQUEST_ORDER.getMessage() + info.getMessage());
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
