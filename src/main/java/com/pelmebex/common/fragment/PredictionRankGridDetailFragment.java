/*
 * Shows a paged list of users ranked for one prediction, either by current rank or by longest
 * current hit streak as chosen by the rank_type argument, with dropdown filters for charge type
 * and publish status. The selected filter indices are restored from, and written back to, cache
 * entries scoped by package, lottery, prediction id and rank type. Pages are fetched with the
 * sequence of the last loaded item as a cursor, and a lastId of 0 means a first page, which clears
 * the list on success. Changing a filter resets the cursor and reloads with a progress dialog.
 * Pull-to-refresh, load-more and retry go through loadRanks, and each response comes back to
 * onSuccess or onError.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.RankDetailItem;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.rank.PredictioPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预测排行列表
 */
public class PredictionRankGridDetailFragment extends FragmentBase implements View.OnClickListener, ResponseListener {

	private XRecyclerView recyclerView;
	private RankDetailAdapter adapter;
	private String cacheKey;
	private String lotteryKey;
	private int predictId;
	private int rankType;// 排行类型 0当前排行 1当前最大连中
	private String subTitle;

	private XRecyclerViewWithTips tipsRecycler;
	private CommonViewStatusLayout statusLayout;
	private TextView chargeText;
	private TextView publishText;

	private ChargeFilterAdapter chargeAdapter;
	private PublishFilterAdapter publishAdapter;
	private PredictioPopup<ChargeOption> chargePopup;
	private PredictioPopup<PublishOption> publishPopup;

	/**
	 * Each option's id equals its list position; id serves both as chargeIndex and as the index
	 * into this list, and key is the value sent to the server. Entry 0 starts selected.
	 */
	private ArrayList<ChargeOption> chargeOptions = new ArrayList<PredictionRankGridDetailFragment.ChargeOption>() {
		{
			add(0, new ChargeOption(0, "all", "收费+免费", true));
			add(1, new ChargeOption(1, "paid", "收费", false));
			add(2, new ChargeOption(2, "free", "免费", false));

		}
	};
	/**
	 * Same layout as chargeOptions, but status is the value sent to the server for the publish
	 * filter.
	 */
	private ArrayList<PublishOption> publishOptions = new ArrayList<PredictionRankGridDetailFragment.PublishOption>() {
		{
			add(0, new PublishOption(0, 0, "未发号+已发号", true));
			add(1, new PublishOption(1, 1, "已发号", false));
		}
	};

	/**
	 * Indices into the two option lists; they default to 0, are restored in loadArguments and are
	 * changed by the popup adapters.
	 */
	private int chargeIndex;
	private int publishIndex;

	/**
	 * Paging cursor: 0 asks for the first page, and after a success it holds the sequence of the
	 * last item in the list.
	 */
	private int lastId;
	private int pageSize = 20;
	private ArrayList<RankDetailItem> items = new ArrayList<RankDetailItem>();
	/**
	 * True during pull-to-refresh; it suppresses the full-page loader and progress dialog and lets
	 * updateErrorView show tips.
	 */
	private boolean refreshing = false;

	/**
	 * Must run before initView, which reads option labels at the restored indices, and before
	 * loadRanks, which needs cacheKey-independent arguments such as lotteryKey and predictId.
	 */
	private void loadArguments() {
		lotteryKey = getArguments().getString("lottery_key");
		predictId = getArguments().getInt("predict_id");
		rankType = getArguments().getInt("rank_type");// 排行类型 0当前排行 1当前最大连中
		subTitle = getArguments().getString("sub_title");
		// The filter entries are stored under "charge" or "publish" plus this key, so each
		// lottery, prediction and rank type keeps its own selection.
		cacheKey = SysInfo.packageName + lotteryKey + predictId + rankType + "PREDICTIONRANKGRIDDETAILFRAGMENT";

		int charge = CacheUtil.getCacheInt(getActivity(), "charge" + cacheKey);
		int publish = CacheUtil.getCacheInt(getActivity(), "publish" + cacheKey);
		// A cached index is applied only when it is nonzero and within range; otherwise the
		// default 0 stays. For example, a cached charge value of 5 is ignored with three options.
		if (charge > 0 && charge < chargeOptions.size()) {
			chargeIndex = charge;
		}

		if (publish > 0 && publish < publishOptions.size()) {
			publishIndex = publish;
		}

		// Syncs the selected flags with the restored indices, so the popups draw the check mark on
		// the right row.
		saveSelections();
	}

	/**
	 * Used after a filter change: it restarts paging at the first page, persists the new selection
	 * and reloads through refreshData.
	 */
	private void resetAndReload() {
		lastId = 0;
		saveSelections();
		refreshing = false;// 只有refreshing = false，才可以显示进度条
		refreshData();
	}

