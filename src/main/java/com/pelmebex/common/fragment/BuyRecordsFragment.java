/*
 * Lists the user's purchased predictions with pull-to-refresh and load-more paging through
 * MasterRankApi, using request code 1001. The static lastId is the paging cursor: resetAndLoad and
 * a pull refresh set it to 0, and each success sets it from the last loaded record. onSuccess
 * appends parsed records and decides whether more can load, while onError shows a tip or, when
 * there are no records, a retryable status view. initViews must run before the first request
 * because both callbacks use records, adapter and the views.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.PredictionRecordAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.model.BetRecord;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

/**
 * 购买记录
 */
public class BuyRecordsFragment extends FragmentBase implements ResponseListener{

    private CommonViewStatusLayout statusLayout;
    private XRecyclerView recyclerView;
    private XRecyclerViewWithTips tipsList;
    /**
     * Paging cursor sent with each request; it is static, so every instance of this fragment class
     * shares it.
     */
    private static int lastId = 0;

    private List<BetRecord> records;
    private PredictionRecordAdapter adapter;
    /**
     * Set by a pull refresh so the next response clears the old rows and ends the refresh
     * animation.
     */
    private boolean isRefreshing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_buyrecord_list, container, false);

        initViews(baseView);

        setupTitle();
        resetAndLoad();
        return baseView;
    }

    private void setupTitle() {
        ((MultiTabActivity)getActivity()).setTitleVisible();
        ((MultiTabActivity)getActivity()).setTitleText(getString(R.string.mybuyrecored));
    }

    private void requestRecords(){
        MasterRankApi.getInstance().loadMyPurchase(1001, lastId, this);
    }

    @Override
    public boolean onError(int errorCode, Object msg, Object errorMsg) {
        // During a refresh, the tip reports a server error when the network is up and a network
        // error when it is not.
        if (isRefreshing) {
            isRefreshing = false;
            recyclerView.refreshComplete();
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                tipsList.showTip(ErrorPageEnum.SERVER_ERROR,"");
            } else {
                tipsList.showTip(ErrorPageEnum.WIFI_ERROR,"");
            }
        }
        if(records.size()<=0){//列表数据都为空时，显示空状态文案
            statusLayout.setVisibility(View.VISIBLE);
            tipsList.setVisibility(View.GONE);
            // With no rows, a status view replaces the list, and its retry restarts from cursor 0.
            statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                @Override
                public void onRetry() {
                    resetAndLoad();
                }
            });
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                statusLayout.showStatusWithFlag("", true);
            } else {
                statusLayout.resetStatus();
            }
        }
        // Any error stops load-more by marking the list as having no more data.
        finishLoading(false);
        return super.onError(errorCode, msg, errorMsg);
    }

    @Override
    public void onSuccess(int returnCode, Object msg, Object extraMsg) throws Exception {
        // A refresh result replaces the old rows, so they are cleared before the new ones are
        // added.
        if (isRefreshing) {
            isRefreshing = false;
            records.clear();
            recyclerView.refreshComplete();
            tipsList.showTip(ErrorPageEnum.NONE,"");
        }
        List<BetRecord> list = ResponseParser.parseBuyRecords((JSONObject) msg);
        records.addAll(list);
        adapter.notifyDataSetChanged();

        if (records.size() <= 0) {
            tipsList.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.showStatus("你暂时还没有购买过预测");
        } else {
            tipsList.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }

        // A page of fewer than 12 rows ends paging only once 7 or more records are loaded. A first
        // page of 5 keeps load-more active, while a later page of 3 that brings the total to 8
        // ends it. A full page of 12 keeps load-more active.
        if(list.size()<12){//不到12条确认Nomore
            if(records.size()>=7){
                finishLoading(false);
            }else {
                finishLoading(true);
            }
        }else {
            finishLoading(true);
        }
        if (records.size() > 0) {
            // The next cursor is the getMoney value of the last record.
            lastId = records.get(records.size() - 1).getMoney();
        }
    }

    /**
     * true completes the current load-more; false marks the list as having no more data.
     */
    public void finishLoading(boolean has_more) {
        if (has_more) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.setNoMore(true);
        }
    }

    /**
     * Starts over from cursor 0 without setting isRefreshing, so existing records are not cleared;
     * it runs at view creation and from the retry button.
     */
    private void resetAndLoad() {
        lastId = 0;
        requestRecords();
    }

    private void initViews(View baseView) {
        records = new ArrayList<>();
        adapter = new PredictionRecordAdapter<>(getActivity(), records);
        tipsList = (XRecyclerViewWithTips) baseView.findViewById(R.id.xrecycle_list);
        recyclerView = tipsList.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);

        recyclerView.setHomeStyle(true);
        recyclerView.setAdapter(adapter);
        // Refresh resets the cursor and flags the reply to replace the rows, while load-more
        // reuses the current cursor.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                lastId = 0;
                requestRecords();
            }

            @Override
            public void onLoadMore() {
                requestRecords();
            }
        });

        statusLayout = (CommonViewStatusLayout) baseView.findViewById(R.id.ll_empty);
    }
}
