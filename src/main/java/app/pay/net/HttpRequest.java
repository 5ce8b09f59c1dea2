/*
 * Runnable that performs one HTTP call on a pool thread and posts its outcome to the
 * CallbackHandler set beforehand. Answers starting with "noNet" become code 600 and all others
 * code 200, with the response text as the message object.
 */
package app.pay.net;

import android.os.Message;

/**
 * http请求
 */
public final class HttpRequest implements Runnable {
	/* 请求参数url */
	private String url;
	/* 请求参数method */
	private String method;
	/* 请求参数body */
	private String body;
	/* 回调handler */
	private CallbackHandler handler;

	/**
	 * 构造请求对象
	 */
	public HttpRequest(String urln, String body) {
		// Public construction always selects GET, so the body is sent as a query string.
		this(urln, "GET", body);
	}

	/**
	 * 构造请求对象
	 */
	private HttpRequest(String urln, String method, String body) {
		this.url = urln;
		this.method = method;
		this.body = body;
	}

	/**
	 * 设置回调handler
	 */
	public void setHandler(CallbackHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// setHandler must run first. If the call throws, what stays 0, which CallbackHandler
		// ignores.
		Message handlerMsg = handler.obtainMessage();
		try {
			HttpClient httpClient = new HttpClient();
			String httpResponse = null;
			if (method.equals("POST")) {
				httpResponse = httpClient.post(url, body);
			} else {
				httpResponse = HttpClient.get(url, body);
			}
			if (httpResponse.startsWith("noNet")) {
				handlerMsg.what = 600;
			} else {
				handlerMsg.what = 200;
			}
			handlerMsg.obj = httpResponse;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.dispatch(handlerMsg);
		}
	}
}
