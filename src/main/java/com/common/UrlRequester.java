/*
 * Requests a URL in the background on the shared ExecutorHolder pool and discards the body, so
 * ExecutorHolder.init must run first.
 */
package com.common;

import android.util.Log;

public class UrlRequester {
    private static UrlRequester instance = new UrlRequester();
    public static UrlRequester getInstance() {
        return instance;
    }

    public void request(final String url) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("urllogger", "Requesting: " + url);
                    NetworkUtil.readAndDiscardUrl(url);
                } catch (Throwable t) {
                    Log.e("network", "Failed requesting: " + url);
                    t.printStackTrace();
                }
            }
        });
    }
}
