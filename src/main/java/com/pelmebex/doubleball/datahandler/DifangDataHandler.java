/*
 * Loads the latest draws from the newLotterys/1 endpoint and turns them into Quanguo records for
 * an IDataHandler. The URL gets the "base_url" preference swapped in for the base and, with empty
 * params, doubles as the ConfigCache key. A non-empty cached body is parsed straight away.
 * Otherwise an HTTP GET is made, and its non-empty body is cached and then parsed with the same
 * steps. The body is a top-level JSON array with one object per lottery.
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
import com.pelmebex.doubleball.domain.Quanguo;
import com.pelmebex.doubleball.util.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DifangDataHandler {
	private static DifangDataHandler mSingleton = null;
	private static Object lock = new Object();

	private AsyncHttpClient client = new AsyncHttpClient();
	/** The pending reply's handler: the client keeps it only weakly while its reply waits for the main thread. */
	private AsyncHttpResponseHandler mResponseHandler;
	private static String URL = Configure.DIFANG_URL;

	private boolean init() {
		return true;
	}

	public static DifangDataHandler getInstance() {
		synchronized (lock) {
			if (mSingleton == null) {
				mSingleton = new DifangDataHandler();
				mSingleton.init();
			}
		}

		return mSingleton;
	}

	public void publishTask(Context context, final IDataHandler dataHandler) {
		String url = AppConfig.getInstance().url(URL.replace(Configure.INTERFACE_BASE_URL,
				PreferenceManager.getDefaultSharedPreferences(context)
						.getString("base_url", Configure.INTERFACE_BASE_URL)));
		RequestParams params = new RequestParams();
		final String urlKey = Utils.getUrlWithParams(url, params);
		String cacheConfigString = ConfigCache.getUrlCache(urlKey, context);
		// Unlike the history handler, an empty cached string counts as a miss and leads to a
		// network request.
		if (!TextUtils.isEmpty(cacheConfigString)) {
			ArrayList<Quanguo> quanguoList = new ArrayList<Quanguo>();
			try {
				JSONArray jsonArray = new JSONArray(cacheConfigString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					String caizhong = jsonObject.getString("彩种");
					String qihao = jsonObject.getString("期号");
					String kaijiangriqi = jsonObject.getString("开奖日期");
					// The winning-number field is JSON text whose element 0 is the red part and
					// element 1 the blue part.
					String zhongjianghaoma = jsonObject.getString("中奖号码");
					JSONArray jsonArray2 = new JSONArray(zhongjianghaoma);
					String str1 = jsonArray2.getString(0);
					String str2 = jsonArray2.getString(1);
					// Two-digit runs are collected with three trailing spaces each: "02 14 30"
					// gives "02   14   30   ".
					Pattern pattern = Pattern.compile("\\d{2}");
					Matcher m = pattern.matcher(str1);
					String red = "";
					while (m.find()) {
						red += m.group(0) + "   ";
					}
					m = pattern.matcher(str2);
					String blue = "";
					while (m.find()) {
						blue += m.group(0) + "   ";
					}
					// Red falls back to single digits when no two-digit run exists, e.g. "7,0,3"
					// gives "7   0   3   "; blue has no fallback.
					if (TextUtils.isEmpty(red)) {
						Pattern pattern2 = Pattern.compile("\\d{1}");
						Matcher m2 = pattern2.matcher(str1);
						while (m2.find()) {
							red += m2.group(0) + "   ";
						}
					}
					// Entries with no red digits are skipped, so lotteries whose numbers yield
					// none are left out of the list.
					if (!TextUtils.isEmpty(red)) {
						Quanguo quanguo = new Quanguo();
						quanguo.setCaizhong(caizhong);
						quanguo.setQihao(qihao);
						quanguo.setKaijiangriqi(kaijiangriqi);
						quanguo.setRed(red);
						quanguo.setBlue(blue);
						quanguoList.add(quanguo);
					}
				}
			} catch (JSONException e) {
				// Parsing stops at the first bad entry, on a JSONException or any other exception,
				// and the records built so far are kept.
				e.printStackTrace();
			} catch (Exception e) {
			}
			// loadSuccess is called even after a parse failure, so a malformed cache file shows up
			// as a short or empty list and never as loadFail.
			dataHandler.loadSuccess(quanguoList);
		} else {
			client.get(url, params, mResponseHandler = PendingHandlers.keep(new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					PendingHandlers.release(this);
					if (TextUtils.isEmpty(content)) {
						dataHandler.loadSuccess(null);
					} else {
						// The raw body is cached before parsing, so a body that cannot be parsed
						// keeps being served from the cache until ConfigCache treats it as stale.
						ConfigCache.setUrlCache(content, urlKey);
						ArrayList<Quanguo> quanguoList = new ArrayList<Quanguo>();
						try {
							JSONArray jsonArray = new JSONArray(content);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								String caizhong = jsonObject.getString("彩种");
								String qihao = jsonObject.getString("期号");
								String kaijiangriqi = jsonObject.getString("开奖日期");
								String zhongjianghaoma = jsonObject.getString("中奖号码");
								JSONArray jsonArray2 = new JSONArray(zhongjianghaoma);
								String str1 = jsonArray2.getString(0);
								String str2 = jsonArray2.getString(1);
								Pattern pattern = Pattern.compile("\\d{2}");
								Matcher m = pattern.matcher(str1);
								String red = "";
								while (m.find()) {
									red += m.group(0) + "   ";
								}
								m = pattern.matcher(str2);
								String blue = "";
								while (m.find()) {
									blue += m.group(0) + "   ";
								}
								if (TextUtils.isEmpty(red)) {
									Pattern pattern2 = Pattern.compile("\\d{1}");
									Matcher m2 = pattern2.matcher(str1);
									while (m2.find()) {
										red += m2.group(0) + "   ";
									}
								}
								if (!TextUtils.isEmpty(red)) {
									Quanguo quanguo = new Quanguo();
									quanguo.setCaizhong(caizhong);
									quanguo.setQihao(qihao);
									quanguo.setKaijiangriqi(kaijiangriqi);
									quanguo.setRed(red);
									quanguo.setBlue(blue);
									quanguoList.add(quanguo);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
						}
						dataHandler.loadSuccess(quanguoList);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					PendingHandlers.release(this);
					// Only network failures reach loadFail.
					dataHandler.loadFail(content);
				}
			}));
		}
	}
}
