/*
 * Shows a two-column grid of prediction rank categories for one lottery, and each cell lists
 * shortened user names from that category's week and month rankings. When the view is created, the
 * fragment reads the lottery key argument and builds the grid. It then fills the grid from a
 * cached JSON response kept per lottery and sends a fresh network request. onSuccess replaces the
 * list and rewrites the cache, while onError keeps the current list and only updates the tip and
 * empty states. The refreshing flag is set by pull-to-refresh and cleared by retry; it decides
 * whether the full-page loader appears and whether the tip bar is updated.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.PredictRank;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;
import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周月榜预测公告列表
 */
public class PredictionNoticeGridFragment extends FragmentBase implements View.OnClickListener, ResponseListener {
	private XRecyclerView recyclerView;
	private PredictionNoticeAdapter adapter;
	private String lotteryKey;
	private XRecyclerViewWithTips tipsRecycler;
	private CommonViewStatusLayout statusLayout;

	/**
	 * Backing list shared with the adapter by reference; parseItems clears and refills it in
	 * place, so the adapter never needs a new list.
	 */
	private ArrayList<PredictRank> items = new ArrayList<PredictRank>();
	/**
	 * True once a pull-to-refresh has started; requestData then skips the full-page loader, and
	 * updateErrorView only touches the tip bar and refresh spinner while it is set.
	 */
	private boolean refreshing = false;
	/**
	 * Assigned in initView as a fixed prefix plus the lottery key, so each lottery keeps its own
	 * cached response.
	 */
	private String cacheKey;

