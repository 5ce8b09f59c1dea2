/*
 * Shows the signed-in user's favourited specialists in a paged, load-more list and opens a
 * specialist's detail page on tap. onCreateView inflates the layout, builds the FavoriteApi loader
 * and sends the first request with lastId 0. Each reply comes back through the ResponseListener
 * callbacks onSuccess or onError. The fields isRefreshing, isLoadingMore and lastId carry paging
 * state between the loading listener, the retry listener and those callbacks. After each reply the
 * load-more footer, tip banner and empty view are set from the size of the specialists list.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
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
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.FavoriteApi;
import com.pelmebex.login.community.MasterItem;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends FragmentBase implements ResponseListener {

    private CommonViewStatusLayout emptyView;

    private boolean isLoadingMore;
    private boolean isRefreshing = false;
    /**
     * Paging cursor sent with each request: 0 asks for the first page, otherwise it holds the
     * itemId of the last loaded entry.
     */
    private int lastId = 0;

    /**
     * The same list instance is handed to the adapter, so addAll or clear followed by
     * notifyDataSetChanged updates the rows without rebinding the adapter.
     */
    private List<MasterItem> specialists;
    private FavouriteAdapter adapter;
    private FavoriteApi loader;

    private XRecyclerViewWithTips listContainer;
    private XRecyclerView recyclerView;

    private UserManager userManager;
    private View rootView;

    /**
     * Must run before any request, because the callbacks read specialists, recyclerView,
     * listContainer and the adapter created here.
     */
    private void initViews(View conntainer) {
        specialists = new ArrayList<>();
        listContainer = (XRecyclerViewWithTips) conntainer.findViewById(R.id.xrecycle_list);
        emptyView = (CommonViewStatusLayout) conntainer.findViewById(R.id.empty_view);
        recyclerView = listContainer.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh is off, so paging normally grows only through onLoadMore.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHomeStyle(true);
        adapter = new FavouriteAdapter(getActivity(), specialists);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                isRefreshing = false;
                requestFavorites();
            }

            @Override
            public void onRefresh() {
                isRefreshing = true;
                isLoadingMore = false;
                // Resetting the cursor makes the next reply start again from the first page.
                lastId = 0;
                requestFavorites();
            }
        });
    }

    /**
     * Hides the list and shows the empty view when nothing is loaded. onSuccess passes true and
     * gets the plain status. onError passes false and gets a retry handler that restarts from page
     * one.
     */
    private void updateEmptyState(boolean error){
        if (specialists.size() <= 0) {
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (error) {
                emptyView.showStatus("");
            } else {
                emptyView.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        isRefreshing = false;
                        isLoadingMore = false;
                        lastId = 0;
                        requestFavorites();
                    }
                });
                // With a network the flagged status is shown; offline the status is reset instead.
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    emptyView.showStatusWithFlag("", true);
                } else {
                    emptyView.resetStatus();
                }
            }
        } else {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only during a refresh. It clears the list so the reply replaces it rather than
     * appending, ends the refresh animation, and picks the tip: NONE on success, WIFI_ERROR when
     * offline, SERVER_ERROR otherwise.
     */
    private void showLoadError(boolean success){
        if (isRefreshing) {
            specialists.clear();
            recyclerView.refreshComplete();
            if (success) {
                listContainer.showTip(ErrorPageEnum.NONE , "");
            } else {
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    listContainer.showTip(ErrorPageEnum.WIFI_ERROR , "");
                } else {
                    listContainer.showTip(ErrorPageEnum.SERVER_ERROR , "");
                }
            }
        }
    }

    private void requestFavorites() {
        loader.loadFavorites(1001, lastId, this);
    }

    /**
     * true ends the current load-more so another can be triggered; false marks the list as having
     * no more pages.
     */
    public void setLoadingFinished(boolean done) {
        if (done)
            recyclerView.loadMoreComplete();
        else
            recyclerView.setNoMore(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        rootView = inflater.inflate(R.layout.favourite_specialist_fragment, container, false);

        userManager = UserManager.getInstance();
        loader = new FavoriteApi(userManager);
        setupTitleBarWithText(rootView, "收藏专家列表");
        initViews(rootView);
        lastId = 0;
        requestFavorites();

        return rootView;
    }

    @Override
    public boolean onError(int code, Object obj, Object extras) {
        // A failure stops further load-more. If the list is empty, the empty view's retry becomes
        // the way to request again.
        setLoadingFinished(false);
        showLoadError(false);
        updateEmptyState(false);
        CommonUtils.showToast("未成功获取数据, 请稍后重试", getContext());
        return true;
    }

    @Override
    public void onSuccess(int code, Object obj, Object extras) throws Exception {
        showLoadError(true);
        ArrayList dataList = (ArrayList) obj;
        // A page of fewer than 5 items is treated as the last one. For example, 3 items call
        // setNoMore(true), while 5 or more call loadMoreComplete.
        if (dataList.size() < 5) {
            setLoadingFinished(false);
        }else{
            setLoadingFinished(true);
        }
        specialists.addAll(dataList);
        updateEmptyState(true);
        if (specialists.size() > 0) {
            // Advances the cursor; if the last entry has itemId 42, the next request sends 42. An
            // empty list leaves lastId unchanged.
            lastId = specialists.get(specialists.size() - 1).itemId;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 收藏的专家列表 adapter
     */
    class FavouriteAdapter extends ItemRecyclerAdapter {
        public FavouriteAdapter(Context context, List dataList) {
            super(context, dataList);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.list_entry_favourite;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, final Object obj) {
            final MasterItem item = (MasterItem) obj;
            HeadPortraitView icon = (HeadPortraitView) holder.findView(R.id.icon);
            // Only a vTag of exactly 1 marks the avatar as VIP.
            icon.loadImage(item.icon, item.vTag == 1);
            holder.setText(R.id.username, item.name);
            holder.setText(R.id.views, String.valueOf(item.views));
            holder.setText(R.id.ups, String.valueOf(item.ups));
            holder.setText(R.id.favs, String.valueOf(item.favs));
            // The message is parsed as HTML so its markup renders as styled text.
            holder.getTextView(R.id.message).setText(Html.fromHtml(item.message));
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final so the click listener opens the detail for the row that was
                    // bound.
                    PredictionNavigator.openSpecialistDetail(getActivity(), item);
                }
            });
        }

    }
}
