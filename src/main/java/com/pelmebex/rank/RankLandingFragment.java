/*
 * Shows expert rankings as a tabbed pager with one list page per lottery key, taking keys and
 * titles from the static arrays on LotteryPickerPopup. onCreateView restores the last tab
 * position, sets up a hover ad and a "more" menu, then builds the pager at once or leaves it to
 * resumeIfNeeded when the "key_is_need_refresh" argument is true. RankPagerAdapter fills pages
 * lazily: every page first gets a loading layout, and a list backed by a RankAdapter is added only
 * for the initial position or when a page is selected. Tapping the hover ad with no target URL
 * checks the session through request code 9, and onSuccess or onError then open the count index
 * web page with or without the session id. The static arrays are shared state: updateTabOrder
 * replaces them, and the adapter, tab titles and analytics all index into them, so keys and names
 * must stay parallel and the same length.
 */
package com.pelmebex.rank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.pelmebex.activity.WebViewForPayActivity;
import com.pelmebex.common.fragment.FavouriteFragment;
import com.pelmebex.common.fragment.SearchFragment;
import com.pelmebex.common.trend.LotteryPickerPopup;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.PagerSlidingTabStrip;
import com.pelmebex.core.view.PopupMenu;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.core.view.webview.WebviewFragmentWithRefreshOnResume;
import com.pelmebex.login.UserManager;

import java.util.HashMap;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AppPosition;
import main.com.advertisement.uniad.core.config.SingleItemAppPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.FragmentSpec;

import org.json.JSONObject;

/**
 * Handles its own menu clicks and, as a ResponseListener, receives the result of the request with
 * code 9.
 */
public class RankLandingFragment extends FragmentBase implements View.OnClickListener, ResponseListener  {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private CommonViewStatusLayout statusLayout;
	private PopupMenu moreMenu;
	private ImageView adHoverImage;
	private View adHoverClose;

	/**
	 * Keeps initPager from building a second adapter; onCreateView resets it so each new view
	 * hierarchy gets its own pager.
	 */
	private boolean pagerInitialized = false;
	private RankPagerAdapter pagerAdapter;
	/**
	 * Preferences key for the last selected tab position. It stores a position, not a lottery key,
	 * so it maps to whichever key sits at that index in the current order.
	 */
	private String lastIndexKey = "Pager_Last_Index";
	/**
	 * Restored from preferences in onCreateView and updated by the tab strip listener;
	 * openCountIndexPage uses it to pick the lottery key.
	 */
	private int currentIndex = 0;
	/**
	 * Taken from the "belong_model" argument and set to "shuangseqiu" when empty; it sets the tab
	 * order and whether the apply menu item is shown.
	 */
	private String belongModel;

	/**
	 * Builds the pager only when none exists yet and the network is up. When offline and not yet
	 * built it shows the network error, and once built it does nothing.
	 */
	private void initPager(){
		if(!pagerInitialized && CommonUtils.isNetworkAvailable(getActivity())){
			pagerAdapter = new RankPagerAdapter(currentIndex);
			// With five keys, a limit of 5 keeps every page on either side of the current one
			// attached after it has been created.
			viewPager.setOffscreenPageLimit(5);
			viewPager.setAdapter(pagerAdapter);
			// The adapter is also the page change listener, so selecting a page adds its list on
			// demand.
			viewPager.addOnPageChangeListener(pagerAdapter);
			pagerInitialized = true;
			viewPager.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(currentIndex);

			statusLayout.setVisibility(View.GONE);

			// The tip dialog shows once per install, because the flag is saved right after the
			// first display.
			if(!PrefsHelper.getInstance().getBoolean("key_ranklist_tip")){
				CommonDialog.displayDialog(getActivity(), "重要提示", "1. 专家的预测仅供参考, 预测成绩有起伏，可以先观察几期，谨慎购买，不要盲从。\n\n2. 收费专家的预测号码会在开奖10分钟前提前公布。", "知道了", false);
				PrefsHelper.getInstance().putBoolean("key_ranklist_tip", true);
			}

		}else if(!pagerInitialized && !CommonUtils.isNetworkAvailable(getActivity())){
			statusLayout.getViewStatusManager().showNetworkError();
		}
	}

