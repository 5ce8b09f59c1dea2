/*
 * Fetches one draw's detail text for a lottery name and issue number and hands it to an
 * IDataHandler, either straight from ConfigCache or from an HTTP GET whose non-empty body is then
 * cached. The text is passed on unparsed.
 */
package com.pelmebex.doubleball.datahandler;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.doubleball.configure.ConfigCache;
import com.pelmebex.doubleball.configure.Configure;
import com.pelmebex.doubleball.util.Utils;

public class CaipiaoDetailDataHandler {
	private static CaipiaoDetailDataHandler mSingleton = null;
	private static Object lock = new Object();

	private AsyncHttpClient client = new AsyncHttpClient();
	/** The pending reply's handler: the client keeps it only weakly while its reply waits for the main thread. */
	private AsyncHttpResponseHandler mResponseHandler;
	private static String URL = Configure.DETAIL_URL;

	private boolean init() {
		return true;
	}

	/**
	 * The lock makes concurrent first calls create exactly one instance, which every later call
	 * shares along with its client.
	 */
	public static CaipiaoDetailDataHandler getInstance() {
		synchronized (lock) {
			if (mSingleton == null) {
				mSingleton = new CaipiaoDetailDataHandler();
				mSingleton.init();
			}
		}

		return mSingleton;
	}

	public void publishTask(Context context, String caizhong, String qihao, final IDataHandler dataHandler) {
		String url = AppConfig.getInstance().url(URL.replace(Configure.INTERFACE_BASE_URL,
				PreferenceManager.getDefaultSharedPreferences(context)
						.getString("base_url", Configure.INTERFACE_BASE_URL)));
		RequestParams params = new RequestParams();
		// Example: if the URL so far is ".../historyLotteryDetails/0/", name X and issue 7 make
		// ".../historyLotteryDetails/0/X/7", which with empty params is also the cache key.
		url = url + caizhong + "/" + qihao;
		final String urlKey = Utils.getUrlWithParams(url, params);
		String cacheConfigString = ConfigCache.getUrlCache(urlKey, context);
		if (cacheConfigString != null) {
			dataHandler.loadSuccess(cacheConfigString);
		} else {
			// keep and release are paired in both callbacks, so the handler stays reachable until
			// its reply arrives; mResponseHandler holds only the latest request's handler.
			client.get(url, params, mResponseHandler = PendingHandlers.keep(new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					PendingHandlers.release(this);
					// An empty body is reported as null and is not cached, so the next call
					// requests again.
					if (TextUtils.isEmpty(content)) {
						dataHandler.loadSuccess(null);
					} else {
						ConfigCache.setUrlCache(content, urlKey);
						dataHandler.loadSuccess(content);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					PendingHandlers.release(this);
					dataHandler.loadFail(content);
				}
			}));
		}
	}
}
