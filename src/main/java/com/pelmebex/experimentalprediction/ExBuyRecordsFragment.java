/*
 * Lists the user's purchased predictions with pull-to-refresh and cursor paging. The fragment is
 * itself the response listener for loadMyPurchase. Refresh or reload resets the cursor and
 * requests again. onSuccess appends the parsed records, clearing the list first after a refresh,
 * then decides whether more pages exist and moves the cursor to the last record's id. onError
 * shows tips or an empty screen with a retry.
 */
package com.pelmebex.experimentalprediction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.module.PredictRecord;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class ExBuyRecordsFragment extends FragmentBase implements ResponseListener {
    private XRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private XRecyclerViewWithTips tipsRecyclerView;
    private List<PredictRecord> records;
    private CommonViewStatusLayout statusLayout;
    /**
     * Set by pull-to-refresh so the next successful response replaces the list. onError leaves it
     * set, so after a failed refresh the list is still cleared on the next success.
     */
    private boolean refreshing = false;
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the id of the last loaded
     * record. Because it is static, all instances share it.
     */
    private static int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.fragment_buyrecord_list, container, false);
        initViews(main);
        showTitle();

        reload();
        return main;
    }

    private void initViews(View content) {
        records = new ArrayList<>();
        adapter = new MultiTypeAdapter<>(getActivity(), records);

        tipsRecyclerView = (XRecyclerViewWithTips) content.findViewById(R.id.xrecycle_list);
        recyclerView = tipsRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHomeStyle(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                refreshing = true;
                // Refresh restarts from the first page.
                page = 0;
                requestRecords();
            }

            @Override
            public void onLoadMore() {
                // Load more reuses the cursor left by the last success.
                requestRecords();
            }
        });
        statusLayout= (CommonViewStatusLayout) content.findViewById(R.id.ll_empty);
    }


    /**
     * When hasMore is false, the list is marked as having no more pages.
     */
    public void finishLoading(boolean hasMore) {
        if (hasMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public boolean onError(int requestId, Object msg, Object error) {
        if (refreshing) {
            recyclerView.refreshComplete();
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                tipsRecyclerView.showTip(ErrorPageEnum.SERVER_ERROR, "");
            } else {
                tipsRecyclerView.showTip(ErrorPageEnum.WIFI_ERROR, "");
            }
        }
        // With nothing loaded, the list is swapped for the status layout, whose retry restarts
        // from the first page.
        if (records.size() <= 0) {
            statusLayout.setVisibility(View.VISIBLE);
            tipsRecyclerView.setVisibility(View.GONE);
            statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                @Override
                public void onRetry() {
                    reload();
                }
            });
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                statusLayout.showStatusWithFlag("", true);
            } else {
                statusLayout.resetStatus();
            }
        }
        // Any error also stops further load-more.
        finishLoading(false);
        return super.onError(requestId, msg, error);
    }

    @Override
    public void onSuccess(int requestId, Object msg, Object error) throws Exception {
        if (refreshing) {
            records.clear();
            recyclerView.refreshComplete();
            tipsRecyclerView.showTip(ErrorPageEnum.NONE, "");
            refreshing = false;
        }
        List<PredictRecord> predictRecords = PredictRecord.parseList((JSONObject) msg);
        records.addAll(predictRecords);
        adapter.notifyDataSetChanged();
        if(records.size()<=0){
            tipsRecyclerView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.showStatus("你暂时还没有购买过预测");

        }else {
            tipsRecyclerView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }

        // Paging rule: a full batch of 12 or more keeps load-more on, and a short batch ends it
        // only once 7 or more records are held. A batch of 5 with 10 held gives no more pages; a
        // batch of 5 with 5 held leaves load-more on.
        if (predictRecords.size() < 12) {
            if (records.size() >= 7) {
                finishLoading(false);
            } else {
                finishLoading(true);
            }
        } else {
            finishLoading(true);
        }

        if (records.size() > 0) {
            // The last record's id becomes the cursor for the next request; an empty list keeps
            // the previous cursor.
            page = records.get(records.size() - 1).getId();
        }
    }

    private void reload() {
        page = 0;
        requestRecords();
    }

    private void requestRecords() {
        // 1001 is the request id handed back to onSuccess and onError.
        MasterRankApi.getInstance().loadMyPurchase(1001, page, this);
    }

    private void showTitle() {
        ((MultiTabActivity)getActivity()).setTitleVisible();
        ((MultiTabActivity)getActivity()).setTitleText(getString(R.string.mybuyrecored));
    }

}
