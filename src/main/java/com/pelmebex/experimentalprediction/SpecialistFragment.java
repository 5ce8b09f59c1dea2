/*
 * Shows one of three list tabs, chosen by comparing the "type_key" argument with the request codes
 * in SpecialistActivity.ARGS. The tabs are a fixed list filled by HomeDetailAdapter, a paging
 * message list driven by LiveMessageListAdapter, or a paging reward list driven by
 * RewardListAdapter, each bound to the "id" argument. onCreateView builds the chosen tab's views
 * and adapter, and loadData, overridden from LazyLoadingFragment, starts that adapter's first
 * request once. For the message tab, onResume refreshes the clicked item. While the page belongs
 * to the current user, a subscription feeds new LiveMsg events into the list until onDestroy
 * disposes it.
 */
package com.pelmebex.experimentalprediction;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelmebex.activity.SpecialistActivity;
import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.adapter.RewardListAdapter;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.live.MasterDetailAdapter;
import com.pelmebex.common.model.LotteryInfo;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.EditView;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.doubleball.LazyLoadingFragment;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.publish.PostPublisher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SpecialistFragment extends LazyLoadingFragment {
    protected FrameLayout rootView;
    private ArrayList<Object> dataList;
    private HomeDetailAdapter extraAdapter;
    private RewardListAdapter listAdapter;
    private MasterDetailAdapter liveLoader;
    private LiveMessageListAdapter userAdapter;
    /**
     * Holds the "type_key" argument, and every later branch compares it with the ARGS request
     * codes. A value matching none of the first three codes leaves the fragment with an empty root
     * view and no adapter.
     */
    private int type;
    /**
     * Set only for the message tab on the signed-in user's own page.
     */
    private Disposable liveSubscription;
    /**
     * Set once the first request has started, so later loadData calls do nothing.
     */
    private boolean loaded = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList = null;
        }

        // Disposing stops LiveMsg events from reaching userAdapter once the fragment is destroyed.
        if (liveSubscription != null && !liveSubscription.isDisposed()) {
            liveSubscription.dispose();
        }

        if (userAdapter != null) {
            userAdapter = null;
        }
    }

    /**
     * Acts only when lazyLoad is true and nothing has loaded yet. It relies on onCreateView having
     * already created the adapter for this type. For the first type, extraAdapter takes precedence
     * over liveLoader. A type matching no code leaves loaded false.
     */
    @Override
    protected void loadData(boolean lazyLoad) {
        /*
         * 只加载一次
         */
        if (!loaded && lazyLoad) {
            if (SpecialistActivity.ARGS.getRequestCodeFirst() == type) {
                if (extraAdapter != null) {
                    extraAdapter.loadData();
                } else if (liveLoader != null) {
                    liveLoader.loadData();
                }
                loaded = true;
            } else if (SpecialistActivity.ARGS.getRequestCodeSecond() == type) {
                userAdapter.requestData();
                loaded = true;
            } else if (SpecialistActivity.ARGS.getRequestCodeThird() == type) {
                listAdapter.loadData();
                loaded = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume of the message tab, but only once its adapter exists, because
        // onResume can precede view creation.
        if (SpecialistActivity.ARGS.getRequestCodeSecond() == type && userAdapter != null) {
            userAdapter.refreshClickedItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_specialist, container, false);
        contentView = rootView;
        // Arguments are read without a null check, so the fragment must be created with a bundle
        // holding type_key.
        String id = getArguments().getString("id");
        getArguments().getString("name");
        getArguments().getString("icon");
        getArguments().getInt("tag");
        type = getArguments().getInt("type_key");
        // First type: a list with no paging and no pull refresh. bindViews hands the adapter the
        // list and the status view from the same layout.
        if (SpecialistActivity.ARGS.getRequestCodeFirst() == type) {
            View contentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_special_extra_list_type, null);
            dataList = new ArrayList<>();
            ArrayList<LotteryInfo> extraList = new ArrayList<>();
            XRecyclerView listView = (XRecyclerView) contentLayout.findViewById(R.id.list);
            CommonViewStatusLayout statusView = (CommonViewStatusLayout) contentLayout.findViewById(R.id.list_empty_des);
            listView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
            extraAdapter = new HomeDetailAdapter(getActivity(), extraList, id);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setLoadingMoreEnabled(false);
            listView.setPullRefreshEnabled(false);
            listView.setAdapter(extraAdapter);
            extraAdapter.bindViews(listView, statusView);
            rootView.addView(contentLayout);
        } else if (SpecialistActivity.ARGS.getRequestCodeSecond() == type) {
            View userLayout = LayoutInflater.from(getActivity()).inflate(R.layout.user_recycler_list_layout, null);
            XRecyclerViewWithTips xrecyclertips = (XRecyclerViewWithTips) userLayout.findViewById(R.id.list);
            XRecyclerView listView = xrecyclertips.getRecyclerView();
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setPullRefreshEnabled(false);
            listView.setLoadingMoreEnabled(true);
            listView.setHomeStyle(true);
            listView.setRefreshProgressStyle(-1);
            listView.setLoadingMoreProgressStyle(-1);
            // Zero durations plus disabled change animations make message inserts, changes, moves
            // and removals appear at once, with no cross-fade when an item is rebound.
            listView.getItemAnimator().setAddDuration(0);
            listView.getItemAnimator().setChangeDuration(0);
            listView.getItemAnimator().setMoveDuration(0);
            listView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
            CommonViewStatusLayout statusView = (CommonViewStatusLayout) userLayout.findViewById(R.id.list_empty_des);
            EditView editView = (EditView) userLayout.findViewById(R.id.edit);
            userAdapter = new LiveMessageListAdapter(getActivity(), "user_list", id,true, false);
            userAdapter.bindViews(listView, null, null,  editView, null, statusView);

            listView.setAdapter(userAdapter);
            // onRefresh reloads and sets the adapter's loading flag, and onLoadMore calls
            // requestData and clears it. Each flag is set right after the call that starts the
            // request.
            listView.setLoadingListener(new XRecyclerView.LoadingListener() {

                @Override
                public void onRefresh() {
                    userAdapter.reload();
                    userAdapter.setLoading(true);
                }

                @Override
                public void onLoadMore() {
                    userAdapter.requestData();
                    userAdapter.setLoading(false);
                }
            });
            statusView = (CommonViewStatusLayout) userLayout.findViewById(R.id.list_empty_des);
            userAdapter.setStatusLayout(statusView);
            userAdapter.setTipsList(xrecyclertips);
            rootView.addView(userLayout);

            // Live updates are wired only when the page id equals the signed-in user's id, so
            // other users' pages show the fetched list alone.
            if (User.getCurrentUser() != null && id != null && id.equals(User.getCurrentUser().id)) {
                // 如果取到最新一期最新一则留言则展示在上方
                LiveMsg liveMsg = PostPublisher.getInstance().getPendingMsg();
                if (liveMsg != null) {
                    userAdapter.setTopMessage(liveMsg);
                }

                //订阅最新留言
                if (liveSubscription != null && !liveSubscription.isDisposed()) {
                    liveSubscription.dispose();
                }
                // observeOn(mainThread) lets dispatchLiveMsg touch the adapter from the callback.
                // Null messages are skipped.
                liveSubscription = EventBus.getInstance().observeType(LiveMsg.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LiveMsg>() {
                    @Override
                    public void accept(LiveMsg liveMsg) throws Exception {
                        if (liveMsg != null) {
                            CommonUtils.dispatchLiveMsg(userAdapter, liveMsg);
                        }
                    }
                });
            }
        } else if (SpecialistActivity.ARGS.getRequestCodeThird() == type) {
            View simpleListLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_special_list_type, null);
            dataList = new ArrayList<>();
            XRecyclerViewWithTips xrecyclertips = (XRecyclerViewWithTips) simpleListLayout.findViewById(R.id.list);
            XRecyclerView listView = xrecyclertips.getRecyclerView();
            CommonViewStatusLayout statusView = (CommonViewStatusLayout) simpleListLayout.findViewById(R.id.view_status);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setLoadingMoreEnabled(true);
            listView.setPullRefreshEnabled(false);
            listView.setHomeStyle(true);
            listView.setRefreshProgressStyle(-1);
            listView.setLoadingMoreProgressStyle(-1);
            listView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
            listAdapter = new RewardListAdapter(getContext(), dataList);
            listAdapter.bindViews(listView, statusView);
            listAdapter.setUser(getActivity(), id, false);
            listView.setAdapter(listAdapter);
            // isRefreshing is set after the call that starts loading, recording whether the
            // pending result comes from a refresh or from loadMore.
            listView.setLoadingListener(new XRecyclerView.LoadingListener() {

                @Override
                public void onRefresh() {
                    listAdapter.refresh();
                    listAdapter.isRefreshing = true;
                }

                @Override
                public void onLoadMore() {
                    listAdapter.loadMore();
                    listAdapter.isRefreshing = false;
                }
            });
            listAdapter.setTipsView(xrecyclertips);
            rootView.addView(simpleListLayout);
        } else {
            SpecialistActivity.ARGS.getRequestCodeFourth();
        }
        return rootView;
    }
}
