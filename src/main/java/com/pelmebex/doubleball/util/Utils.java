package com.pelmebex.doubleball.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class Utils {

	/** The URL with the parameters as its query, as the request sends it (the cache key). */
	public static String getUrlWithParams(String url, RequestParams params) {
		return AsyncHttpClient.getUrlWithQueryString(false, url, params);
	}
}
