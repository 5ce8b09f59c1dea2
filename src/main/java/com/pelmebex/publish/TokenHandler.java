/*
 * Handles the upload-token reply for a post with images: it builds an UploadTask for the message's
 * images, attaches an UploadCallback and starts it; request errors go to the publisher's
 * handleError.
 */
package com.pelmebex.publish;

import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.core.net.ResponseListener;

import org.json.JSONObject;

class TokenHandler implements ResponseListener {


	final LiveMsg message;
	final PostPublisher publisher;

	TokenHandler(PostPublisher publisher, LiveMsg message) {
		this.publisher = publisher;
		this.message = message;
	}

	@Override
	public boolean onError(int errorCode, Object error, Object tag) {
		publisher.handleError(error.toString());
		return false;
	}

	@Override
	public void onSuccess(int errorCode, Object object, Object tag) throws Exception {
		JSONObject data = (JSONObject) object;
		if (data != null) {
			// A missing token becomes an empty string; a null reply starts nothing and reports no
			// error.
			String token = data.optString("token", "").trim();
			PostPublisher.UploadTask task = publisher.new UploadTask(token, message.images, message.hashCode());
			task.setListener(new UploadCallback(this, task));
			task.run();
		}
	}
}
