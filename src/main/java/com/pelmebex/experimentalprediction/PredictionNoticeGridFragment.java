/*
 * Shows a two-column grid of prediction categories for one lottery, where each cell lists the user
 * names from its week ranking and its month ranking, with full-width title rows between groups of
 * cells. onCreateView reads the lottery key, builds the views, binds any cached JSON and then
 * requests the notice list. The fragment is its own ResponseListener: onSuccess refills the shared
 * items list, saves the response to the cache and updates the tip and empty views, while onError
 * only updates those views. The refreshing flag decides whether a request shows the full-page
 * loading animation or a pull-to-refresh tip.
 */
package com.pelmebex.experimentalprediction;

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
import com.pelmebex.common.fragment.PredictionNoticeDetailFragment;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.module.PredictRank;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionNoticeGridFragment extends FragmentBase implements View.OnClickListener, ResponseListener {
    private String cacheKey;
    private XRecyclerViewWithTips recyclerWithTips;
    private XRecyclerView recyclerView;

    private CommonViewStatusLayout statusLayout;
    private String lotteryKey;
    /**
     * bindData clears and refills this list in place, and the span lookup and the adapter read it
     * by position, so it must not be swapped for a new list object.
     */
    private ArrayList<PredictRank> items = new ArrayList<>();
    private NoticeGridAdapter adapter;
    /**
     * Set to true by pull-to-refresh and set to false only by the empty-page retry; while true,
     * requestData skips the loading animation and updateLoadState stops the pull indicator and
     * shows a tip.
     */
    private boolean refreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.predictionrankgrid_layout, container, false);
        // readArguments must run first because initViews uses lotteryKey for the subtitle and the
        // cache key, and initViews must run before requestData because requestData uses
        // statusLayout.
        readArguments();
        initViews(contentView);
        requestData();
        return contentView;
    }

    private void initViews(View contentView) {
        setupTitleBarWithText(contentView, "周月榜");
        CommonUtils.setTextById(contentView, R.id.page_header_title_dou_sub, TrendUtil.getLotteryName(lotteryKey));
        CommonUtils.setTextById(contentView, R.id.introduction, "说明");
        CommonUtils.setClickListenerForIds(contentView, this, new int[]{R.id.back_btn, R.id.introduction});
        recyclerWithTips = (XRecyclerViewWithTips) contentView.findViewById(R.id.xrecycle_list);
        statusLayout = (CommonViewStatusLayout) contentView.findViewById(R.id.empty_view);
        recyclerView = recyclerWithTips.getRecyclerView();
        // Only pull-to-refresh is enabled, so onLoadMore is left empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new NoticeGridAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter positions count the list's header views, so they are shifted to index
                // items; with one header, position 3 reads items[2], and any negative result is a
                // header that spans both columns.
                position = position - recyclerView.getHeaderViews().size();
                if (position < 0) {
                    return 2;
                }
                PredictRank item = items.get(position);
                // A headerFlag of 0 marks a category cell that takes one column, so two sit side
                // by side; any other value is a title row that spans both columns.
                if (item.headerFlag == 0) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(manager);
        cacheKey = "predictionnotice_cache_key" + lotteryKey;
        // Cached JSON is bound before the network reply so the grid is not blank while loading; a
        // malformed cache entry is only logged and the request still goes out.
        String cacheData = CacheUtil.getCacheString(getActivity(),cacheKey);
        try {
            if (!TextUtils.isEmpty(cacheData)) {
                bindData(new JSONObject(cacheData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no items the list is hidden and the status view is shown. After a success this is the
     * plain empty state; after a failure a retry handler is set up, and the network check chooses
     * between showStatusWithFlag and resetStatus.
     */
    private void updateEmptyState(boolean success) {
        if (items.size() <= 0) {
            recyclerWithTips.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (success) {
                statusLayout.showStatus("");
            } else {
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Clearing the flag makes the retried request show the full-page loading
                        // animation again.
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
            recyclerWithTips.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only for pull-to-refresh requests: it ends the refresh indicator and shows NONE on
     * success, WIFI_ERROR when there is no network, and SERVER_ERROR otherwise.
     */
    private void updateLoadState(boolean success) {
        if (refreshing) {
            recyclerView.refreshComplete();
            if (success) {
                recyclerWithTips.showTip(ErrorPageEnum.NONE, "");
            } else {
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    recyclerWithTips.showTip(ErrorPageEnum.WIFI_ERROR, "");
                } else {
                    recyclerWithTips.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }
        }
    }

    private void readArguments() {
        // getArguments() returns null when the fragment was created without a Bundle, so callers
        // must always supply one holding "lotterykey".
        lotteryKey = getArguments().getString("lotterykey");
    }

    private void requestData() {
        if (!refreshing) {
            statusLayout.showStatusAnimated("", true);
        }
        // Task code 0; the reply comes back to this fragment's onSuccess or onError.
        MasterRankApi.getInstance().loadNoticeList(0, this, lotteryKey);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            getActivity().finish();
        } else if (id == R.id.introduction) {
            String url = "/html/rank_plain?lottery_key=" + lotteryKey;
            CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + url);
        }
    }

    @Override
    public boolean onError(int taskCode, Object data, Object exinfo) {
        updateLoadState(false);
        updateEmptyState(false);
        // The return value is left to the base class.
        return super.onError(taskCode, data, exinfo);
    }

    @Override
    public void onSuccess(int taskcode, Object data, Object exinfo) throws Exception {
        // Items are bound before the state updates because updateEmptyState decides what to show
        // from items.size().
        bindData((JSONObject) data);
        CacheUtil.putCacheString(getActivity(),cacheKey, data.toString());
        updateLoadState(true);
        updateEmptyState(true);
    }

    private void bindData(JSONObject data) {
        // The list is cleared first, so a null or empty parse leaves items empty, and
        // updateEmptyState then shows the empty page.
        items.clear();
        ArrayList<PredictRank> rankArrayList = PredictRank.parseRanks(data);
        if (rankArrayList != null && rankArrayList.size() > 0) {
            items.addAll(rankArrayList);
            adapter.notifyDataSetChanged();
        }
    }

    class NoticeGridAdapter extends ItemRecyclerAdapter<PredictRank> {

        NoticeGridAdapter(Context context, List<PredictRank> items) {
            super(context, items);
        }

        @Override
        public int getItemViewType(int position) {
            // The row's headerFlag is used as the view type, so getLayoutRes receives that flag: 0
            // selects the category cell layout and any other value selects the description row.
            return items.get(position).headerFlag;
        }

        @Override
        public int getLayoutRes(int viewType) {
            if (viewType == 0) {
                return R.layout.prediction_notice_item_layout;
            }
            return R.layout.prediciton_item_desc;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, final PredictRank item) {
            if (item.headerFlag == 0) {
                View groupView = holder.findView(R.id.pre_rankgrid_group);
                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(item);
                    }
                });
                holder.setText(R.id.category_name, item.predictName);
                // Holders are reused by the RecyclerView, so both name columns are emptied before
                // refilling; otherwise names from an earlier item would pile up.
                holder.clearChildren(R.id.container);
                holder.clearChildren(R.id.container_right);
                NetworkImageView networkImage = (NetworkImageView) holder.findView(R.id.category_ball);
                networkImage.setImageUrl(item.predictIcon, com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
                fillUserViews((ViewGroup) holder.findView(R.id.container), item.weekRank);
                fillUserViews((ViewGroup) holder.findView(R.id.container_right), item.monthRank);
            } else {
                holder.setText(R.id.text, item.groupTitle);
            }
        }
    }

    /**
     * Opens the detail screen with the lottery key, the category id and a subtitle made as
     * "<lottery name>-<category name>".
     */
    private void openDetail(PredictRank item) {
        MultiTabActivity.startFragmentSpec(getActivity(),
                new FragmentSpec(PredictionNoticeDetailFragment.class)
                        .putStringArg("lottery_key", lotteryKey)
                        .putStringArg("subTitle", TrendUtil.getLotteryName(lotteryKey) + "-" + item.predictName)
                        .putIntArg("predictId", item.predictId));
    }

    /**
     * Inflates one row per user and attaches it only when the user is non-null. Each name is
     * trimmed and cut to its first 4 characters, so "  ABCDEFG" becomes "ABCD". The row is
     * inflated with attachToRoot false, so it is added to the container by hand.
     */
    private void fillUserViews(ViewGroup container, ArrayList<PredictRank.RankUser> rankUsers) {
        for (int i = 0; i < rankUsers.size(); i++) {
            PredictRank.RankUser rankUser = rankUsers.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.prerank_notice_sub_layout, container, false);
            UserInfo user = rankUser.user;
            if (user != null) {
                String name = user.getName().trim();
                if (name.length() > 4) {
                    name = name.substring(0, 4);
                }
                CommonUtils.setTextById(view, R.id.text, name);
                container.addView(view);
            }
        }
    }
}