	/**
	 * Puts the model's own lottery first by replacing the static key and name arrays, then resets
	 * the tab titles. For "daletou" the keys become daletou, fucai3d, shuangseqiu, pailie3,
	 * qilecai. An unrecognised model leaves the arrays unchanged but still resets the titles.
	 * Because the fields are static, the new order stays in place for every reader of
	 * LotteryPickerPopup.
	 */
	private void updateTabOrder(){
		// 根据所属彩种调整彩种顺序，将其放在首位

		if(!TextUtils.isEmpty(belongModel)){
			// Each branch writes keys and names in the same order, so an index into one array
			// matches the other.
			if(belongModel.equals("shuangseqiu")){
				LotteryPickerPopup.lotteryKeys = new String[]{"shuangseqiu", "daletou", "fucai3d", "pailie3", "qilecai"};
				LotteryPickerPopup.lotteryNames = new String[]{"双色球", "大乐透", "福彩3D", "排列3", "七乐彩"};
			}else if(belongModel.equals("daletou")){
				LotteryPickerPopup.lotteryKeys = new String[]{"daletou", "fucai3d", "shuangseqiu", "pailie3", "qilecai"};
				LotteryPickerPopup.lotteryNames = new String[]{"大乐透", "福彩3D", "双色球", "排列3", "七乐彩"};
			}else if(belongModel.equals("fucai3d")){
				LotteryPickerPopup.lotteryKeys = new String[]{"fucai3d", "shuangseqiu", "daletou", "pailie3", "qilecai"};
				LotteryPickerPopup.lotteryNames = new String[]{"福彩3D", "双色球", "大乐透", "排列3", "七乐彩"};
			}else if(belongModel.equals("pailie3")){
				LotteryPickerPopup.lotteryKeys = new String[]{"pailie3", "shuangseqiu", "daletou", "fucai3d", "qilecai"};
				LotteryPickerPopup.lotteryNames = new String[]{"排列3", "双色球", "大乐透", "福彩3D", "七乐彩"};
			}else if(belongModel.equals("qilecai")){
				LotteryPickerPopup.lotteryKeys = new String[]{"qilecai", "pailie3", "shuangseqiu", "daletou", "fucai3d"};
				LotteryPickerPopup.lotteryNames = new String[]{"七乐彩", "排列3", "双色球", "大乐透", "福彩3D"};
			}
			tabStrip.setTabTitle(LotteryPickerPopup.lotteryNames);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.goto_search){
			AnalyticsManager.getInstance().trackEvent("Prediction_AllPage_Open", "value", "搜索专家");
			UserManager.getInstance().ensureLogin(v.getContext(),new FragmentSpec(SearchFragment.class, null));
		}else if(id == R.id.goto_myfavorite){
			AnalyticsManager.getInstance().trackEvent("Prediction_AllPage_Open", "value", "收藏专家");
			UserManager.getInstance().ensureLogin(v.getContext(), new FragmentSpec(FavouriteFragment.class, null));
		}else if(id == R.id.goto_predict){
			AnalyticsManager.getInstance().trackEvent("Prediction_AllPage_Open", "value", "申请专家");
			// The spec wraps the URL from buildMasterLogin and adds two boolean arguments before
			// it is handed to ensureLogin.
			FragmentSpec spec = WebviewFragmentWithRefreshOnResume.createSpec(MasterRankApi.getInstance().buildMasterLogin("master_home_page_v1"), "加载中...", true, true, true, false).
					putBooleanArg("ksenfp_c0032_",true).putBooleanArg("KUWTAST_c0032_",true);
			UserManager.getInstance().ensureLogin(getActivity(),spec);
		}else if(id == R.id.rank_back_btn){
			getActivity().finish();
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The saved position is read before the pager is built so that RankPagerAdapter starts on
        // the restored tab.
        View rootView = inflater.inflate(R.layout.fragment_rank_landing, container, false);
		currentIndex = PrefsHelper.getInstance().getIntOrDefault(lastIndexKey, 0);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.PagerTabStrip);
		tabStrip.setTabTitle(LotteryPickerPopup.lotteryNames);

		// Requires an arguments Bundle; without one getString is called on null and throws.
		belongModel = getArguments().getString("belong_model");
		if(TextUtils.isEmpty(belongModel)){
			belongModel = "shuangseqiu";
		}

		CommonUtils.setClickListenerById(rootView, R.id.set_btn, this);

		adHoverImage = (ImageView) rootView.findViewById(R.id.ad_hover);
		adHoverClose = rootView.findViewById(R.id.ad_hover_close);

		adHoverClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adHoverImage.setVisibility(View.GONE);
				adHoverClose.setVisibility(View.GONE);
			}
		});

		// 给预测首页添加浮层广告，点击可单独跳转，或跳转到订单数首页

		AppPosition position = AdManager.getInstance().getAdConfig().getDisplayConfig("yu-ce-popup-hover");

		// The hover ad appears only when the config is a SingleItemAppPosition wrapping a
		// WangcaiAdPosition; in every other case the image and its close button are hidden.
		if (position instanceof SingleItemAppPosition) {
			AdPosition adPosition = ((SingleItemAppPosition) position).adPositionConfig;
			if (adPosition instanceof WangcaiAdPosition) {
				final WangcaiAdPosition wangcaiPosition = (WangcaiAdPosition) adPosition;
				AndroidUtil.displayImageToImageView(wangcaiPosition.imageUrl, adHoverImage, null, getContext(), null);
				adHoverClose.setVisibility(View.VISIBLE);

				adHoverImage.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onDebouncedClick(View view) {
						// With a target URL the click goes to the ad click handler; without one it
						// opens the count index page for the current tab.
						if (!TextUtils.isEmpty(wangcaiPosition.targetUrl)) {
							AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(wangcaiPosition, getActivity());
						} else {
							// pagerAdapter is null while the pager is unbuilt (offline or
							// deferred), and openCountIndexPage needs it to look up the lottery
							// key.
							if (pagerAdapter == null) {
								return;
							}

							AnalyticsManager.getInstance().trackEvent("Prediction_AllPage_Open", "value", "整体分析");

							// A logged-in user's session is checked first, and the answer arrives
							// in onSuccess or onError under request code 9.
							if (User.getCurrentUser() != null) {
								MasterRankApi.getInstance().loadLoginStatus(9, RankLandingFragment.this);
							} else {
								openCountIndexPage(false);
							}
						}
					}
				});

			} else {
				adHoverImage.setVisibility(View.GONE);
				adHoverClose.setVisibility(View.GONE);
			}
		} else {
			adHoverImage.setVisibility(View.GONE);
			adHoverClose.setVisibility(View.GONE);
		}

		CommonUtils.setChildVisibility(rootView, R.id.more, View.VISIBLE);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ranklanding_more_option_layout, null);
		moreMenu = new PopupMenu(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The apply item in the menu is shown only when the model is "shuangseqiu".
		if(belongModel.equals("shuangseqiu")){
			TextView goto_predict = (TextView)moreMenu.findView(R.id.goto_predict);
			goto_predict.setVisibility(View.VISIBLE);
		}

		moreMenu.bindClickListeners(this, R.id.goto_myfavorite, R.id.goto_search, R.id.goto_predict);

		rootView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreMenu.showAsDropDown(v);
			}});

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		statusLayout = (CommonViewStatusLayout) rootView.findViewById(R.id.empty_des);
		// Retry reruns initPager, which succeeds only when the network is back.
		statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
			@Override
			public void onRetry() {
				// Shows the loading animation before retrying; if still offline, initPager shows
				// the error again.
				statusLayout.showStatusAnimated("", true);
				initPager();
			}
		});

		pagerInitialized = false;

		// When true, building the pager waits for resumeIfNeeded instead of happening here.
		needResume = getArguments().getBoolean("key_is_need_refresh",false);

		if(!needResume){
			initPager();
		}

		// Visibility follows connectivity whether or not initPager ran, which matters when building
		// the pager was deferred.
		if(!CommonUtils.isNetworkAvailable(getActivity())){
			viewPager.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			statusLayout.getViewStatusManager().showNetworkError();
		}else{
			viewPager.setVisibility(View.VISIBLE);
			statusLayout.setVisibility(View.GONE);
		}

		// Runs after the pager may already be set up; the adapter reads the static arrays on each
		// call, so titles and keys follow the new order.
		updateTabOrder();

		// The strip is attached whether or not an adapter exists yet.
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}
			@Override
			public void onPageSelected(int i) {
				// Saves the position so the same tab is restored the next time the view is
				// created.
				PrefsHelper.getInstance().putInt(lastIndexKey, i);
				currentIndex = i;

				// Reports the tab title at the selected index, so it depends on the name array
				// matching the current tab order.
				AnalyticsManager.getInstance().trackEvent("Prediction_AllCaiZhong_Click", "value", LotteryPickerPopup.lotteryNames[i]);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// Loads the "yuce-new" ad into the ad_container frame of this layout.
		AdManager.getInstance().showAd("yuce-new",new AdListenerAdapter(),
				new AdContext(getActivity(), (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_container)));

		return rootView;
    }


	@Override
	public void onDestroy() {
		super.onDestroy();
		onFirstVisible();
		// Removes the page views from the pager before the reference is dropped.
		viewPager.removeAllViews();
		viewPager = null;
	}

	@Override
	public boolean onError(int requestCode, Object error, Object tag) {
		if (requestCode == 9) {
			openCountIndexPage(true);
			return false;
		}

		return super.onError(requestCode, error, tag);
	}

	@Override
	public void onSuccess(int requestCode, Object result, Object tag) throws Exception {
		if (requestCode == 9) {
			int is_login = ((JSONObject) result).optJSONObject("data").optInt("is_login");

			if (is_login != 1) {
				// sid失效了，那就当无sid处理吧
				openCountIndexPage(false);
				User.logOut(getActivity());
			} else {
				openCountIndexPage(true);
			}
			return;
		}
	}


	/**
	 * Caches one FrameLayout per position in pageViews. A frame's first child is the loading
	 * layout and its second, once added, is the list view stacked on top.
	 */
	class RankPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, Runnable{
		HashMap<Integer, FrameLayout> pageViews = new HashMap();
		private XRecyclerViewWithTips listView;
		private CommonViewStatusLayout emptyLayout;
		Handler handler = new Handler();
		/**
		 * The only position whose list is created during instantiateItem.
		 */
		private int initialIndex = 0;

		public  RankPagerAdapter(int index){
			initialIndex = index;
		}

		public String getLotteryKey(int i){
			return LotteryPickerPopup.lotteryKeys[i];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The removed frame stays in pageViews, so a later instantiateItem gets the same
			// cached frame back.
			Logger.logDebug("test", "calling destroyitem " + position);
			container.removeView((View)object);
		}

		@Override
		public int getCount() {
			return LotteryPickerPopup.lotteryKeys.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return LotteryPickerPopup.lotteryNames[position];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Example: with initialIndex 2, position 2 gets the loading layout plus its list,
			// while positions 0, 1, 3 and 4 get only the loading layout until they are selected. A
			// frame is added to the container only when it is still empty.
			FrameLayout contentFrame = pageViews.get((Integer) position);
			if (contentFrame == null) {
				contentFrame = new FrameLayout(container.getContext());
				pageViews.put((Integer) position, contentFrame);
			}

			if (contentFrame.getChildCount() == 0) {
				if(position == initialIndex){
					LayoutInflater.from(container.getContext()).inflate(R.layout.loading, contentFrame);
					contentFrame.addView(createPageView(contentFrame, position));
				}else{
					LayoutInflater.from(container.getContext()).inflate(R.layout.loading, contentFrame);
				}

				container.addView(contentFrame);
			}

			return contentFrame;
		}

		/**
		 * On each data change this posts the adapter itself, as a Runnable, to the handler.
		 */
		private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver(){
			@Override
			public void onChanged() {
				handler.post(RankPagerAdapter.this);
			}
		};


		@Override
		public void onPageScrolled(int i, float v, int i1) {

		}

		@Override
		public void onPageSelected(int i) {
			FrameLayout contentFrame = pageViews.get((Integer) i);
			if (contentFrame != null) {
				// A single child means only the loading layout is present, so the list is added
				// once. After that the frame has two children and selecting it again adds nothing.
				if(contentFrame.getChildCount() == 1 && !(contentFrame.getChildAt(0) instanceof RecyclerView)) {
					contentFrame.addView(createPageView(contentFrame, i));
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}


		/**
		 * Builds one page: an XRecyclerView with pull-to-refresh on, load-more off, and a
		 * RankAdapter for the key at pos. Data is requested before the adapter is attached, and
		 * pulling to refresh marks the adapter as refreshing and requests again. listView and
		 * emptyLayout end up holding the views of the page created last.
		 */
		private View createPageView(ViewGroup group, int pos) {

			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_buyrecord_list, group, false);
			listView = (XRecyclerViewWithTips)view.findViewById(R.id.xrecycle_list);
			emptyLayout = (CommonViewStatusLayout) view.findViewById(R.id.ll_empty);

			XRecyclerView recyclerView = listView.getRecyclerView();
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyclerView.setPullRefreshEnabled(true);
			recyclerView.setLoadingMoreEnabled(false);
			recyclerView.setRefreshProgressStyle(-1);
			recyclerView.setLoadingMoreProgressStyle(-1);

			final RankAdapter adapter = new RankAdapter(getActivity(), LotteryPickerPopup.lotteryKeys[pos], recyclerView, listView, emptyLayout);
			adapter.registerAdapterDataObserver(dataObserver);
			adapter.requestData();
			recyclerView.setAdapter(adapter);
			recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
				@Override
				public void onRefresh() {
					adapter.setRefreshing(true);
					adapter.requestData();
				}

				@Override
				public void onLoadMore() {

				}
			});

			return view;
		}

		@Override
		public void run() {

		}
	}


	@Override
	public void resumeIfNeeded(){
		if(needResume && !pagerInitialized){
			initPager();
		}
	}

	/**
	 * Opens the count index page in WebViewForPayActivity for the lottery at currentIndex,
	 * returning early if the activity is gone or finishing. Callers must ensure pagerAdapter
	 * exists. Example: after updateTabOrder with "shuangseqiu", currentIndex 1 gives
	 * lottery_key=daletou, and "&sid=" is appended only when needSid is true and a user is logged
	 * in.
	 */
	private void openCountIndexPage(boolean needSid) {

		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		Intent intent = new Intent(getActivity(), WebViewForPayActivity.class);
		intent.putExtra("title", "");
		if (needSid) {
			intent.putExtra("url", SettingManager.getInstance().h5Domain + "/api/v7/predict/predictcountindex?lottery_key=" + pagerAdapter.getLotteryKey(currentIndex) + (User.getCurrentUser() != null ? "&sid=" + User.getCurrentUser().sessionId : ""));
		} else {
			intent.putExtra("url", SettingManager.getInstance().h5Domain + "/api/v7/predict/predictcountindex?lottery_key=" + pagerAdapter.getLotteryKey(currentIndex));
		}

		intent.putExtra("lottery_key", pagerAdapter.getLotteryKey(currentIndex));
		if (getActivity() != null) {
			getActivity().startActivity(intent);
		}
	}

}
