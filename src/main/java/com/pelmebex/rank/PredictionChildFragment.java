/*
 * Shows one lottery's list of recommended predictors in a list with pull-to-refresh and load-more,
 * under a header that holds four navigation links. On view creation the list is filled from a
 * cached copy of the last first-page response. The first page is requested only once the fragment
 * is both created and visible to the user. The first-page response (FIRST_RECOMMEND_API) replaces
 * the items and refreshes the cache, while each later page (RECOMMEND_API) is appended; both
 * arrive through the ResponseListener callbacks, which also drive the empty view and the tip bar.
 * The created, loaded and firstLoad flags order these steps, because setUserVisibleHint may be
 * called before onCreateView.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.experimentalprediction.PredictionNewPublishFragment;
import com.pelmebex.experimentalprediction.PredictionNoticeGridFragment;
import com.pelmebex.experimentalprediction.PredictionRankGridFragment;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionChildFragment extends Fragment implements ResponseListener, OnClickListener {

	/**
	 * Request codes passed to loadRecommendMaster and switched on in onSuccess and onError to tell
	 * a later page from the first page.
	 */
	private static final int RECOMMEND_API = 0;
	private static final int FIRST_RECOMMEND_API = 1;

	private String lotteryKey;
	private String isPaid;
	private String cacheKey;
	/**
	 * page is the index of the last page appended; it is reset to 0 after each first-page success
	 * and advanced only when a later page returns items, while pageSize is sent with every
	 * request.
	 */
	private int page, pageSize = 10;
	/**
	 * Backing list shared with the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<RecommendItem> items;
	private View headerView;
	private XRecyclerViewWithTips listView;

	private CommonViewStatusLayout emptyView;

	private XRecyclerView recyclerView;
	private PredictionChildAdapter adapter;
	/**
	 * Set by a pull-to-refresh and cleared in onPause; only while it is set does a first-page
	 * success clear the tip bar.
	 */
	private boolean refreshing;

	/**
	 * 对于多个viewpager+fragment的情况时 在onCreateView之前，调用setUserVisibleHint方法，
	 * 而onCreateView等方法是在getItem之后调用的，所以标记位不能忽略
	 */
	protected boolean created = false;
	protected boolean loaded = false;
	/**
	 * Cleared by loadOnce so the first-page request fires once per fragment instance; onDestroy
	 * resets created and loaded but not this flag.
	 */
	private boolean firstLoad = true;

	public PredictionChildFragment() {

	}

	/**
	 * Stores the lottery key and the second string in the arguments; onCreateView reads them back
	 * under the same "lotteryKey" and "isPaidKey" names.
	 */
	public static PredictionChildFragment newInstance(String key, String ispaid) {

		PredictionChildFragment page = new PredictionChildFragment();
		Bundle args = new Bundle();
		args.putString("lotteryKey", key);
		args.putString("isPaidKey", ispaid);
		page.setArguments(args);
		return page;
	}

	/**
	 * Binds each RecommendItem to one row layout; a row without a user gets a blank title, a
	 * hidden marker and no click listener, so a recycled row keeps nothing from an earlier item.
	 */
	class PredictionChildAdapter extends ItemRecyclerAdapter<RecommendItem> {
		PredictionChildAdapter(Context context, List<RecommendItem> data) {
			super(context, data);
		}

		@Override
		public int getLayoutRes(int position) {
			return R.layout.prediction_child_item;
		}

		@Override
		public void bindItem(BaseViewHolder holder, int position, final RecommendItem item) {

			final String reason = item.reason;
			holder.setText(R.id.tv_prechild_dedc, reason);

			final UserInfo user = item.user;
			holder.setVisibleOrGone(R.id.hiv_prechild_header, user != null);
			if (user != null) {
				HeadPortraitView hv = (HeadPortraitView) holder.findView(R.id.hiv_prechild_header);
				hv.loadImage(user.getIcon(), false);

				holder.setText(R.id.tv_prechild_title, user.getName());
				holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, item.hasProfit);
				// The click opens the expert's prediction page with the fragment's lotteryKey plus
				// the item's user id, reason and firstPredictId.
				holder.setOnClickListener(R.id.group, new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonUtils.openExpertPrediction(getActivity(), lotteryKey, user.getId(), reason,
								item.firstPredictId);
					}
				});
			} else {
				holder.setText(R.id.tv_prechild_title, "");
				holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, false);
				holder.setOnClickListener(R.id.group, (OnClickListener) null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_prechild_rankinglist) {
			MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(PredictionRankGridFragment.class)
					.putStringArg("lotterykey", lotteryKey).putIntArg("type", 0));

		} else if (id == R.id.tv_prechild_serial) {
			MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(PredictionRankGridFragment.class)
					.putStringArg("lotterykey", lotteryKey).putIntArg("type", 1));

		} else if (id == R.id.tv_prechild_publish) {
			MultiTabActivity.startFragmentSpec(getActivity(),
					new FragmentSpec(PredictionNewPublishFragment.class).putStringArg("lotterykey", lotteryKey));

		} else if (id == R.id.tv_prechild_notice) {
			MultiTabActivity.startFragmentSpec(getActivity(),
					new FragmentSpec(PredictionNoticeGridFragment.class).putStringArg("lotterykey", lotteryKey));

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.prediction_child_layout, container, false);
		created = true;
		// items is created before setupList because the adapter built there wraps this same list.
		items = new ArrayList<RecommendItem>();

		listView = (XRecyclerViewWithTips) rootView.findViewById(R.id.list);
		emptyView = (CommonViewStatusLayout) rootView.findViewById(R.id.empty_view);
		recyclerView = listView.getRecyclerView();
		lotteryKey = getArguments().getString("lotteryKey");
		isPaid = getArguments().getString("isPaidKey");
		setupList(inflater, recyclerView);
		// One cache entry per lottery, so each tab restores its own last first-page response.
		cacheKey = "prediction_child_data_cache" + lotteryKey;
		if (!TextUtils.isEmpty(CacheUtil.getCacheString(getActivity(), cacheKey))) {

			appendItems(CacheUtil.getCacheString(getActivity(), cacheKey));

		}
		// With nothing cached, the empty view shows its status at once while the network request
		// is still pending.
		if (items.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.showStatusAnimated("", true);
		}

		// Covers the case where setUserVisibleHint(true) arrived before the view existed and was
		// ignored because created was still false.
		loadIfVisible();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loaded = false;
		created = false;
	}

	@Override
	public boolean onError(int API, Object result, Object rawData) {
		switch (API) {
		case RECOMMEND_API:
			recyclerView.loadMoreComplete();
			break;
		case FIRST_RECOMMEND_API:

			if (CommonUtils.isNetworkAvailable(getActivity())) {
				listView.showTip(ErrorPageEnum.SERVER_ERROR, "");
			} else {
				listView.showTip(ErrorPageEnum.WIFI_ERROR, "");
			}

			if (items.size() <= 0) {
				headerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

				emptyView.setOnClickToRetry(new StateViewController.RetryListener() {

					@Override
					public void onRetry() {
						requestRefresh();
					}

				});

				if (CommonUtils.isNetworkAvailable(getActivity())) {
					emptyView.showStatusWithFlag("", true);
				} else {
					emptyView.resetStatus();
				}
			}

			recyclerView.refreshComplete();
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		refreshing = false;
	}

	@Override
	public void onSuccess(int API, Object result, Object rawData) throws Exception {

		// Any success hides the empty view before the response is examined.
		emptyView.setVisibility(View.GONE);
		switch (API) {
		case RECOMMEND_API:

			try {
				JSONObject obj = new JSONObject(result.toString());
				ArrayList<RecommendItem> predictions = RecommendItem.parseList(
						obj, isPaid);

				// An empty later page marks the list as having no more data instead of ending the
				// spinner; a page with items advances page so the next loadMore asks for the
				// following one.
				if (predictions.size() > 0) {
					items.addAll(predictions);
					adapter.notifyDataSetChanged();
					page++;
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
				recyclerView.loadMoreComplete();
			}

			break;

		case FIRST_RECOMMEND_API:
			// A non-empty first-page body resets paging and the list's no-more state, replaces all
			// items and stores the raw text in the cache; an empty body keeps the current items
			// and shows the empty tip, plus the empty view if the list has nothing.
			if (!TextUtils.isEmpty(result.toString())) {

				page = 0;

				recyclerView.reset();
				if (refreshing) {
					listView.showTip(ErrorPageEnum.NONE, "");
				}
				headerView.setVisibility(View.VISIBLE);

				try {
					ArrayList<RecommendItem> predictions = RecommendItem.parseList(
							new JSONObject(result.toString()), isPaid);
					items.clear();
					items.addAll(predictions);
					adapter.notifyDataSetChanged();
					CacheUtil.putCacheString(getActivity(), cacheKey, result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				listView.showTip(ErrorPageEnum.EMPTY_ERROR, "");
				if (items.size() <= 0) {
					headerView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					emptyView.showStatus("");
				}
			}
			recyclerView.refreshComplete();
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		loadIfVisible();
	}

	/**
	 * Called from both onCreateView and setUserVisibleHint, so whichever comes second starts the
	 * first load; becoming hidden after a load calls onHidden, which does nothing.
	 */
	private void loadIfVisible() {
		if (!created) {
			/**
			 * 在onCreateView之前setUserVisibleHint，为避免fragment未创建时提前跳入加载数据
			 */
			return;
		}
		if (getUserVisibleHint()) {
			loadOnce();
			loaded = true;
		} else {
			if (loaded) {
				onHidden();
			}
		}
	}

	private void loadOnce() {
		if (firstLoad) {
			// 第一次加载数据时执行
			firstLoad = false;
			requestRefresh();// 加载数据
		}
	}

	private void onHidden() {

	}

	private void setupList(LayoutInflater inflater, XRecyclerView recyclerView) {

		// The header is inflated with no parent and added as a list header, so it scrolls with the
		// rows and is shown or hidden by the response handlers.
		headerView = inflater.inflate(R.layout.predication_child_layout, null);
		CommonUtils.setClickListenerForIds(headerView, this, R.id.tv_prechild_rankinglist, R.id.tv_prechild_serial,
				R.id.tv_prechild_publish, R.id.tv_prechild_notice);
		recyclerView.addHeaderView(headerView);

		adapter = new PredictionChildAdapter(getActivity(), items);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setPullRefreshEnabled(true);
		recyclerView.setLoadingMoreEnabled(true);
		recyclerView.setAdapter(adapter);

		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				requestRefresh();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

	}

	/**
	 * Always asks for page 0 under the first-page code, so its response replaces the whole list.
	 */
	private void requestRefresh() {
		MasterRankApi.getInstance().loadRecommendMaster(FIRST_RECOMMEND_API, this, lotteryKey, 0, pageSize);
	}

	/**
	 * Example: after a first-page success page is 0, so this bumps it to 1 and requests page 1; if
	 * that returns items page becomes 2 and the next call requests page 2, and if page 1 comes
	 * back empty page stays 1.
	 */
	private void loadMore() {
		if (page == 0) {
			page += 1;
		}
		MasterRankApi.getInstance().loadRecommendMaster(RECOMMEND_API, this, lotteryKey, page, pageSize);
	}

	/**
	 * Called only with the cached response; a parse failure is logged and leaves the list as it
	 * was.
	 */
	private void appendItems(String responseObject) {
		try {
			JSONObject obj = new JSONObject(responseObject);
			ArrayList<RecommendItem> predictions = RecommendItem.parseList(obj, isPaid);

			items.addAll(predictions);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
