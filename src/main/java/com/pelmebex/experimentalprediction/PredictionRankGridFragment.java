/*
 * Shows a two-column grid of prediction categories for one lottery in one ranking type, where each
 * cell lists its top users with their records, with full-width title rows between groups of cells.
 * onCreateView reads the lottery key and rank type, builds the views, binds any cached JSON stored
 * under a key made from both, and then requests the rank index. Replies come back to this fragment
 * as ResponseListener: onSuccess refills the shared items list, caches the response and updates
 * the tip and empty views, while onError only updates the views. Tapping a cell opens one of two
 * ranking-list fragments, chosen by SysInfo.packageName.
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
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.module.PredictGroup;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionRankGridFragment extends FragmentBase implements View.OnClickListener, ResponseListener {
    private String cacheKey;
    private XRecyclerViewWithTips recyclerWithTips;
    private XRecyclerView recyclerView;

    private CommonViewStatusLayout statusLayout;
    private String lotteryKey;
    /**
     * bindData refills this list in place, and the span lookup and the adapter index it by
     * position, so the same list object must stay in use.
     */
    private ArrayList<PredictGroup> items = new ArrayList<>();
    private RankGridAdapter adapter;
    /**
     * Set to true by pull-to-refresh and set to false only by the empty-page retry; it chooses
     * between the full loading animation and the pull-refresh tip.
     */
    private boolean refreshing = false;
    /**
     * Read from the "type" argument; it picks the title, is sent with the request, forms part of
     * the cache key and is passed on to the detail screen.
     */
    private int rankType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.predictionrankgrid_layout, container, false);
        readArguments();
        initViews(contentView);
        requestData();
        return contentView;
    }

    private void initViews(View contentView) {
        // Only types 0 and 1 set a title; any other value keeps whatever title the layout already
        // has.
        if (rankType == 0) {
            CommonUtils.setTextById(contentView, R.id.page_header_title, "当前排行");

        } else if(rankType == 1){
            CommonUtils.setTextById(contentView, R.id.page_header_title, "最大连中");
        }
        CommonUtils.setTextById(contentView, R.id.page_header_title_dou_sub, TrendUtil.getLotteryName(lotteryKey));
        CommonUtils.setTextById(contentView, R.id.introduction, "说明");
        CommonUtils.setClickListenerForIds(contentView, this, new int[]{R.id.back_btn, R.id.introduction});
        recyclerWithTips = (XRecyclerViewWithTips) contentView.findViewById(R.id.xrecycle_list);
        statusLayout = (CommonViewStatusLayout) contentView.findViewById(R.id.empty_view);
        recyclerView = recyclerWithTips.getRecyclerView();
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
        adapter = new RankGridAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions include the list's header views; with one header, position 1 maps to
                // items[0], and a negative result is a header that spans both columns.
                position = position - recyclerView.getHeaderViews().size();
                if (position < 0) {
                    return 2;
                }
                PredictGroup item = items.get(position);
                // headerFlag 0 marks a category cell that takes one of the two columns; any other
                // value is a title row that spans both.
                if (item.headerFlag == 0) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(manager);
        // The lottery key and the rank type are joined with no separator, so key "abc" with type 1
        // caches under "predictionrankgrid_cache_keyabc1"; a malformed cached value is only
        // logged.
        cacheKey = "predictionrankgrid_cache_key" + lotteryKey+rankType;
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
     * An empty items list hides the grid and shows the status view: the empty state after a
     * success, or a retry handler plus a network-dependent status after a failure.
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
                        // Clearing the flag makes the retried request show the full loading
                        // animation.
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
     * Acts only for pull-to-refresh requests: it ends the indicator and shows NONE, WIFI_ERROR
     * without network, or SERVER_ERROR.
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
        lotteryKey = getArguments().getString("lotterykey");
        // Bundle.getInt returns 0 when "type" is missing, which selects the type-0 title.
        rankType = getArguments().getInt("type");
    }

    private void requestData() {
        if (!refreshing) {
            statusLayout.showStatusAnimated("", true);
        }
        // Task code 0, with rankType sent along with the lottery key; the reply arrives at
        // onSuccess or onError.
        MasterRankApi.getInstance().loadRankIndex(0, this, lotteryKey,rankType);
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
        // Items must be bound before updateEmptyState, which reads items.size().
        bindData((JSONObject) data);
        CacheUtil.putCacheString(getActivity(),cacheKey, data.toString());
        updateLoadState(true);
        updateEmptyState(true);
    }

    private void bindData(JSONObject data) {
        // Clearing first means a null or empty parse leaves the grid empty, and updateEmptyState
        // then shows the empty page.
        items.clear();
        ArrayList<PredictGroup> bigList = PredictGroup.parseGroups(data);
        if (bigList != null && bigList.size() > 0) {
            items.addAll(bigList);
            adapter.notifyDataSetChanged();
        }
    }

    class RankGridAdapter extends ItemRecyclerAdapter<PredictGroup> {

        RankGridAdapter(Context context, List<PredictGroup> items) {
            super(context, items);
        }

        @Override
        public int getItemViewType(int position) {
            // headerFlag is used as the view type: 0 maps to the rank cell layout and any other
            // value maps to the description row.
            return items.get(position).headerFlag;
        }

        @Override
        public int getLayoutRes(int viewType) {
            if (viewType == 0) {
                return R.layout.prediction_rankgrid_item_layout;
            }
            return R.layout.prediciton_item_desc;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, final PredictGroup item) {
            if (item.headerFlag == 0) {
                View groupView = holder.findView(R.id.pre_rankgrid_group);
                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(item);
                    }
                });
                holder.setText(R.id.category_name, item.name);
                // Holders are recycled, so the container is emptied before master rows are added;
                // otherwise rows from an earlier item would remain.
                holder.clearChildren(R.id.container);
                NetworkImageView networkImage = (NetworkImageView) holder.findView(R.id.category_ball);
                networkImage.setImageUrl(item.icon, com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
                for (int i = 0; i < item.masters.size(); i++) {
                    PredictGroup.GroupMaster master = item.masters.get(i);
                    // Rows are inflated with a null parent and attached through addChildView; a
                    // master with a null user is skipped entirely. The name is trimmed and cut to
                    // 4 characters, and the hit field shows master.record.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.prediction_prerank_sub_layout, null, false);
                    UserInfo user = master.user;
                    if (user != null) {
                        String name = user.getName().trim();
                        if (name.length() > 4) {
                            name = name.substring(0, 4);
                        }
                        CommonUtils.setTextById(view, R.id.name, name);
                        CommonUtils.setTextById(view, R.id.hit, master.record);
                        holder.addChildView(R.id.container, view);
                    }
                }
            } else {
                holder.setText(R.id.text, item.title);
            }

        }
    }

    /**
     * Both branches pass the same arguments: lottery key, category id, a subtitle "<lottery
     * name>-<category name>" and rankType. Only the target fragment class differs,
     * RanklistTestFragment when packageName equals the fixed value checked here and
     * RanklistFragment otherwise.
     */
    private void openDetail(PredictGroup item) {
        if(SysInfo.packageName.equals("oppo")) {
            MultiTabActivity.startFragmentSpec(getActivity(),
                    new FragmentSpec(RanklistTestFragment.class)
                            .putStringArg("lottery_key", lotteryKey)
                            .putIntArg("predict_id", item.id)
                            .putStringArg("sub_title", TrendUtil.getLotteryName(lotteryKey) + "-" + item.name)
                            .putIntArg("rank_type", rankType));
        }else {
            MultiTabActivity.startFragmentSpec(getActivity(),
                    new FragmentSpec(RanklistFragment.class)
                            .putStringArg("lottery_key", lotteryKey)
                            .putIntArg("predict_id", item.id)
                            .putStringArg("sub_title", TrendUtil.getLotteryName(lotteryKey) + "-" + item.name)
                            .putIntArg("rank_type", rankType));
        }
    }
}
