package com.pelmebex.doubleball;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The older double-ball app's own state, read statically by ConfigCache: where cached responses are
 * kept and the network state (0 none, 1 wifi, 2 mobile). It is not the app's Application.
 */
public class DoubleballApplication extends Application {
	public static String mSdcardDataDir;
	public static int mNetWorkState;

	public static void initNetUtil(Context ctx) {
		mSdcardDataDir = ctx.getCacheDir().getAbsolutePath();
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			mNetWorkState = 0;
		} else {
			mNetWorkState = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		}
	}
}
