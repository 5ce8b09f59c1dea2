/*
 * Shows a paged ranking list for one lottery key and one category, both taken from the fragment
 * arguments; the activity is closed if the category is empty. RankPagerAdapter builds one page per
 * mode name, and each page gets its own RankListAdapter filtered by the mode key at that position.
 * Each page view is tagged with its position so that getCurrentAdapter can find the visible page's
 * adapter. A popup radio group switches the visible page between two filter options, remembered
 * once for page 0 and once for all other pages. On a page change checkOption restores the stored
 * option without running onCheckedChanged, and the tab strip and pager are bound both ways.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelmebex.common.adapter.RankListAdapter;
import com.pelmebex.common.fragment.PredictDetailFragment;
import com.pelmebex.common.trend.LotteryPickerPopup;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.PopupMenu;
import com.pelmebex.core.view.TabSwicher;
import com.pelmebex.rank.dom.RankEntry;

import java.util.ArrayList;

import mango.common.navigation.FragmentSpec;

public class RankListFragment extends FragmentBase implements ResponseListener,
		AdapterView.OnItemClickListener, TabSwicher.OnTabSelectedListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Both values come from the "category" and "lotterykey" arguments, are used as lookup keys
	 * into LotteryCatalog and LotteryConfigManager.rankMap, and are passed to every page adapter.
	 */
	private String category;
	private String lotteryKey;

	private ViewPager pager;

	/**
	 * Holds 0 for had_predict_master and 1 for all_masters. Page 0 keeps its own choice, while
	 * every other page shares otherPageOption, so picking an option on page 2 also shows it on
	 * page 3.
	 */
	private int firstPageOption = 1;
	private int otherPageOption = 1;

	private PopupMenu optionMenu;
	private RadioGroup optionGroup;
	/**
	 * Set only while checkOption changes the radio group from code, so onCheckedChanged can tell
	 * user choices from programmatic ones.
	 */
	private boolean ignoreCheckChange = false;

	private RankPagerAdapter pagerAdapter;

	/**
	 * getArguments must be non-null here; createSpec writes both keys.
	 */
	private void loadArguments() {
		category = getArguments().getString("category");
		lotteryKey = getArguments().getString("lotterykey");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ignores programmatic checks made by checkOption so that a page swipe does not trigger a
		// refresh or an analytics event.
		if (ignoreCheckChange) {
			return;
		}

		if (checkedId == R.id.had_predict_master) {
			AnalyticsManager.getInstance().trackEvent("Prediction_ZhuanJiaList_AllPage_Open","value","已发号专家");

			// Stores the choice for the visible page's group before refreshing, so onPageSelected
			// can restore it later.
			if (pager.getCurrentItem() == 0) {
				firstPageOption = 0;
			} else {
				otherPageOption = 0;
			}

			if (getCurrentAdapter() != null) {
				// The had_predict_master option refreshes with true and the all_masters option
				// with false; a refresh only happens if a current adapter is found.
				getCurrentAdapter().refresh(true);
			}
		} else if (checkedId == R.id.all_masters) {
			AnalyticsManager.getInstance().trackEvent("Prediction_ZhuanJiaList_AllPage_Open", "value", "全部专家页面");

			if (pager.getCurrentItem() == 0) {
				firstPageOption = 1;
			} else {
				otherPageOption = 1;
			}

			if (getCurrentAdapter() != null) {
				getCurrentAdapter().refresh(false);
			}
		}

		// The popup closes after any check change that gets past the guard, even one that matches
		// neither id.
		optionMenu.dismiss();

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSuccess(int reqId, Object params, Object result)
			throws Exception {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Bundle.getInt returns 0 when "tab-index" is missing, so the first page is the default.
		int pagerIndex = getArguments().getInt("tab-index");
		loadArguments();
		// Returning null after finish means no view is built and no pager is set up.
		if (TextUtils.isEmpty(category)) {
			getActivity().finish();
			return null;
		}

		View view = inflater.inflate(R.layout.fragment_rank_list_new,
				container, false);
		CommonUtils.setChildVisibility(view, R.id.more, View.VISIBLE);

		optionMenu = PopupMenu.inflateMenuWrap(getActivity(),
				R.layout.prediction_option_layout);
		optionGroup = (RadioGroup) optionMenu.findView(R.id.container);

		view.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				optionMenu.showAsDropDown(v);
			}
		});

		optionGroup.setOnCheckedChangeListener(this);

		View titleView = view.findViewById(R.id.category_title);
		// Title is lottery name, " - ", the category's nickname, then a fixed suffix;
		// LotteryCatalog.getItems(lotteryKey) must contain the category.
		CommonUtils.setTextIfNotEmpty(
				titleView,
				TrendUtil.getLotteryName(lotteryKey)
						+ " - "
						+ LotteryCatalog.getItems(lotteryKey).get(category).nickname
						+ " - 大师预测排行榜");

		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		TabSwicher tabSwitch = (TabSwicher) view.findViewById(R.id.tab_strip);

		pagerAdapter = new RankPagerAdapter();
		pager.setAdapter(pagerAdapter);
		// A limit of 10 keeps up to ten pages on each side alive, so their views, adapters and
		// loaded data survive swipes and stay among the pager's children that getCurrentAdapter
		// scans.
		pager.setOffscreenPageLimit(10);
		tabSwitch.bindViewPager(pager);
		tabSwitch.setTabSelectedListener(this);
		// The initial page is set before the change listener is added, so onPageSelected and
		// checkOption do not run for the starting page.
		pager.setCurrentItem(pagerIndex, false);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// For example, swiping to index 0 while firstPageOption is 0 checks
				// had_predict_master, and swiping to index 1 with otherPageOption 1 checks
				// all_masters.
				if (index == 0) {
					checkOption(firstPageOption == 0 ? R.id.had_predict_master
							: R.id.all_masters);
				} else {
					checkOption(otherPageOption == 0 ? R.id.had_predict_master
							: R.id.all_masters);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Moves the tab strip highlight to the same starting index as the pager.
		tabSwitch.setSelectedTabIndex(pagerIndex);

		// The field stays null until here. getCurrentAdapter and onTabSelected depend on it.
		this.pager = pager;

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item at the clicked position in the parent's adapter is cast to RankEntry.
		RankEntry entry = (RankEntry) parent.getAdapter().getItem(position);
		// The boolean flag passed to the detail screen is true when winRate is 0 or less, hits is
		// passed as a string, and the description gets the streak count appended.
		PredictDetailFragment.launchDetail(PredictDetailFragment.class,getActivity(),lotteryKey,"",entry.user.masterId,!(entry.winRate>0),entry.user.masterName,""+entry.hits,entry.user.masterIcon,category,entry.description+"    最近连中"+entry.streak+"期", entry.extra);
		// Also reports the view through MasterRankApi with request id 0 and no listener, using the
		// entry's master id and this category.
		MasterRankApi.getInstance().loadRankViews(0, null,
				entry.user.masterId,category);
	}

	/**
	 * Scans the pager's children for the one whose R.id.xrecycle_list tag equals the current item,
	 * a tag that instantiateItem sets. It then unwraps the XRecyclerView.WrapAdapter to reach the
	 * page's RankListAdapter. The current page must be among the children, and null is returned
	 * only when the page has no RecyclerView.
	 */
	public RankListAdapter getCurrentAdapter() {
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The current item is boxed so that equals compares it with the Integer tag by value.
			if (Integer.valueOf(pager.getCurrentItem()).equals(
					child.getTag(R.id.xrecycle_list))) {
				page = child;
			}
		}
		XRecyclerViewWithTips viewWithTips = (XRecyclerViewWithTips) page
				.findViewById(R.id.xrecycle_list);
		RecyclerView recyclerView = viewWithTips.getRecyclerView();
		if (recyclerView != null) {
			XRecyclerView.WrapAdapter adapter = (XRecyclerView.WrapAdapter) recyclerView
					.getAdapter();

			return (RankListAdapter) adapter.getOriginalAdapter();
		}
		return null;
	}

	/**
	 * The page count and titles come from LotteryPickerPopup.modeNames, and the filter key for
	 * each position comes from modeKeys at the same index.
	 */
	class RankPagerAdapter extends PagerAdapter {
		/**
		 * These two fields are overwritten by each instantiateItem call, so they always refer to
		 * the most recently built page.
		 */
		private XRecyclerViewWithTips listView;
		private CommonViewStatusLayout emptyView;

		@Override
		public int getCount() {
			return LotteryPickerPopup.modeNames.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return LotteryPickerPopup.modeNames[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final RankListAdapter adapter;
			// Each page starts with its own empty list and fills it through its own adapter.
			ArrayList<RankEntry> items = new ArrayList<RankEntry>();
			final View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_buyrecord_list, container, false);
			listView = (XRecyclerViewWithTips) view
					.findViewById(R.id.xrecycle_list);
			emptyView = (CommonViewStatusLayout) view
			 .findViewById(R.id.ll_empty);
			final XRecyclerView recyclerView = listView.getRecyclerView();
			adapter = new RankListAdapter(getActivity(), items,
					RankListFragment.this, recyclerView, category, lotteryKey,
					listView, emptyView);
			// The callback redraws only this page's adapter.
			adapter.setRefreshCallback(new RankListAdapter.RefreshCallback() {

				@Override
				public void onRefresh() {
					adapter.notifyDataSetChanged();
				}
			});
			// The filter uses this category's entry in rankMap for the lottery key and the mode
			// key at this page's position; rankMap must have an entry for lotteryKey.
			adapter.setFilter(LotteryConfigManager.rankMap.get(lotteryKey).items
					.get(category), LotteryPickerPopup.modeKeys[position],
					"recent_result", false);
			recyclerView.setLayoutManager(new LinearLayoutManager(
					getActivity()));
			recyclerView.setPullRefreshEnabled(true);
			recyclerView.setLoadingMoreEnabled(true);
			recyclerView.setHomeStyle(true);
			recyclerView.setRefreshProgressStyle(-1);
			recyclerView
					.setLoadingMoreProgressStyle(-1);
			recyclerView.setAdapter(adapter);
			// Loading more calls setLoadState(true, false), and a pull to refresh calls
			// setLoadState(false, true).
			recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
				@Override
				public void onLoadMore() {
					adapter.setLoadState(true, false);
				}

				@Override
				public void onRefresh() {
					adapter.setLoadState(false, true);
				}
			});
			// getCurrentAdapter matches this position tag against pager.getCurrentItem().
			view.setTag(R.id.xrecycle_list, position);
			container.addView(view);
			// The page view itself is returned as the page key, which is why isViewFromObject
			// compares by identity.
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	// syncs the option menu to the current page without triggering onCheckedChanged
	private void checkOption(int resId) {
		// RadioGroup calls its listener synchronously inside setChecked, so clearing the flag on
		// the next line ignores only this one call.
		ignoreCheckChange = true;
		((RadioButton) optionGroup.findViewById(resId)).setChecked(true);
		ignoreCheckChange = false;
	}

	/**
	 * Writes the "lotterykey", "category" and "tab-index" arguments that loadArguments and
	 * onCreateView read.
	 */
	public static FragmentSpec createSpec(Context context, String category,
			String lotterykey, int pagerIndex) {
		return new FragmentSpec(RankListFragment.class).putStringArg(
				"lotterykey", lotterykey).putStringArg("category", category)
				.putIntArg("tab-index", pagerIndex);
	}

	@Override
	public void onTabSelected(int index) {
		// Animates the pager to the tapped tab, and its onPageSelected then restores that page's
		// option in the menu.
		pager.setCurrentItem(index, true);
	}
}
