/*
 * Loads the draw list from a second endpoint and turns it into Quanguo entries for an
 * IDataHandler, using the same two paths as GaopinDataHandler. A non-empty cached body is parsed
 * synchronously; otherwise an asynchronous GET is issued, and its body is cached first and then
 * parsed. Unlike that handler, each parsed entry is added even when its red string ends up empty.
 * The shared instance from getInstance owns the client and the pending-handler field, and each
 * call overwrites that field.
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
import com.pelmebex.doubleball.domain.Quanguo;
import com.pelmebex.doubleball.util.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanguoDataHandler {

	private static QuanguoDataHandler mSingleton = null;
	private static Object lock = new Object();

	/**
	 * An instance field, unlike the static address in the other list handler. Its prefix is
	 * replaced by the base_url preference, whose default is that same prefix.
	 */
	private String URL = "http://www.lottery.example/newLotterys/0";

	private AsyncHttpClient client = new AsyncHttpClient();
	/** The pending reply's handler: the client keeps it only weakly while its reply waits for the main thread. */
	private AsyncHttpResponseHandler mResponseHandler;

	private boolean init() {
		return true;
	}

	/**
	 * Checked and created under the static lock, so one instance serves every caller.
	 */
	public static QuanguoDataHandler getInstance() {
		synchronized (lock) {
			if (mSingleton == null) {
				mSingleton = new QuanguoDataHandler();
				mSingleton.init();
			}
		}
		return mSingleton;
	}

	public void publishTask(Context context, final IDataHandler dataHandler) {
		String base_url = PreferenceManager.getDefaultSharedPreferences(context).getString("base_url",
				"http://www.lottery.example/");

		String url = AppConfig.getInstance().url(URL.replace("http://www.lottery.example/", base_url));

		RequestParams params = new RequestParams();

		final String urlKey = Utils.getUrlWithParams(url, params);
		// The cache key is captured by the reply handler below, so a downloaded body is stored
		// under the key this lookup reads.
		String cacheConfigString = ConfigCache.getUrlCache(urlKey, context);

		// Only a non-empty cached body is parsed here, and its results reach loadSuccess before
		// publishTask returns.
		if (!TextUtils.isEmpty(cacheConfigString)) {
			ArrayList<Quanguo> quanguoList = new ArrayList<Quanguo>();
			// 存在缓存，则直接返回
			try {
				JSONArray jsonArray = new JSONArray(cacheConfigString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					String caizhong = jsonObject.getString("彩种");
					String qihao = jsonObject.getString("期号");
					String kaijiangriqi = jsonObject.getString("开奖日期");
					String zhongjianghaoma = jsonObject.getString("中奖号码");
					// Element 0 is the red text and element 1 the blue; a missing element throws
					// JSONException and ends parsing.
					JSONArray jsonArray_haoma = new JSONArray(zhongjianghaoma);
					String red_str = jsonArray_haoma.getString(0);
					String blue_str = jsonArray_haoma.getString(1);

					/**
					 * 找出所有2位数
					 */
					Pattern pattern = Pattern.compile("\\d{2}");
					// Two-digit runs are joined, each followed by three spaces: "12 33" gives "12
					// 33   ".
					Matcher m = pattern.matcher(red_str);
					String red = "";
					while (m.find()) {
						red = red + m.group(0) + "   ";
					}
					m = pattern.matcher(blue_str);
					String blue = "";
					while (m.find()) {
						blue = blue + m.group(0) + "   ";
					}
					// When red has no two-digit run, single digits are collected instead: "4,8"
					// gives "4   8   ". Blue gets no such fallback.
					if (TextUtils.isEmpty(red)) {
						pattern = Pattern.compile("\\d{1}");
						m = pattern.matcher(red_str);
						while (m.find()) {
							red = red + m.group(0) + "   ";
						}
					}
					// Added even when red and blue are both empty, so until a parse error the list
					// holds one entry per array element.
					Quanguo quanguo = new Quanguo();
					quanguo.setCaizhong(caizhong);
					quanguo.setQihao(qihao);
					quanguo.setKaijiangriqi(kaijiangriqi);
					quanguo.setRed(red);
					quanguo.setBlue(blue);
					quanguoList.add(quanguo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
			// Reached after either catch, so a parse error still delivers the entries built before
			// it.
			dataHandler.loadSuccess(quanguoList);
		} else {
			// PendingHandlers.keep returns the handler that is stored and passed to the client;
			// both callbacks release it before reporting.
			client.get(url, params, mResponseHandler = PendingHandlers.keep(new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					PendingHandlers.release(this);
					// An empty body counts as success with null data and is not cached.
					if (TextUtils.isEmpty(content)) {
						dataHandler.loadSuccess(null);
					} else {
						// The body is cached before parsing, so an unparsable body is still stored
						// and will be parsed again from the cache next time.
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

								JSONArray jsonArray_haoma = new JSONArray(zhongjianghaoma);
								String red_str = jsonArray_haoma.getString(0);
								String blue_str = jsonArray_haoma.getString(1);

								Pattern pattern = Pattern.compile("\\d{2}");
								Matcher m = pattern.matcher(red_str);
								String red = "";
								while (m.find()) {
									red = red + m.group(0) + "   ";
								}
								m = pattern.matcher(blue_str);
								String blue = "";
								while (m.find()) {
									blue = blue + m.group(0) + "   ";
								}
								if (TextUtils.isEmpty(red)) {
									pattern = Pattern.compile("\\d{1}");
									m = pattern.matcher(red_str);
									while (m.find()) {
										red = red + m.group(0) + "   ";
									}
								}
								Quanguo quanguo = new Quanguo();
								quanguo.setCaizhong(caizhong);
								quanguo.setQihao(qihao);
								quanguo.setKaijiangriqi(kaijiangriqi);
								quanguo.setRed(red);
								quanguo.setBlue(blue);
								quanguoList.add(quanguo);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {

						}
						// As in the cache branch, a parse error ends the loop and the partial list
						// is still delivered.
						dataHandler.loadSuccess(quanguoList);
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					PendingHandlers.release(this);
					// Reports the failure body string; the Throwable is not passed on.
					dataHandler.loadFail(content);
				}
			}));
		}

	}

}
