/*
 * Loads the recent draw history for one lottery name and turns it into SSQ_History records for an
 * IDataHandler. The request URL is the history template with the base swapped for the "base_url"
 * preference and the name put in by String.format. That same string, with empty params, is the
 * ConfigCache key. A cached body is parsed at once; otherwise an HTTP GET is made, and both
 * branches parse with identical steps. The body is an object whose "lotterys" array holds one
 * entry per draw.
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
import com.pelmebex.doubleball.domain.SSQ_History;
import com.pelmebex.doubleball.util.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaizhongHistoryDataHandler {
	private static CaizhongHistoryDataHandler mSingleton = null;
	private static Object lock = new Object();

	private AsyncHttpClient client = new AsyncHttpClient();
	/** The pending reply's handler: the client keeps it only weakly while its reply waits for the main thread. */
	private AsyncHttpResponseHandler mResponseHandler;
	private static String URL = Configure.CAIZHONG_HISTORY_URl;

	private boolean init() {
		return true;
	}

	public static CaizhongHistoryDataHandler getInstance() {
		synchronized (lock) {
			if (mSingleton == null) {
				mSingleton = new CaizhongHistoryDataHandler();
				mSingleton.init();
			}
		}

		return mSingleton;
	}

	public void publishTask(final String caizhong, Context context, final IDataHandler dataHandler) {
		String url = AppConfig.getInstance().url(URL.replace(Configure.INTERFACE_BASE_URL,
				PreferenceManager.getDefaultSharedPreferences(context)
						.getString("base_url", Configure.INTERFACE_BASE_URL)));
		RequestParams params = new RequestParams();
		url = String.format(url, caizhong);
		final String urlKey = Utils.getUrlWithParams(url, params);
		String cacheConfigString = ConfigCache.getUrlCache(urlKey, context);
		// Any non-null cache text counts as a hit, including an empty string, which then fails to
		// parse and reaches loadFail.
		if (cacheConfigString != null) {
			ArrayList<SSQ_History> historyList = new ArrayList<SSQ_History>();
			try {
				JSONObject jsonObject = new JSONObject(cacheConfigString);
				JSONArray jsonArray = jsonObject.getJSONArray("lotterys");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					SSQ_History ssq_History = new SSQ_History();
					String qihao = jobj.getString("期号");
					String kaijiangDate = jobj.getString("开奖日期");
					String kaijiangHaoma = jobj.getString("开奖号码");
					// The draw-number field is itself JSON text: element 0 holds the red numbers
					// and element 1 the blue ones. Fewer than two elements throws JSONException.
					JSONArray jsonArray2 = new JSONArray(kaijiangHaoma);
					String str1 = jsonArray2.getString(0);
					String str2 = jsonArray2.getString(1);
					System.out.println(" str1 = " + str1 + " str2 = " + str2);
					// Each two-digit run becomes one entry followed by three spaces, e.g.
					// "03,11,27" gives "03   11   27   ". A run like "123" yields only "12".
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
					// Only red falls back to single digits, when str1 has no two-digit run:
					// "3,8,5" gives "3   8   5   ". Blue may stay empty.
					if (TextUtils.isEmpty(red)) {
						Pattern pattern2 = Pattern.compile("\\d{1}");
						Matcher m2 = pattern2.matcher(str1);
						while (m2.find()) {
							red += m2.group(0) + "   ";
						}
					}
					// Draws whose red text stays empty are dropped, so the list can be shorter
					// than the array or empty.
					if (!TextUtils.isEmpty(red)) {
						ssq_History.setRed(red);
						ssq_History.setBlue(blue);
						ssq_History.setKaijiangDate(kaijiangDate);
						ssq_History.setQihao(qihao);
						historyList.add(ssq_History);
					}
				}
				dataHandler.loadSuccess(historyList);
			} catch (JSONException e) {
				e.printStackTrace();
				dataHandler.loadFail(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			client.get(url, params, mResponseHandler = PendingHandlers.keep(new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					PendingHandlers.release(this);
					// An empty body is reported as null and is not cached.
					if (TextUtils.isEmpty(content)) {
						dataHandler.loadSuccess(null);
					} else {
						// Raw text is cached only after it parses, so later calls take the cache
						// branch only for a body that parsed.
						ArrayList<SSQ_History> historyList = new ArrayList<SSQ_History>();
						try {
							JSONObject jsonObject = new JSONObject(content);
							JSONArray jsonArray = jsonObject.getJSONArray("lotterys");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj = (JSONObject) jsonArray.get(i);
								SSQ_History ssq_History = new SSQ_History();
								String qihao = jobj.getString("期号");
								String kaijiangDate = jobj.getString("开奖日期");
								String kaijiangHaoma = jobj.getString("开奖号码");
								JSONArray jsonArray2 = new JSONArray(kaijiangHaoma);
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
									ssq_History.setRed(red);
									ssq_History.setBlue(blue);
									ssq_History.setKaijiangDate(kaijiangDate);
									ssq_History.setQihao(qihao);
									historyList.add(ssq_History);
								}
							}
							ConfigCache.setUrlCache(content, urlKey);
							dataHandler.loadSuccess(historyList);
						} catch (JSONException e) {
							e.printStackTrace();
							dataHandler.loadFail(e.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Network failures hand the response body text, not the Throwable, to
					// loadFail.
					PendingHandlers.release(this);
					dataHandler.loadFail(content);
				}
			}));
		}
	}
}
