package com.pelmebex.doubleball.datahandler;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

/**
 * Holds each handler whose reply is still outstanding, for the data handlers of this package: the client keeps a
 * handler only weakly while its reply waits for the main thread.
 */
final class PendingHandlers {
	private static final ArrayList<AsyncHttpResponseHandler> handlers = new ArrayList<AsyncHttpResponseHandler>();

	private PendingHandlers() {
	}

	/** Holds the handler strongly until {@link #release} and returns it. */
	static synchronized AsyncHttpResponseHandler keep(AsyncHttpResponseHandler handler) {
		handlers.add(handler);
		return handler;
	}

	/** Called from the handler's own callback. */
	static synchronized void release(AsyncHttpResponseHandler handler) {
		handlers.remove(handler);
	}
}
