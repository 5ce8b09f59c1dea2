/*
 * Shows one lottery's trend features as a grid and opens the chosen trend in TrendFragment.
 * onCreateView reads the lottery key and builds the cache key before initViews, which resolves the
 * trend config, binds the header, attaches the adapter and starts loading. Items from the local
 * cache are shown first; the MasterRankApi reply then replaces them and is cached. On error a
 * URL-keyed config cache is tried instead. The adapter and the responses share the featureItems
 * list, so a refresh means refilling that list and notifying the adapter.
 */
package com.pelmebex.common.trendv2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.pelmebex.common.cache.ConfigCacheUtil;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.common.util.ViewHolder;
import com.pelmebex.common.util.ViewHolderAdapter;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendFeatureFragment extends FragmentBase implements ResponseListener {

	private GridView featureGrid;
	private String lotteryKey;
	private TrendUtil.TrendConfig trendInfo;
	ViewHolderAdapter<TrendOption> featureAdapter;
	ArrayList<TrendOption> featureItems = new ArrayList<>();
	/**
	 * Local cache slot for the last successful trend response, one per lottery key.
	 */
	private String cacheKey;

	/**
	 * Opens url in the embedded browser after appending query parameters; each append picks '&' or
	 * '?' by whether a '?' appears past index 0.
	 */
	private void openWebPage(String url){
		User user = UserManager.getInstance().getUser();
		String encodeDeviceId;
		try {
			// If UTF-8 encoding throws, the raw device id is appended instead.
			encodeDeviceId = URLEncoder.encode(SysInfo.deviceId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			encodeDeviceId = SysInfo.deviceId;
			e.printStackTrace();
		}

		String prefix = "?";

		// Session parameters are added only for a signed-in user; for example
		// h5Domain/#/BigDataSuggestion, which has no '?', becomes
		// h5Domain/#/BigDataSuggestion?deviceId=…&sid=…&wangcai_id=….
		if (user != null)
		{
			if (url.indexOf("?") > 0)
			{
				url += "&deviceId=" + encodeDeviceId;
				url += "&sid=" + user.sessionId;
				url += "&wangcai_id=" + user.id;
			}
			else
			{
				url += "?deviceId=" + encodeDeviceId;
				url += "&sid=" + user.sessionId;
				url += "&wangcai_id=" + user.id;
			}
		}

		// Any failure reading or encoding the saved address is caught, so the page still opens
		// without the lbs parameter.
		try {
			SharedPreferences sp = getActivity().getSharedPreferences(SysInfo.packageName + "_preferences", Context.MODE_PRIVATE);
			String address = sp.getString("gpsAddress", null);
			if (!TextUtils.isEmpty(address)){
				if (url.indexOf("?") > 0)
				{
					url += "&lbs=" + URLEncoder.encode(address, "utf-8");
				}
				else
				{
					url += "?lbs=" + URLEncoder.encode(address, "utf-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 附加客户端版本与渠道参数
		url += ((url.indexOf("?") > 0 ? "&" : prefix) + "version_name=" + SysInfo.clientVersionName
				+"&version_code=" + SysInfo.clientVersionCode
				+"&android_version=" + SysInfo.androidVersionNumber
				+ "&channel=" + SysInfo.channel
				+ "&package_name=" + SysInfo.packageName);

		AndroidUtil.openUrlWithEmbedBrowser(url, getActivity());
	}

	private void initViews(View rootView){
		featureGrid = (GridView)rootView.findViewById(R.id.featureview);

		ImageView extraBtn = (ImageView)rootView.findViewById(R.id.extraBtn);
		((TextView)rootView.findViewById(R.id.tvBigData)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openWebPage(SettingManager.getInstance().h5Domain + "/#/BigDataSuggestion");

			}
		});

		LinearLayout.LayoutParams adParms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 按 1080:249 的比例计算高度
		adParms.height = (CommonUtils.getScreenHeight(getActivity()) - CommonUtils.dpToPx(getActivity(), 30.0F)) * 249 / 1080;
		adParms.setMargins(CommonUtils.dpToPx(getActivity(), 15.0F), 0, CommonUtils.dpToPx(getActivity(), 15.0F), CommonUtils.dpToPx(getActivity(), 15.0F));

		// With no trend config the method returns before the header, grid and loading are set up,
		// so the grid gets no adapter.
		trendInfo = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryKey));
		if (trendInfo == null)
			return;

		// The adapter is set before loading so that cached items shown by loadTrendData reach the
		// grid at once through notifyDataSetChanged.
		bindTrendHeader(rootView);
		setupFeatureGrid();
		loadTrendData();


	}
	private void setupFeatureGrid() {
		// The adapter wraps featureItems itself, so later clear and addAll calls on that list
		// change what the grid shows.
		featureAdapter = new ViewHolderAdapter<TrendOption>(getActivity(), featureItems, R.layout.text_query) {
			@Override
			public void convert(ViewHolder helper, final TrendOption option) {
				if (option == null)
					return;
				helper.setText(R.id.tv_name, option.name);
				helper.findView(R.id.tv_name).setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onDebouncedClick(View v) {
						// Only the option named 基本走势 sends an analytics event; every option opens
						// TrendFragment with the lottery key, the option key as trend_group and
						// the option name as title.
						if ("基本走势".equals(option.name)) {
							AnalyticsManager.getInstance().trackEvent("ZouShiTuPage_AllPage_Open", "value", "基本走势");
						}
						MultiTabActivity.startFragmentSpec(TrendFeatureFragment.this.getActivity(), new FragmentSpec(TrendFragment.class)
								.putStringArg("lottery_key", lotteryKey).putStringArg("trend_group", option.key).putStringArg("title", option.name));
					}
				});
			}
		};
		featureGrid.setAdapter(featureAdapter);
	}

	private void loadTrendData() {

		// Cached JSON is shown at once when present; a parse error is only logged, and the network
		// request below is sent in every case.
		String cached = null;
		try {
			cached = CacheUtil.getCacheString(getActivity(), cacheKey);
			if (!TextUtils.isEmpty(cached)) {
				JSONObject jsonObject = new JSONObject(cached);
				showTrendItems(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MasterRankApi.getInstance().loadTrend(0, lotteryKey, this,false);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_trend_feature, container, false);
		// lotteryKey and cacheKey must be set before initViews, which reads both; for example key
		// daletou gives cache key TRENDFEATURE_CACHE_KEYdaletou.
		lotteryKey = getArguments().getString("lottery_key");
		cacheKey = "TRENDFEATURE_CACHE_KEY" + lotteryKey;
		setupTitleBarWithText(rootView, "走势图");
		setupShareButton(rootView, "手机上非常强大的走势图软件，推荐你试试",
				"专业彩票资讯，预测，技巧文章大全", "http://a.app.qq.com/o/simple.jsp?pkgname="+SysInfo.packageName);
		initViews(rootView);

		// 底部横幅广告
		String adPositionId = "zoushi-bottom-banner";
		// The bottom banner is requested for position zoushi-bottom-banner into the ad_container
		// view, with a plain AdListenerAdapter.
		AdvertisementFrameLayout targetView = (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_container);
		AdListenerAdapter customAdListener = new AdListenerAdapter();
		AdContext adContext = new AdContext(getActivity(), targetView);
		AdManager.getInstance().showAd(adPositionId, customAdListener, adContext);

		return rootView;
	}

	@Override
	public boolean onError(int requestId, Object errorCode, Object errorMessage) {
		// Falls back to the config cache stored under the request URL, a separate store from
		// cacheKey; a non-empty entry is shown, the progress dialog is hidden and true is returned
		// as handled.
		try {
			String url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/trend?lotteryKey="+lotteryKey);
			String json = ConfigCacheUtil.readConfig(url, getActivity());
			if (!TextUtils.isEmpty(json)) {
				hideProgressDialog2();
				JSONObject jsonObject = new JSONObject(json);
				ArrayList<TrendOption> list = ResponseParser.parseTrendList(jsonObject);
				// The grid's items are replaced with the cached list.
				if (featureItems != null) {
					featureItems.clear();
					featureItems.addAll(list);
					if (featureAdapter != null) {
						featureAdapter.notifyDataSetChanged();
					}
				}
				return true;
			}
		}catch (Exception e){
			// 缓存不可用时交给默认错误处理
		}
		return super.onError(requestId, errorCode, errorMessage);
	}

	@Override
	public void onSuccess(int requestId, Object response, Object callbackData) throws Exception {
		// The raw response is cached before parsing, so the next load shows it even if parsing
		// below throws.
		CacheUtil.putCacheString(getActivity(), cacheKey, response.toString());
		JSONObject jsonObject = (JSONObject) response;
		showTrendItems(jsonObject);
	}
	private void showTrendItems(JSONObject jsonObject) throws JSONException {
		// Parsing happens before clearing, so a JSONException leaves the current items untouched.
		ArrayList<TrendOption> list = ResponseParser.parseTrendList(jsonObject);

		if (featureItems != null) {
			featureItems.clear();
			featureItems.addAll(list);
			if (featureAdapter != null) {
				featureAdapter.notifyDataSetChanged();
			}
		}
	}
	private void bindTrendHeader(View rootView) {
		// The config's mode field is used as a drawable resource id, and 0 falls back to the
		// default lottery icon.
		int iconRes = trendInfo.mode;
		if (iconRes == 0)
			iconRes = R.drawable.ic_lottery_default;
		((ImageView)rootView.findViewById(R.id.img)).setBackgroundResource(iconRes);
		((TextView)rootView.findViewById(R.id.tv_name)).setText(trendInfo.displayName);
	}
}