	/**
	 * Must run before initView, which uses lotteryKey for the subtitle and the cache key.
	 */
	private void readArguments() {
		lotteryKey = getArguments().getString("lotterykey");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.predictionrankgrid_layout, container, false);
		// Order matters: lotteryKey is needed by initView, and requestData needs statusLayout,
		// which initView looks up.
		readArguments();
		initView(view);
		requestData();
		return view;
	}

	private void initView(View view) {
		setupTitleBarWithText(view, "周月榜");
		CommonUtils.setTextById(view, R.id.page_header_title_dou_sub, TrendUtil.getLotteryName(lotteryKey));
		CommonUtils.setTextById(view, R.id.introduction, "说明");
		CommonUtils.setClickListenerForIds(view, this, new int[] { R.id.back_btn,
				R.id.introduction });
		tipsRecycler = (XRecyclerViewWithTips) view
				.findViewById(R.id.xrecycle_list);
		statusLayout = (CommonViewStatusLayout) view
				.findViewById(R.id.empty_view);
		recyclerView = tipsRecycler
				.getRecyclerView();// 获取内部的XRecyclerView
		// Two columns per row; load-more is disabled, so only pull-to-refresh and the retry
		// handler start a reload.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		recyclerView.setLoadingMoreEnabled(false);// 禁止加载更多
		recyclerView.setPullRefreshEnabled(true);// 设置下拉刷新可用
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {// 刷新
				refreshing = true;
				requestData();

			}

			@Override
			public void onLoadMore() {// 加载更多

			}
		});
		// 设置适配器
		adapter = new PredictionNoticeAdapter(getActivity(),
				items);
		recyclerView.setAdapter(adapter);
		
		// The last successful response is shown at once, before the request started in
		// onCreateView returns; a JSONException is printed and leaves the list as it was.
		cacheKey = "predictionnotice_cache_key"+lotteryKey;
		String str = CacheUtil.getCacheString(getActivity(), cacheKey);
		try {
			parseItems(new JSONObject(str));

			if (!TextUtils.isEmpty(str)) {
				parseItems(new JSONObject(str));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Chooses between the grid and the status layout only by whether items is empty. An empty list
	 * after success shows an empty-message status. An empty list after failure installs a retry
	 * handler, then shows a flagged status when a network is available and resets the status when
	 * none is.
	 */
	private void updateEmptyView(boolean isSuccess) {
		if (items.size() <= 0) {// 空页面的视图逻辑只会在列表为空的情况下处理
			tipsRecycler.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			if (isSuccess) {// 成功的情况下，无数据不显示
				statusLayout.showStatus("");
			} else {
				statusLayout
						.setOnClickToRetry(new StateViewController.RetryListener() {
							@Override
							public void onRetry() {
								// Retry counts as a fresh load, so requestData shows the full-page
								// loader again.
								refreshing = false;
								requestData();
							}
						});
				if (CommonUtils.isNetworkAvailable(getContext())) {
					statusLayout.showStatusWithFlag("", true);
				} else {
					statusLayout.resetStatus();
				}
			}
		} else {
			tipsRecycler.setVisibility(View.VISIBLE);
			statusLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Acts only after a pull-to-refresh: it stops the refresh animation and shows a tip. On
	 * failure, current connectivity separates the no-network tip from the server-error tip.
	 */
	private void updateErrorView(boolean isSuccess) {
		if (refreshing) {
			recyclerView.refreshComplete();
			if (isSuccess) {
				tipsRecycler.showTip(ErrorPageEnum.NONE, "");
			} else {
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					tipsRecycler.showTip(ErrorPageEnum.WIFI_ERROR, "");
				} else {
					tipsRecycler.showTip(ErrorPageEnum.SERVER_ERROR, "");
				}
			}
		}
	}

	/**
	 * The response comes back to onSuccess or onError, because this fragment is passed as the
	 * listener.
	 */
	private void requestData() {
		if (!refreshing) {
			statusLayout.getViewStatusManager().showLoading("", true);
		}
		MasterRankApi.getInstance().loadPeriodRankIndex(0, this, lotteryKey);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			getActivity().finish();
		} else if (id == R.id.introduction) {
			// Explanation page on the configured H5 domain, with the lottery key as a query
			// parameter.
			String url = "/html/rank_plain?lottery_key=" + lotteryKey;
			CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + url);
		}
	}

	/**
	 * Binds one category cell: it sets the name and loads the icon through the shared image
	 * loader. Week-rank names go into the left container and month-rank names into the right one,
	 * and tapping the cell opens its detail screen.
	 */
	class PredictionNoticeAdapter extends
			ItemRecyclerAdapter<PredictRank> {

		PredictionNoticeAdapter(Context context,
				List<PredictRank> list) {
			super(context, list);
		}

		@Override
		public int getLayoutRes(int position) {
			return R.layout.prediction_notice_item_layout;
		}

		@Override
		public void bindItem(BaseViewHolder viewholda, int i,
				final PredictRank item) {
			viewholda.findView(R.id.pre_rankgrid_group).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openDetail(item);
						}
					});

			viewholda.setText(R.id.category_name, item.name);
			// Rows are recycled, so name views added for an earlier item must be removed before
			// this item's names are added.
			viewholda.clearChildren(R.id.container);
			viewholda.clearChildren(R.id.container_right);

			NetworkImageView nivIcon = (NetworkImageView) viewholda
					.findView(R.id.category_ball);
			nivIcon.setImageUrl(item.icon, com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());

			ViewGroup llgroup = (ViewGroup) viewholda
					.findView(R.id.container);
			addUserIcons(llgroup, item.weekRank);
			ViewGroup llgroupRight = (ViewGroup) viewholda
					.findView(R.id.container_right);
			addUserIcons(llgroupRight, item.monthRank);
		}
	}

	@Override
	public boolean onError(int id, Object extra, Object extra2) {
		updateErrorView(false);
		updateEmptyView(false);
		// Both views are updated first, and the base class's return value is passed through
		// unchanged.
		return super.onError(id, extra, extra2);
	}

	@Override
	public void onSuccess(int id, Object extra, Object extra2) throws Exception {
		// The response is cast to JSONObject and its string form is cached, so the next visit
		// shows it before the network answers.
		parseItems((JSONObject) extra);
		CacheUtil.putCacheString(getActivity(), cacheKey, extra.toString());
		updateErrorView(true);
		updateEmptyView(true);
	}

	private void parseItems(JSONObject response) {

		// Clearing first means a response with no ranks leaves the list empty; in that case the
		// adapter is not notified, and updateEmptyView then hides the grid.
		items.clear();
		ArrayList<PredictRank> rank = PredictRank.parseList(response);

		if (rank != null && rank.size() > 0) {
			items.addAll(rank);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Passes the lottery key, a subtitle made of the lottery name, a dash and the category name,
	 * and the category id as predictId.
	 */
	private void openDetail(PredictRank item) {
		MultiTabActivity.startFragmentSpec(
				getActivity(),
				new FragmentSpec(PredictionNoticeDetailFragment.class)
						.putStringArg("lottery_key", lotteryKey)
						.putStringArg(
								"subTitle",
								TrendUtil.getLotteryName(lotteryKey)
										+ "-" + item.name).putIntArg("predictId", item.id));
	}

	/**
	 * 添加用户名（最多4个字）
	 */
	private void addUserIcons(ViewGroup container, ArrayList<PredictRank.RankItem> items) {
		// Adds one sub-view per ranked user and skips entries with a null user. Names are trimmed
		// before the cut, so surrounding spaces don't use up the four characters; for example, a
		// six-character name keeps characters 0 to 3.
		for (int j = 0; j < items.size(); j++) {
			PredictRank.RankItem rankItem = items.get(j);
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.prerank_notice_sub_layout, container, false);
			UserInfo userInfo = rankItem.user;
			if (userInfo != null) {
				String name = userInfo.getName().trim();
				if(name.length()>4){
					name = name.substring(0, 4);
				}
				CommonUtils.setTextById(v, R.id.text, name);
				container.addView(v);
			}
		}
	}
}
