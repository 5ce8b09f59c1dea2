/*
 * Loads draw history from a history endpoint whose body is a JSON object with a "lotterys" array,
 * and hands a list of SSQ_History entries to an IDataHandler. publishTask either parses a cached
 * body on the caller's thread, or issues an asynchronous GET and parses the reply. Unlike the two
 * list handlers, any parse error reports loadFail with the exception message instead of a partial
 * list. A downloaded body is cached only once it has fully parsed. The shared instance from
 * getInstance owns the client and the pending-handler field.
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
import com.pelmebex.doubleball.domain.SSQ_History;
import com.pelmebex.doubleball.util.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSQHistoryDataHandler {

	private static SSQHistoryDataHandler mSingleton = null;
	private static Object lock = new Object();

	/**
	 * The page and page size are fixed in the query string, so every call asks for page 0 with
	 * pageSize 30; the prefix is replaced by the base_url preference.
	 */
	private static String URL = "http://www.lottery.example/historyLotterys/0/%E5%8F%8C%E8%89%B2%E7%90%83?page=0&pageSize=30";

	private AsyncHttpClient client = new AsyncHttpClient();
	/** The pending reply's handler: the client keeps it only weakly while its reply waits for the main thread. */
	private AsyncHttpResponseHandler mResponseHandler;

	private boolean init() {
		return true;
	}

	/**
	 * The null check and creation run under the static lock, so one instance is shared.
	 */
	public static SSQHistoryDataHandler getInstance() {
		synchronized (lock) {
			if (mSingleton == null) {
				mSingleton = new SSQHistoryDataHandler();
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

		// The cache key is captured by the reply handler, so the body cached after a full parse is
		// found by this lookup next time.
		final String urlKey = Utils.getUrlWithParams(url, params);
		String cacheConfigString = ConfigCache.getUrlCache(urlKey, context);

		// This checks for null only: an empty cached string enters this branch, where new
		// JSONObject throws and loadFail is called with no network request.
		if (cacheConfigString != null) {
			ArrayList<SSQ_History> quanguoList = new ArrayList<SSQ_History>();
			// 存在缓存，则直接返回
			try {
				JSONObject jsonObject = new JSONObject(cacheConfigString);
				// getJSONArray throws JSONException when the key is absent or not an array, which
				// makes the whole call report loadFail.
				JSONArray jsonArray = jsonObject.getJSONArray("lotterys");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					SSQ_History ssq_History = new SSQ_History();
					// All seven keys must be present; getString throws for a missing one and fails
					// the whole call, discarding entries already built.
					String qihao = jobj.getString("期号");
					String kaijiangDate = jobj.getString("开奖日期");
					String kaijiangHaoma = jobj.getString("开奖号码");
					String yidengjiang = jobj.getString("一等奖");
					String zhushu = jobj.getString("注数");
					String erdengjiang = jobj.getString("二等奖");
					String jiangchi = jobj.getString("奖池");

					// For "01 02 03 04 05 06 07", red becomes "01   02   03   04   05   06   " and
					// blue "07". Blue numbers get no separator, so "07 11" gives "0711", and fewer
					// than seven numbers leave blue empty.
					Pattern pattern = Pattern.compile("\\d{2}");
					Matcher m = pattern.matcher(kaijiangHaoma);
					String red = "";
					String blue = "";
					int j = 0;
					// the first six numbers are red, the rest blue
					while (m.find()) {
						if (j > 5) {
							blue = blue + m.group(0);
						} else {
							red = red + m.group(0) + "   ";
						}
						j++;
					}
					ssq_History.setRed(red);
					ssq_History.setBlue(blue);
					ssq_History.setErdengjiang(erdengjiang);
					ssq_History.setJiangchi(jiangchi);
					ssq_History.setKaijiangDate(kaijiangDate);
					ssq_History.setQihao(qihao);
					ssq_History.setYidengjiang(yidengjiang);
					ssq_History.setZhushu(zhushu);
					quanguoList.add(ssq_History);

				}

				// Reached only when every entry parses. On any exception, loadFail is called
				// instead.
				dataHandler.loadSuccess(quanguoList);
			} catch (JSONException e) {
				e.printStackTrace();
				dataHandler.loadFail(e.getMessage());
			} catch (Exception e) {
				// Other exceptions, such as a ClassCastException for a non-object array element,
				// are reported the same way with their message.
				e.printStackTrace();
				dataHandler.loadFail(e.getMessage());
			}

		} else {
			client.get(url, params, mResponseHandler = PendingHandlers.keep(new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					PendingHandlers.release(this);
					// An empty body is reported as success with null data and is not cached.
					if (TextUtils.isEmpty(content)) {
						dataHandler.loadSuccess(null);
					} else {
						// Stored only after the whole body parses, so later calls take the cache
						// branch only for a body that parsed.
						ArrayList<SSQ_History> quanguoList = new ArrayList<SSQ_History>();
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(content);
							// The same parse as the cache branch; any exception below skips both
							// the cache write and loadSuccess.
							JSONArray jsonArray = jsonObject.getJSONArray("lotterys");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj = (JSONObject) jsonArray.get(i);
								SSQ_History ssq_History = new SSQ_History();
								String qihao = jobj.getString("期号");
								String kaijiangDate = jobj.getString("开奖日期");
								String kaijiangHaoma = jobj.getString("开奖号码");
								String yidengjiang = jobj.getString("一等奖");
								String zhushu = jobj.getString("注数");
								String erdengjiang = jobj.getString("二等奖");
								String jiangchi = jobj.getString("奖池");

								Pattern pattern = Pattern.compile("\\d{2}");
								Matcher m = pattern.matcher(kaijiangHaoma);
								String red = "";
								String blue = "";
								int j = 0;
								while (m.find()) {
									if (j > 5) {
										blue = blue + m.group(0);
									} else {
										red = red + m.group(0) + "   ";
									}
									j++;
								}
								ssq_History.setRed(red);
								ssq_History.setBlue(blue);
								ssq_History.setErdengjiang(erdengjiang);
								ssq_History.setJiangchi(jiangchi);
								ssq_History.setKaijiangDate(kaijiangDate);
								ssq_History.setQihao(qihao);
								ssq_History.setYidengjiang(yidengjiang);
								ssq_History.setZhushu(zhushu);
								quanguoList.add(ssq_History);

							}
							// Reached only if all entries parse. An exception calls loadFail
							// instead.
							ConfigCache.setUrlCache(content, urlKey);
							dataHandler.loadSuccess(quanguoList);
						} catch (JSONException e) {
							e.printStackTrace();
							// The message comes from the exception, not the response, so loadFail
							// here gets parse text while onFailure passes the reply body.
							dataHandler.loadFail(e.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
							dataHandler.loadFail(e.getMessage());
						}

					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					PendingHandlers.release(this);
					// Passes the failure body string; the Throwable is only handed to the
					// superclass.
					dataHandler.loadFail(content);
				}
			}));
		}

	}

}
