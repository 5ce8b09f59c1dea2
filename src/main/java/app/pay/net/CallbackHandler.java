/*
 * Delivers a finished HTTP request's text to a ResultCallback on the looper it was built with.
 * Code 200 goes to onResult, falling back to onError with the exception text if onResult throws;
 * code 600 goes to onError; any other code is dropped, so no callback runs for it.
 */
package app.pay.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 执行回调的handler 
 */
public final class CallbackHandler extends Handler {
	/* 回调接口对象 */
	private ResultCallback callback;

	public CallbackHandler(ResultCallback callback, Looper mainLooper) {
		super(mainLooper);
		this.callback = callback;
	}

	public boolean dispatch(Message msg) {
		return sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:// 请求成功，回调到UI线程
			String obj = (String) msg.obj;
			try {
				callback.onResult(obj);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					callback.onError(e.toString());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;

		case 600:// 如果请求异常或无网络连接，回调到UI线程
			String obj2 = (String) msg.obj;
			try {
				callback.onError(obj2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
