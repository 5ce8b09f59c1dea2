/*
 * Hosts the prediction screen: a ViewPager of PredictionChildFragment pages, one per entry in
 * tabs, linked to a TabLayout. It adds an options popup and a button that opens a web page for the
 * current tab's lottery. It also keeps seven locally cached guide images: onCreateView and
 * onVisible check whether all files exist and, if not, start a download through
 * PredictionImagePresenter, whose result comes back in onMapLoaded and is merged into guidePaths.
 * hasGuide gates the popup's guide entry and the first-visit guide dialog, and wantGuide lets a
 * guide tap made before the images are ready open the dialog once they arrive. The login check
 * before the web page is opened answers through onSuccess or onError under CHECKLOGIN_STATUS.
 */
package com.pelmebex.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.pelmebex.activity.WebViewForPayActivity;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.contract.ContextListPresenter;
import com.pelmebex.common.forecast.callback.MapCallback;
import com.pelmebex.common.fragment.MyPredictionFragment;
import com.pelmebex.common.fragment.SearchFragment;
import com.pelmebex.common.presenter.PredictionImagePresenter;
import com.pelmebex.common.trend.LotteryPickerPopup;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.PopupMenu;
import com.pelmebex.core.view.PredictionLeadPageDialog;
import com.pelmebex.core.view.webview.WebviewFragmentWithRefreshOnResume;
import com.pelmebex.login.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mango.common.navigation.FragmentSpec;

import org.json.JSONObject;

/**
 * 预测*
 */

@SuppressWarnings("serial")
public class PredictionFragment extends FragmentBase implements OnClickListener, MapCallback, ResponseListener {

	private List<String> guideImages;
	private ViewPager viewPager;
	private PopupMenu popupMenu;
	private HashMap<Integer, String> guidePaths;
	private ContextListPresenter guideDownloader;
	/**
	 * Index of the selected page, updated by the page-change listener and used to pick the lottery
	 * key for the web page.
	 */
	private int currentPage = 0;
	/**
	 * downloading stops a second download from starting while one runs and is cleared by
	 * onMapLoaded or onEmpty; pressed mirrors the cached flag recording that the first-visit guide
	 * dialog was shown.
	 */
	private boolean hasGuide = false, pressed = false, wantGuide = false, downloading = false;
	private PredictionPagerAdapter pagerAdapter;

	// 目前是5个

	private ArrayList<PredictionTab> tabs = new ArrayList<PredictionTab>() {
		{
			add(new PredictionTab("双色球", "shuangseqiu", "shuangseqiu_price"));
			add(new PredictionTab("大乐透", "daletou", "daletou_price"));
			add(new PredictionTab("福彩3D", "fucai3d", "fucai3d_price"));
			add(new PredictionTab("排列三", "pailie3", "pailie3_price"));
			add(new PredictionTab("七乐彩", "qilecai", "qilecai_price"));
		}
	};

	/**
	 * Maps indexes 0 to 6 to the expected image paths in the picture cache directory; when storage
	 * is unavailable the map stays empty, so allGuideReady reports false.
	 */
	private void initGuidePaths() {
		guidePaths = new HashMap<Integer, String>();
		if (StorageUtils.isStorageAvailable()) {
			String cacheRoot = StorageUtils.getSubDirPath(StorageUtils.getFileTypeDir(
					DoubleBallApplication.getInstance(), StorageUtils.FileTypeEnum.PICTURE), "imagecache");
			for (int i = 0; i < 7; i++) {
				String guide = cacheRoot + "/prediction_lead" + i + ".jpg";
				guidePaths.put(i, guide);
			}
		}
	}

	class PredictionTab {
		PredictionTab(String tabName, String lotteryKey, String tagkey2) {
			name = tabName;
			key = lotteryKey;
			priceKey = tagkey2;
		}

		String name, key, priceKey;
	}