	/**
	 * Each popup gets its own adapter over the shared option list; the adapters' click handlers
	 * change the index and hide the popup.
	 */
	private void initPopups() {
		chargePopup = new PredictioPopup<PredictionRankGridDetailFragment.ChargeOption>(getActivity());
		chargeAdapter = new ChargeFilterAdapter(getActivity(), chargeOptions);
		chargePopup.showWithAdapter(chargeAdapter);

		publishPopup = new PredictioPopup<PredictionRankGridDetailFragment.PublishOption>(getActivity());
		publishAdapter = new PublishFilterAdapter(getActivity(), publishOptions);
		publishPopup.showWithAdapter(publishAdapter);
	}

	/**
	 * Clears every selected flag and then sets the one at the current index, so exactly one option
	 * per list is marked, and caches both indices. Both indices must be in range, or get() throws.
	 */
	private void saveSelections() {

		// 收费选择
		for (int i = 0; i < chargeOptions.size(); i++) {
			chargeOptions.get(i).selected = false;
		}
		chargeOptions.get(chargeIndex).selected = true;
		CacheUtil.putCacheInt(getActivity(), "charge" + cacheKey, chargeIndex);

		// 发布选择
		for (int i = 0; i < publishOptions.size(); i++) {
			publishOptions.get(i).selected = false;
		}

		publishOptions.get(publishIndex).selected = true;
		CacheUtil.putCacheInt(getActivity(), "publish" + cacheKey, publishIndex);
	}

	/**
	 * The full-page loader appears only for a first page that is not a pull-to-refresh; load-more
	 * requests with a nonzero lastId show nothing extra.
	 */
	private void loadRanks() {
		if (lastId == 0) {
			if (!refreshing) {
				statusLayout.getViewStatusManager().showLoading("", true);
			}
		}

		// Sends the selected charge key and publish status, the cursor and the page size.
		MasterRankApi.getInstance().loadRankDetail(0, this, lotteryKey, rankType, predictId, chargeOptions.get(chargeIndex).key,
				publishOptions.get(publishIndex).status, lastId, pageSize);
	}

