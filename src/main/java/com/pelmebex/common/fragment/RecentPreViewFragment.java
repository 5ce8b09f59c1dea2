/*
 * Shows recently previewed prediction cards from a local database as a list that loads more when
 * scrolled. onCreateView resets the offset and loads the first page. Each load-more appends the
 * next page, queried from the number of cards already held. The database manager is opened on the
 * first query and closed in onDestroy. When nothing has been stored, an empty message replaces the
 * list.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.PredictionRecordAdapter;
import com.pelmebex.common.model.CardInfo;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.RecentPreviewDbManager;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

public class RecentPreViewFragment extends FragmentBase {
    private RecentPreviewDbManager dbManager;
    private XRecyclerView listView;
    private CommonViewStatusLayout emptyView;
    private List<CardInfo> items;
    private PredictionRecordAdapter adapter;
    /**
     * Being static, this offset is shared by every instance; onCreateView resets it to 0 before
     * the first page.
     */
    private static int pageOffset=0;

    /**
     * Pull refresh is off and load-more is on, so loading more is the only path that calls
     * loadNextPage after the first page.
     */
    private void initViews(View view) {

        items = new ArrayList<>();
        adapter = new PredictionRecordAdapter(getActivity(), items);
        listView = (XRecyclerView) view.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingMoreProgressStyle(-1);
        listView.setHomeStyle(true);
        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        emptyView = (CommonViewStatusLayout) view.findViewById(R.id.tv_empty);
    }

    private void setupTitle() {
        ((MultiTabActivity)getActivity()).setTitleVisible();
        ((MultiTabActivity)getActivity()).setTitleText(getString(R.string.recent_preview));
    }

    /**
     * Appends the next page and shows the empty message if no cards are held at all. A page of 20
     * or more keeps load-more open. A shorter page ends it, unless fewer than 7 cards are held in
     * total, in which case load-more stays open. For example, a first page of 5 keeps it open, 12
     * ends it, and 20 keeps it open with an offset of 20.
     */
    private void loadNextPage() {
        List<CardInfo> results = queryPreviews(pageOffset);
        items.addAll(results);
        if(items.size()<=0){
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showStatus("你暂时还没有浏览其他专家");
        }
        if (results.size() < 20) {
            if(items.size()<7){
                setLoadMoreState(true);
            }else{
                setLoadMoreState(false);
            }
        } else {
            setLoadMoreState(true);
        }
        // The next query starts after every card already loaded.
        pageOffset = items.size();
        adapter.notifyDataSetChanged();
    }

    /**
     * true only completes the current load-more; false marks the list as having no more pages.
     */
    public void setLoadMoreState(boolean result){
        if(result) {
            // 设置工作完成
            listView.loadMoreComplete();
        } else {
            listView.setNoMore(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_collection_list, container, false);
        initViews(v);
        setupTitle();
        pageOffset=0;
        loadNextPage();
        return v;
    }

    /**
     * The manager exists only if a query ran; otherwise there is nothing to close.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dbManager != null) {
            dbManager.close();
        }
    }

    /**
     * The first call opens a manager and keeps it in dbManager for later pages; onDestroy closes it.
     */
    private List<CardInfo> queryPreviews(int pageOffset) {
        if (dbManager == null) {
            dbManager = new RecentPreviewDbManager(getActivity());
        }
        return dbManager.queryPage(pageOffset);
    }
}
