/*
 * Displays a timeline of prediction messages for one lottery, refreshed only by pulling down.
 * onCreateView builds the views and then calls requestRealtimeInfo. MasterRankApi reports back to
 * this fragment through onSuccess or onError, because the fragment itself is the ResponseListener.
 * onSuccess parses the response into the items list that the adapter shares. Both callbacks finish
 * with showErrorState and updateEmptyView, and the refreshing flag decides whether new data
 * replaces the list or is appended.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.module.PredictMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the click listener for the back button and the listener for the realtime-info
 * request.
 */
public class RealtimeInfoFragment extends FragmentBase implements View.OnClickListener,ResponseListener{
    private XRecyclerViewWithTips tipsView;
    private CommonViewStatusLayout statusLayout;
    private XRecyclerView recyclerView;
    /**
     * Set true by pull-to-refresh and false by the retry handler; no other code resets it. While
     * it is true, a non-empty response replaces items instead of being appended.
     */
    private boolean refreshing;
    private String lotteryKey;
    /**
     * Shared by reference with the adapter and only changed in place.
     */
    private ArrayList<PredictMessage> items = new ArrayList<>();
    private RealtimeInfoAdapter adapter;


    private void initViews(View parent) {
        CommonUtils.setClickListenerForIds(parent, this, new int[]{R.id.page_header_back_btn});
        tipsView = (XRecyclerViewWithTips) parent.findViewById(R.id.xrecycle_list);
        statusLayout = (CommonViewStatusLayout) parent.findViewById(R.id.empty_view);
        recyclerView = tipsView.getRecyclerView();

        // Read here, so initViews must run before the first requestRealtimeInfo call.
        lotteryKey = getArguments().getString("lotterykey");

        adapter = new RealtimeInfoAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        // Load-more is off, so onLoadMore below is never needed and stays empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshing = true;

                requestRealtimeInfo();

            }

            @Override
            public void onLoadMore() {
            }
        });

    }


    /**
     * When items is empty, the status layout replaces the list. Passing true shows a plain empty
     * status; passing false installs a retry handler and shows a status chosen by network
     * availability.
     */
    private void updateEmptyView(boolean isOnlyEmptyView) {

        if (items.size() <= 0) {
            tipsView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);

            if (isOnlyEmptyView) {
                statusLayout.showStatus("");
            } else {
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        // The retry is not a refresh, so its response is appended to items.
                        refreshing = false;
                        requestRealtimeInfo();
                    }
                });

                if (CommonUtils.isNetworkAvailable(getContext())) {
                    statusLayout.showStatusWithFlag("",true);
                } else {
                    statusLayout.resetStatus();
                }
            }
        } else {
            tipsView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing unless a pull-to-refresh is in progress. It ends the refresh and shows no tip
     * on success, or a network or server tip on failure.
     */
    private void showErrorState(boolean success) {
        if (refreshing) {

            recyclerView.refreshComplete();

            if (success) {
                tipsView.showTip(ErrorPageEnum.NONE, "");
            } else {
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    tipsView.showTip(ErrorPageEnum.WIFI_ERROR, "");
                } else {
                    tipsView.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }
        }

    }

    private void requestRealtimeInfo() {
        // Sends the stored lotteryKey with a fixed first argument of 0. The response arrives at
        // this fragment's onSuccess or onError.
        MasterRankApi.getInstance().loadRealtimeInfo(0, this, lotteryKey);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.page_header_back_btn) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.realtimeinfo_fragment, container, false);
        initViews(vw);
        requestRealtimeInfo();
        return vw;
    }

    
    class RealtimeInfoAdapter extends ItemRecyclerAdapter<PredictMessage> {

        RealtimeInfoAdapter(Context ctx, List<PredictMessage> items) {
            super(ctx, items);
        }

        @Override
        public int getLayoutRes(int position) {
            return R.layout.realtimeinfo_item;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, final PredictMessage item) {
            // The first row uses its own line and ball views so the timeline starts at the top
            // item. Type 0 is green and any other type is orange.
            if (position == 0) {
                // Type 0 is drawn green and any other type orange.
                holder.setVisibleOrGone(R.id.line_first, true);
                holder.setVisibleOrGone(R.id.line, false);
                holder.setBackground(R.id.center_ball_first, item.messageType == 0 ? R.drawable.green_circle : R.drawable.orange_cricle);
            } else {
                holder.setVisibleOrGone(R.id.line_first, false);
                holder.setVisibleOrGone(R.id.line, true);
                holder.setBackground(R.id.center_ball, item.messageType == 0 ? R.drawable.green_circle : R.drawable.orange_cricle);
            }

            UserInfo master = item.user;

            // Without a user, the texts are cleared and the click handler removed, so a recycled
            // row keeps no content or tap action from an earlier item.
            if (master != null) {

                holder.setText(R.id.tv_time, DateUtil.formatRelativeDate(item.createTime));

                // Both the user name and the message content must be non-null, because trim is
                // called on them.
                holder.setText(R.id.tv_prechild_title, master.getName().trim());
                holder.setText(R.id.tv_prechild_dedc, item.content.trim());

                holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail page only when the message carries both a lottery key
                        // and a master id.
                        if (!TextUtils.isEmpty(item.lotteryKey) && !TextUtils.isEmpty(item.masterId)) {
                            PredictionNavigator.openMasterDetail(getActivity(), item.lotteryKey, item.masterId, "", "", "");
                        }
                    }
                });
            } else {
                holder.setText(R.id.tv_time, "");
                holder.setText(R.id.tv_prechild_title, "");
                holder.setText(R.id.tv_prechild_dedc, "");
                holder.setOnClickListener(R.id.group, null);
            }

        }
    }

    @Override
    public boolean onError(int requestId, Object eObj, Object eRequestArgs) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        showErrorState(false);
        updateEmptyView(false);
        return false;
    }

    @Override
    public void onSuccess(int requestId, Object contentObj, Object requestArgs) throws Exception {
        // Hidden first; updateEmptyView shows it again if items is still empty after parsing.
        statusLayout.setVisibility(View.GONE);
        try {
            ArrayList<PredictMessage> lists = PredictMessage.parseList(contentObj.toString());
            // An empty parse leaves items unchanged, even during a refresh. Example: a refresh
            // that returns 5 messages replaces the list with those 5. A first load or a retry that
            // returns 5 adds them to the end.
            if (lists.size() > 0) {
                if (refreshing) {
                    items.clear();
                }

                items.addAll(lists);
                adapter.notifyDataSetChanged();
            }

            adapter.notifyDataSetChanged();
            showErrorState(true);
            updateEmptyView(true);

        } catch (Exception e) {
            // A parse failure, or any other exception in the block, is handled the same way as a
            // failed request.
            e.printStackTrace();
            showErrorState(false);
            updateEmptyView(false);
        }

    }
}
