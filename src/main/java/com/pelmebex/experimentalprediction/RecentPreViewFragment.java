/*
 * Displays the user's recently viewed masters from a local database in pages, with load-more and
 * no pull-to-refresh. onCreateView builds the list, sets the title on the host activity, resets
 * loadedCount and loads the first page. Each loadHistory call reads the page at offset
 * loadedCount, appends it, and decides whether more pages may follow. The database manager is
 * opened on first use and closed in onDestroy.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.CardInfo;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.RecentPreviewDbManager;
import com.pelmebex.core.view.HeadPortraitView;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 最近浏览
 *
 *
 */

public class RecentPreViewFragment extends FragmentBase {


    private XRecyclerView recyclerView;
    private RecentPreviewAdapter adapter;
    private List<CardInfo> items;
    private CommonViewStatusLayout statusLayout;
    private RecentPreviewDbManager dbManager;
    /**
     * Static, so all instances share it. It holds how many rows are shown and serves as the next
     * query offset; onCreateView sets it back to 0 before loading.
     */
    private static int loadedCount = 0;


    private void initViews(View v) {
        // A new list is created on every view creation, and the adapter is built on it.
        items = new ArrayList<>();

        adapter = new RecentPreviewAdapter(getActivity(), items);

        recyclerView = (XRecyclerView) v.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHomeStyle(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadHistory();
            }
        });

        // Shown only when the history turns out to be empty.
        statusLayout = (CommonViewStatusLayout) v.findViewById(R.id.tv_empty);
    }


    /**
     * The host activity must be a MultiTabActivity, or these casts throw.
     */
    private void showTitle() {
        ((MultiTabActivity)getActivity()).setTitleVisible();
        ((MultiTabActivity)getActivity()).setTitleText(getString(R.string.recent_preview));
    }


    /**
     * Example: the first page returns 20 rows, so load-more stays open and loadedCount becomes 20.
     * A second page of 5 rows brings the total to 25, and because the page is short and the total
     * is at least 7, no-more is set. A first page of 3 rows leaves load-more open, because the
     * total is under 7.
     */
    private void loadHistory() {
        List<CardInfo> firstDatas = queryHistory(loadedCount);

        items.addAll(firstDatas);

        // Checks the total after appending, so it is empty only when no rows were ever loaded.
        if (items.size() <= 0)
        {
            recyclerView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.showStatus("你暂时还没有浏览其他专家");
        }

        if (firstDatas.size() < 20)
        {
            if (items.size() < 7)
                finishLoading(true);
            else
                finishLoading(false);
        }

        else {
            finishLoading(true);
        }

        // Set from the list size, so the next query starts right after the rows already shown.
        loadedCount = items.size();
        adapter.notifyDataSetChanged();

    }


    /**
     * true ends the load-more indicator and keeps loading possible; false marks the list as having
     * no more rows.
     */
    public void finishLoading(boolean isNetSucess) {
        if (isNetSucess) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.setNoMore(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_collection_list,container,false);
        initViews(v);
        showTitle();
        // Reset here because the static count can keep its value from an earlier instance.
        loadedCount = 0;
        loadHistory();
        return v;

    }

    /**
     * Closes the database manager only if a query has opened it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbManager != null) {
            dbManager.close();
        }
    }


    /**
     * The first call opens a manager and keeps it in dbManager for later pages; onDestroy closes it.
     */
    private List<CardInfo> queryHistory(int offset) {
        // Opened on first use and reused for later pages.
        if (dbManager == null) {
            dbManager = new RecentPreviewDbManager(getActivity());
        }
        return dbManager.queryPage(offset);
    }



    /**
     * Keeps its own reference to the same list and context, both used when binding and on tap.
     */
    class RecentPreviewAdapter extends ItemRecyclerAdapter<CardInfo> {
        private List<CardInfo> items;
        private Context context;

        public RecentPreviewAdapter(Context context, List<CardInfo> items) {
            super(context, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getLayoutRes(int position) {
            return R.layout.item_myprediction_dl;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, CardInfo item) {
            // Read from the shared list by position, which refers to the same element as the item
            // parameter.
            final CardInfo info = items.get(position);

            holder.setText(R.id.tv_name,info.getTitle());
            HeadPortraitView hiv_header = (HeadPortraitView) holder.findView(R.id.avatar);
            // The summary is used as the avatar source, and the icon holds the lottery key that is
            // shown as a name and passed to the detail page.
            hiv_header.loadImage(info.getSummary(),false);
            holder.setText(R.id.sub_text,getLotteryName(info.getIcon()));
            holder.setVisibleOrGone(R.id.tv_status,false);

            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is turned into a string and used as the master id. The color is
                    // passed in the same position as the default prediction ids in the other
                    // fragments' calls.
                    PredictionNavigator.openMasterDetail(context, info.getIcon(), info.getIndex()+"", "", info.getColor(), "最近浏览");
                }
            });

        }


        /**
         * Maps the five known lottery keys to display names and returns an empty string for any
         * other key. A null key throws, because equals is called on it.
         */
        public String getLotteryName(String lotteryName) {
            if (lotteryName.equals("shuangseqiu")) {
                return "双色球";
            } else if (lotteryName.equals("daletou")) {
                return "大乐透";
            } else if (lotteryName.equals("fucai3d")) {
                return "福彩3d";
            }else if (lotteryName.equals("pailie3")) {
                return "排列3";
            }else if (lotteryName.equals("qilecai")) {
                return "七乐彩";
            }
            return "";
        }
    }
}
