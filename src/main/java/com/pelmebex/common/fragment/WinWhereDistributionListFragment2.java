/*
 * Shows the first-prize detail rows of one draw in a fixed, unsorted list. onCreateView inflates
 * the layout, then readArguments sets the title from the lottery key and issue and takes the row
 * list from the arguments. initView then adds a static header and passes that list to
 * WhereDetailRecyclerAdapter, with pull-refresh and load-more turned off.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.WhereDetailRecyclerAdapter;
import com.pelmebex.common.model.WinWhereDetail2;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.view.ListDividerDecoration;

import java.util.ArrayList;

/**
 * 中奖地图 list
 */
public class WinWhereDistributionListFragment2 extends FragmentBase {
    private XRecyclerView recyclerView;
    private WhereDetailRecyclerAdapter adapter;

    private ArrayList<WinWhereDetail2> results;
    private String issue;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_distribution_where_win2, container, false);
        // readArguments needs rootView for the title bar, and it must run before initView, which
        // passes results to the adapter.
        readArguments();
        initView();
        return rootView;
    }

    private void readArguments() {
        String lotteryKey = getArguments().getString("win_lottery_key");
        issue = getArguments().getString("win_lottery_issue");
        // The title is set only when both key and issue are non-empty. It joins the lottery name,
        // the issue and 期头奖明细 with no space between them.
        if(!TextUtils.isEmpty(lotteryKey)&&!TextUtils.isEmpty(issue)){
            setupTitleBarWithText(rootView, TrendUtil.getLotteryName(lotteryKey) + issue
                    +"期头奖明细");
        }

        // results stays null when the argument is absent and is passed to the adapter unchanged.
        results = (ArrayList<WinWhereDetail2>) getArguments().getSerializable("win_lottery_result");
    }

    private void initView() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.win_where_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //禁止上拉加载和下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        // The header gets no click listeners, so rows keep the order they arrived in.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_where_head2, null, false);

        recyclerView.addHeaderView(header);
        adapter = new WhereDetailRecyclerAdapter(getActivity(), results);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1, R.drawable.recycler_divider_win_where));
    }
}
