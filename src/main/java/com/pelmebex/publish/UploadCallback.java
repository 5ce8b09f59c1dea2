/*
 * Carries a finished UploadTask back to the publisher: it records upload time, image count and
 * average size for the stats, restarts the timer and sends the post with the comma-joined image
 * URLs.
 */
package com.pelmebex.publish;

class UploadCallback implements PostPublisher.UploadListener {
	final TokenHandler handler;
	final PostPublisher.UploadTask task;

	UploadCallback(TokenHandler handler, PostPublisher.UploadTask task) {
		this.handler = handler;
		this.task = task;
	}

	@Override
	public void onUploaded(String result) {
		// 上传成功，记录图片上传耗时并重新计时
		handler.publisher.imageTime = System.currentTimeMillis() - handler.publisher.requestStartTime;
		handler.publisher.requestStartTime = System.currentTimeMillis();

		handler.publisher.imageCount = handler.message.images.size();
		handler.publisher.imageAverageSize = task.totalSize;

		handler.publisher.sendToServer(handler.message, result);
	}
}