	/**
	 * Sends the same request as loadRanks, but a first-page load shows a progress dialog instead
	 * of the status layout loader, and only while the fragment is resumed.
	 */
	private void refreshData() {
		if (lastId == 0) {
			if (!refreshing) {
				if (isResumed()) {
					showProgressDialog2();
				}
			}
		}

		MasterRankApi.getInstance().loadRankDetail(0, this, lotteryKey, rankType, predictId, chargeOptions.get(chargeIndex).key,
				publishOptions.get(publishIndex).status, lastId, pageSize);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			getActivity().finish();
		} else if (id == R.id.ll_predetail_charge) {
			chargePopup.showAsDropDown(v);
		} else if (id == R.id.ll_predetail_pub) {
			publishPopup.showAsDropDown(v);
		} else if (id == R.id.introduction) {
			String chargeUrl;
			// Rank type 0 gets the current-rank explanation page; any other value gets the
			// max-streak page.
			if (rankType == 0) {
				chargeUrl = "/html/rank_nowrank";
			} else {
				chargeUrl = "/html/rank_maxcontinuehit";
			}
			CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + chargeUrl);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.predictionrankgrid_detail_layout, container, false);
		loadArguments();
		initView(view);
		// Runs after initView because loadRanks uses statusLayout.
		loadRanks();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onError(int id, Object extra, Object extra2) {
		// Stops every loading indicator before updating the tip and empty states; items are kept,
		// so a failed load-more leaves earlier pages visible.
		hideProgressDialog2();
		recyclerView.loadMoreComplete();
		recyclerView.refreshComplete();
		updateErrorView(false);
		updateEmptyView(false);
		return super.onError(id, extra, extra2);
	}

	@Override
	public void onSuccess(int id, Object extra, Object extra2) throws Exception {
		recyclerView.refreshComplete();
		// A first-page response replaces the list, and later pages append to it.
		if (lastId == 0) {
			items.clear();
		}
		ArrayList<RankDetailItem> ranks = RankDetailItem.parseList((JSONObject) extra);
		items.addAll(ranks);

		// An empty page marks the list as having no more data; a nonempty page moves the cursor to
		// its last item's sequence.
		if (ranks.size() > 0) {
			int size3 = ranks.size();
			lastId = ranks.get(size3 - 1).sequence;
			recyclerView.loadMoreComplete();// 加载完毕的时候设置
		} else {
			recyclerView.setNoMore(true);// 没有更多数据
		}

		// The cursor is then set from the last item of the whole list. For a nonempty page this is
		// the same value as above. After an empty page it keeps the old cursor; for example, after
		// a page ending at sequence 40 and an empty next page, lastId stays 40.
		if (items.size() > 0) {
			int size2 = items.size();
			lastId = items.get(size2 - 1).sequence;
		}
		updateErrorView(true);
		updateEmptyView(true);
		// The adapter is notified after the empty and tip views are updated, and the progress
		// dialog from refreshData is hidden last.
		adapter.notifyDataSetChanged();
		hideProgressDialog2();
	}

	private void initView(View view) {

		// Titles exist only for rank types 0 and 1; any other value leaves the layout's own title
		// text.
		if (rankType == 0) {
			CommonUtils.setTextById(view, R.id.page_header_title, "当前排行");
		} else if (rankType == 1) {
			CommonUtils.setTextById(view, R.id.page_header_title, "当前最大连中");
		}

		CommonUtils.setClickListenerForIds(view, this, new int[] { R.id.back_btn, R.id.ll_predetail_charge, R.id.ll_predetail_pub,
				R.id.introduction });
		CommonUtils.setTextById(view, R.id.page_header_title_dou_sub, subTitle);

		chargeText = (TextView) view.findViewById(R.id.charge_text);
		// The labels reflect the indices restored in loadArguments, which is why that method must
		// run first.
		chargeText.setText(chargeOptions.get(chargeIndex).label);
		publishText = (TextView) view.findViewById(R.id.publish_text);
		publishText.setText(publishOptions.get(publishIndex).label);

		tipsRecycler = (XRecyclerViewWithTips) view.findViewById(R.id.xrecycle_list);
		statusLayout = (CommonViewStatusLayout) view.findViewById(R.id.empty_view);
		recyclerView = tipsRecycler.getRecyclerView();// 获取内部的XRecyclerView
		adapter = new RankDetailAdapter(getActivity(), items);
		recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);

		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {// 刷新
				refreshing = true;
				// Restarting at the first page makes onSuccess replace the list; resetting the
				// view clears the no-more state left by an earlier empty page.
				lastId = 0;
				recyclerView.reset();// 刷新时重置加载状态
				loadRanks();
			}

			@Override
			public void onLoadMore() {// 加载更多
				refreshing = false;// 只有refreshing = false，才可以显示进度条
				loadRanks();
			}
		});

		initPopups();
	}

	/**
	 * Same rule as the grid screen: an empty list shows the status layout and a nonempty one shows
	 * the list. On failure, retry reloads through loadRanks with the full-page loader.
	 */
	private void updateEmptyView(boolean isSuccess) {
		if (items.size() <= 0) {// 空页面的视图逻辑只会在列表为空的情况下处理
			tipsRecycler.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			if (isSuccess) {// 成功的情况下，无数据不显示
				statusLayout.showStatus("");
			} else {
				statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
					@Override
					public void onRetry() {
						refreshing = false;
						loadRanks();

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
	 * Touches the refresh animation and tip bar only after a pull-to-refresh; connectivity decides
	 * between the no-network tip and the server-error tip.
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
	 * Binds one ranked user row. The avatar, name, master badge and tap-to-open-prediction handler
	 * are set only when the row has a user, and the handler passes lotteryKey and predictId along
	 * with the user id.
	 */
	class RankDetailAdapter extends ItemRecyclerAdapter<RankDetailItem> {
		RankDetailAdapter(Context context, List<RankDetailItem> list) {
			super(context, list);
		}

		@Override
		public int getLayoutRes(int position) {
			return R.layout.prediction_rankdetail_item;
		}

		@Override
		public void bindItem(BaseViewHolder viewholda, final int position, final RankDetailItem item) {
			if (item.user != null) {
				HeadPortraitView heahView = (HeadPortraitView) viewholda.findView(R.id.hiv_prechild_header);
				heahView.loadImage(item.user.getIcon(), false);

				viewholda.setText(R.id.tv_prechild_title, item.user.getName());// 用户名称
				viewholda.setVisibleOrGone(R.id.iv_prechild_paidfalg, item.user.isMaster());// 是否是大神
				viewholda.setOnClickListener(R.id.group, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.openExpertPrediction(getActivity(), lotteryKey, item.user.getId(), "", "" + predictId);
					}
				});
			}
			{
				// Only the first row gets a 5dp top margin; other rows are set back to 0 because
				// rows are recycled.
				ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) viewholda.getRootView().getLayoutParams();
				lp.topMargin = position == 0 ? CommonUtils.dpToPx(getActivity(), 5.0f) : 0;
				viewholda.getRootView().setLayoutParams(lp);
			}

			viewholda.setText(R.id.tv_prechild_dedc, item.tag + " " + item.desc);
			viewholda.setText(R.id.tv_prechild_look, "查看数 " + item.viewCount);// 查看人数

			// The color and arrow both follow the sign of rankChange: a negative value gets one
			// color and a down arrow, and zero or positive gets the other color and an up arrow,
			// with the magnitude shown. For example, -3 shows a down arrow and 3.
			viewholda.setTextColor(R.id.tv_predictionrankdetail_rankchange,
					Color.rgb(item.rankChange < 0 ? 83 : 200, item.rankChange < 0 ? 149 : 52, item.rankChange < 0 ? 18 : 61));
			// 排名图片
			if (item.sequence > 0 && item.sequence <= 3) {
				// Sequences 1 to 3 show a rank image with empty rank text; any other sequence,
				// including 0, shows the number as text and hides the image.
				viewholda.setText(R.id.prediction_newpub_ranking, "");

				viewholda.setImageRes(R.id.iv_prediction_ranking,
						item.sequence == 1 ? R.drawable.prediction_first
								: (item.sequence == 2 ? R.drawable.prediction_second : R.drawable.prediction_third));

				viewholda.setVisibleOrGone(R.id.iv_prediction_ranking, true);
			} else {
				viewholda.setText(R.id.prediction_newpub_ranking, "" + item.sequence);
				viewholda.setVisibleOrGone(R.id.iv_prediction_ranking, false);
			}
			viewholda.setText(R.id.tv_predictionrankdetail_rankchange, "排名" + (item.rankChange < 0 ? "↓" : "↑") + Math.abs(item.rankChange));

		}
	}

	class ChargeFilterAdapter extends ItemRecyclerAdapter<ChargeOption> {
		ChargeFilterAdapter(Context context, List<ChargeOption> list) {
			super(context, list);
		}

		@Override
		public int getLayoutRes(int position) {
			return R.layout.prediction_charge_item;
		}

		@Override
		public void bindItem(BaseViewHolder viewholda, final int position, final ChargeOption item) {
			// The selected option gets a distinct text color and the check mark; all other options
			// share one color.
			viewholda.setTextColor(R.id.left, Color.rgb(item.selected ? 200 : 51, item.selected ? 52 : 51, item.selected ? 61 : 51));

			viewholda.setText(R.id.left, item.label);
			viewholda.setVisibleOrGone(R.id.check, item.selected);
			viewholda.setOnClickListener(R.id.group, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup hides on every tap, and tapping the current option stops here
					// without reloading.
					chargePopup.hide();
					if (chargeIndex == item.id) {
						return;
					}
					// The label is read by adapter position while the index is taken from item.id;
					// these match because each option's id equals its list position.
					chargeText.setText(chargeOptions.get(position).label);
					chargeIndex = item.id;
					// resetAndReload re-marks the selected flags before the adapter is notified,
					// so the check mark moves to the newly chosen row.
					resetAndReload();
					chargeAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * id doubles as the list index, key is the charge filter value sent to the server, and
	 * selected is kept in step by saveSelections.
	 */
	class ChargeOption {
		int id;
		String key;
		String label;
		boolean selected;

		ChargeOption(int id, String key, String label, boolean selected) {
			this.key = key;
			this.label = label;
			this.selected = selected;
			this.id = id;
		}
	}

	/**
	 * Uses the same item layout as the charge filter but writes to the right text view; clicks
	 * mirror ChargeFilterAdapter and update publishIndex and publishText.
	 */
	class PublishFilterAdapter extends ItemRecyclerAdapter<PublishOption> {
		PublishFilterAdapter(Context context, List<PublishOption> list) {
			super(context, list);
		}

		@Override
		public int getLayoutRes(int position) {
			return R.layout.prediction_charge_item;
		}

		@Override
		public void bindItem(BaseViewHolder viewholda, final int position, final PublishOption item) {
			viewholda.setTextColor(R.id.right, Color.rgb(item.selected ? 200 : 51, item.selected ? 52 : 51, item.selected ? 61 : 51));
			viewholda.setText(R.id.right, item.label);
			viewholda.setVisibleOrGone(R.id.check, item.selected);
			viewholda.setOnClickListener(R.id.group, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					publishPopup.hide();
					if (publishIndex == item.id) {
						return;
					}

					publishIndex = item.id;
					publishText.setText(publishOptions.get(position).label);
					resetAndReload();
					publishAdapter.notifyDataSetChanged();
				}
			});

		}

	}

	/**
	 * status is the publish filter value sent to the server, and id doubles as the list index.
	 */
	class PublishOption {
		int id;
		int status;
		String label;
		boolean selected;

		PublishOption(int id, int status, String label, boolean selected) {
			this.status = status;
			this.label = label;
			this.selected = selected;
			this.id = id;
		}
	}
}