	/**
	 * Pages are created once by setupPager and kept in a list, so getItem returns the same
	 * instance for a position instead of building a new one.
	 */
	class PredictionPagerAdapter extends FragmentPagerAdapter {
		/**
		 * 内部类
		 */

		private List<PredictionChildFragment> pages = new ArrayList<PredictionChildFragment>();

		void addPage(String title, String tagKey2) {
			pages.add(PredictionChildFragment.newInstance(title, tagKey2));
		}

		public PredictionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Falls back to the first tab's name when the position is outside tabs.
			try {
				return tabs.get(position).name;
			} catch (Exception e) {
				e.printStackTrace();
				return tabs.get(0).name;
			}
		}

		/**
		 * The key comes from LotteryPickerPopup.lotteryKeys at the same position, not from tabs.
		 */
		public String getKey(int position) {
			return LotteryPickerPopup.lotteryKeys[position];
		}
	}

	private void initView(View rootView) {

		CommonUtils.setTextById(rootView, R.id.page_header_title, "旺彩预测");
		CommonUtils.setClickListenerForIds(rootView, this, R.id.back_btn, R.id.introduction);
		CommonUtils.setChildVisibility(rootView, R.id.introduction, View.VISIBLE);
		popupMenu = PopupMenu.inflateMenu(getActivity(), R.layout.popup_predictionfragment,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The publish entry is shown only for the package name checked here, and the guide entry
		// only if hasGuide is already true; onVisible and onMapLoaded update the guide entry
		// later.
		CommonUtils.setViewVisibility(popupMenu.getContentView(), R.id.pp_prediction_publish,
				SysInfo.packageName.equals("com.pelmebex.doubleball") ? View.VISIBLE : View.GONE);
		CommonUtils.setViewVisibility(popupMenu.getContentView(), R.id.pp_prediction_skill, hasGuide ? View.VISIBLE
				: View.GONE);
		popupMenu.bindClickListeners(this, R.id.pp_prediction_mypre, R.id.pp_prediction_publish,
				R.id.pp_prediction_skill, R.id.pp_prediction_search, R.id.pp_prediction_desc,
				R.id.pp_prediction_content);

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		setupPager();
		TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		// Opens on the first tab whose name is contained in the app name; if none matches, the
		// pager stays on page 0.
		for (int i = 0; i <tabs.size(); i++) {
			String name = tabs.get(i).name;
			if (SysInfo.appName.contains(name)) {
				viewPager.setCurrentItem(i, false);
				break;
			}

		}

		// With a current user, the server is asked whether the session is still logged in and the
		// answer opens the web page; with no user the page opens without a session id.
		rootView.findViewById(R.id.go_plan).setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				try {
					if (pagerAdapter == null) {
						return;
					}
					User user = User.getCurrentUser();
					if (user != null) {
						MasterRankApi.getInstance().loadLoginStatus(CHECKLOGIN_STATUS, PredictionFragment.this);
					} else {
						openPredictionWeb(false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void setupPager() {

		pagerAdapter = new PredictionPagerAdapter(getChildFragmentManager());
		for (int i = 0; i < tabs.size(); i++) {
			pagerAdapter.addPage(tabs.get(i).key, tabs.get(i).priceKey);
		}
		viewPager.setAdapter(pagerAdapter);
		// The offscreen limit equals the tab count, so all pages are kept once created.
		viewPager.setOffscreenPageLimit(tabs.size());

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;

			}

		});

	}

	/**
	 * Builds the predictcountindex URL for the selected tab's key; when logined is true and a user
	 * exists, the session id is appended as sid.
	 */
	private void openPredictionWeb(boolean logined) {
		Intent intent = new Intent(getActivity(), WebViewForPayActivity.class);
		intent.putExtra("title", "");
		if (logined) {
			intent.putExtra(
					"url",
					ApiUrlBuilder.getInstance().buildUrl(
							"v7/predict/predictcountindex?lottery_key=" + pagerAdapter.getKey(currentPage)
									+ (User.getCurrentUser() != null ? "&sid=" + User.getCurrentUser().sessionId : "")));

		} else {
			intent.putExtra("url", ApiUrlBuilder.getInstance().buildUrl(
					"v7/predict/predictcountindex?lottery_key=" + pagerAdapter.getKey(currentPage)));
		}
		intent.putExtra("lottery_key", pagerAdapter.getKey(currentPage));
		startActivity(intent);
	}

	@Override
	public void onEmpty() {
		downloading = false;
	}

	/**
	 * Skipped when offline or while a download runs. Clearing guidePaths first means allGuideReady
	 * sees fewer than seven entries until onMapLoaded refills the map.
	 */
	private void downloadGuides() {
		if (!CommonUtils.isNetworkAvailable(getActivity()) || downloading) {
			return;
		}

		guidePaths.clear();
		fillGuideUrls();
		downloading = true;
		guideDownloader = new PredictionImagePresenter();
		guideDownloader.attachView(this);
		guideDownloader.loadItems(getActivity(), guideImages);
	}

	private void fillGuideUrls() {
		guideImages = new ArrayList<String>();
		guideImages.add("http://images.example/yindao1.png");
		guideImages.add("http://images.example/yindao2.png");
		guideImages.add("http://images.example/yindao3.png");
		guideImages.add("http://images.example/yindao4.png");
		guideImages.add("http://images.example/yindao5.png");
		guideImages.add("http://images.example/yindao6.png");
		guideImages.add("http://images.example/yindao7.png");
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.back_btn) {
			getActivity().finish();

		} else if (id == R.id.introduction) {
			popupMenu.showAsDropDown(v);

		} else if (id == R.id.pp_prediction_mypre) {
			UserManager.getInstance().ensureLogin(getActivity(), new FragmentSpec(MyPredictionFragment.class));

		} else if (id == R.id.pp_prediction_publish) {
			// 发布预测
			FragmentSpec spec = WebviewFragmentWithRefreshOnResume.createSpec(
					MasterRankApi.getInstance().buildMasterLogin("master_home_page_v1"), "加载中...", true, true,
					true, false)
					.putBooleanArg("ksenfp_c0032_", true)
					.putBooleanArg("KUWTAST_c0032_", true)
					.setShowTitle(false);

			UserManager.getInstance().ensureLogin(getActivity(), spec);

		} else if (id == R.id.pp_prediction_skill) {
			// With guides missing, the tap is remembered in wantGuide and a download starts;
			// onMapLoaded opens the dialog if all images are then present.
			if (hasGuide) {
				// 技巧
				PredictionLeadPageDialog dialog = new PredictionLeadPageDialog(getActivity(), guidePaths);
				dialog.show();
			} else {
				// 是否尝试着重新获取？？？
				wantGuide = true;
				downloadGuides();
			}

		} else if (id == R.id.pp_prediction_desc) {

			CommonUtils.openWebPage(getActivity(), PLAIN_URL);

		} else if (id == R.id.pp_prediction_search) {

			UserManager.getInstance().ensureLogin(getActivity(), new FragmentSpec(SearchFragment.class));
		} else if (id == R.id.pp_prediction_content) {
			// 点击空白部分，收起
			popupMenu.dismiss();
		}
	}

	private static final String PLAIN_URL = "/html/rank_plain";

	private static final int CHECKLOGIN_STATUS = 9;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.predication_home, container, false);
		initGuidePaths();
		// Example: on a first run none of the seven files exist, so hasGuide is false and the
		// download starts before initView builds the popup with the guide entry hidden.
		hasGuide = allGuideReady(guidePaths);
		if (!hasGuide) { // 没有完全ready
			downloadGuides();
		}
		initView(rootView);

		return rootView;
	}

	@Override
	public boolean onError(int api, Object data, Object rawData2) {
		// A failed login check still opens the web page as logged in, with the session id if a
		// user exists.
		if (api == CHECKLOGIN_STATUS) {
			openPredictionWeb(true);
			return false;
		}
		return super.onError(api, data, rawData2);
	}

	@Override
	public void onSuccess(int api, Object data, Object rawData2) throws Exception {
		// is_login other than 1 opens the page without a session and logs the user out locally; 1
		// opens it with the session id.
		if (api == CHECKLOGIN_STATUS) {
			JSONObject object = (JSONObject) data;
			JSONObject json = object.optJSONObject("data");
			int is_login = json.optInt("is_login");
			if (is_login != 1) {
				openPredictionWeb(false);
				User.logOut(getActivity());

			} else {
				openPredictionWeb(true);
			}
		}

	}

	@Override
	public void onVisible() {
		super.onVisible();
		// The first-visit dialog is offered only when all guides are present and the cached flag
		// is unset, and the flag is written true right after, so it appears once; under the
		// package name checked below the flag is forced true beforehand, so the dialog does not
		// show there.
		pressed = CacheUtil.getCacheBoolean(getActivity(), "isPredictionPressed");
		if (guidePaths == null) {
			initGuidePaths();
		}
		hasGuide = allGuideReady(guidePaths);
		if ("fucai3d.main".equals(SysInfo.packageName)) {
			pressed = true;
			if (getActivity() != null) {
				CacheUtil.putCacheBoolean(getActivity(), "isPredictionPressed", pressed);
			}
		}
		if (getActivity() != null && hasGuide && !pressed) {
			CommonDialogs.showPredictionLeadDialog(getActivity(), new OnClickListener() {

				@Override
				public void onClick(View v) {

					PredictionLeadPageDialog dialog = new PredictionLeadPageDialog(getActivity(), guidePaths);
					dialog.show();

				}
			});

			CacheUtil.putCacheBoolean(getActivity(), "isPredictionPressed", true);

		}
		if (getActivity() != null) {
			CommonUtils
					.setViewVisibility(popupMenu.getContentView(), R.id.pp_prediction_skill, hasGuide ? View.VISIBLE
							: View.GONE);
		}

		// Each time the page becomes visible without complete guides, another download is
		// attempted.
		if (!hasGuide && getActivity() != null) { // 每次页面可见的时候，都来尝试下载

			downloadGuides();

		}

	}

	/**
	 * Needs at least seven entries; then each key from 0 to size-1 passes if its path is empty or
	 * missing from the map, or if the file exists. Example: seven paths with prediction_lead3.jpg
	 * absent returns false at i = 3.
	 */
	private boolean allGuideReady(HashMap<Integer, String> paths) {
		if (paths != null && paths.size() >= 7) {

			for (int i = 0; i < paths.size(); i++) {
				if (!TextUtils.isEmpty(paths.get(i)) && !new File(paths.get(i)).exists()) {
					return false;
				}
			}
			return true;

		} else {
			return false;
		}
	}

	@Override
	public void onMapLoaded(HashMap<Integer, String> resultMap) {

		// Cleared first so that a later downloadGuides call can run again.
		downloading = false;

		// Entries from resultMap add to or overwrite guidePaths by index.
		guidePaths.putAll(resultMap);

		hasGuide = allGuideReady(guidePaths);

		if (hasGuide && wantGuide) {

			wantGuide = false;
			if (getActivity() != null) {
				PredictionLeadPageDialog dialog = new PredictionLeadPageDialog(getActivity(), guidePaths);
				dialog.show();
			}
		}
		// popupMenu is null until initView runs, so the guide entry is updated only once the popup
		// exists.
		if (popupMenu != null) {

			hasGuide = allGuideReady(guidePaths);

			CommonUtils
					.setViewVisibility(popupMenu.getContentView(), R.id.pp_prediction_skill, hasGuide ? View.VISIBLE
							: View.GONE);
		}
	}
}
