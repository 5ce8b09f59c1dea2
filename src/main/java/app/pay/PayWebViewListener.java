/*
 * Listens to the jumps of the WeChat WAP pay web view. When a jump starts, it begins polling
 * payment status using the status value from the order response. When a jump ends, it closes the
 * handler's progress dialog.
 */
package app.pay;

import android.util.Log;

import app.pay.model.StatusResponse;
import app.pay.poll.PayPoller;
import cn.jalrevo.view.YFPayWebView;

final class PayWebViewListener implements YFPayWebView.JumpListener {

	private WechatWapPayHandler payHandler;
	private final StatusResponse queryInfo;

	PayWebViewListener(WechatWapPayHandler handler, StatusResponse queryInfo) {
		this.payHandler = handler;
		this.queryInfo = queryInfo;
	}

	@Override
	public void onJumpStart() {
		Log.i("gatewaySdk", "开始查询...");
		new PayPoller(payHandler.callback, queryInfo.getStatus(), payHandler.context).startPolling();
	}

	@Override
	public void onJumpEnd() {
		payHandler.progressDialog.dismiss();
	}
}
