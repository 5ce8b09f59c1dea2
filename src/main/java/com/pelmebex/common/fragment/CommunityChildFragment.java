/*
 * Shows one community feed list in pull-to-refresh form, chosen by the "type" and "key" arguments.
 * onCreateView reads the arguments and builds the adapter. The first data request waits until the
 * view exists and the fragment is visible with an empty list, whichever comes last, and each such
 * request also posts "start" on the EventBus. addLiveMessage lets a caller push a live message
 * into the list.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.publish.PostPublisher;

import app.lottery.stats.ImageWatcherHelper;

@SuppressWarnings("ALL")
public class CommunityChildFragment extends FragmentBase {

    private LiveMessageListAdapter adapter;
    private XRecyclerView recyclerView;
    private FragmentBase parentFragment;
    private boolean isVisibleToUser;
    /**
     * Read in onCreateView: 109 selects "new", 108 "hot" and 110 "hitlist"; no adapter is created
     * for other values.
     */
    private int type;
    /**
     * Feed key passed to the adapter and matched against a pending message's lotteryKey.
     */
    private String listKey;

    private void initRecyclerView(View view) {
        XRecyclerViewWithTips listWithTips = (XRecyclerViewWithTips) view.findViewById(R.id.list);
        recyclerView = listWithTips.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        // Needs recyclerView set first, because disableItemAnimations dereferences it.
        disableItemAnimations();
        // Only the "new" feed pins a pending post, and only when its lotteryKey equals this list's
        // key.
        if (type == 109) {
            adapter = new LiveMessageListAdapter(listKey, getActivity(), "new");
            LiveMsg msg = PostPublisher.getInstance().getPendingMsg();
            if (msg != null && listKey.equals(msg.lotteryKey)) {
                adapter.setTopMessage(msg);
            }
        } else if (type == 108) {
            adapter = new LiveMessageListAdapter(listKey, getActivity(), "hot");
        } else if (type == 110) {
            adapter = new LiveMessageListAdapter(listKey, getActivity(), "hitlist");
        }
        adapter.bindViewsNoRefresh(recyclerView, null, null, null, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                adapter.requestData();
                adapter.setLoading(false);
            }

            @Override
            public void onRefresh() {
                adapter.reload();
                adapter.setLoading(true);
            }
        });

        if (parentFragment != null) {
            adapter.setFragment(parentFragment);
        }
        adapter.setStatusLayout((CommonViewStatusLayout) view.findViewById(R.id.view_status));
        adapter.setTipsList(listWithTips);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_child_layout, container, false);
        type = getArguments().getInt("type");
        listKey = getArguments().getString("key");
        initRecyclerView(view);
        // Covers a fragment that became visible before its view existed, when setUserVisibleHint
        // could not request because adapter was null.
        if (isVisibleToUser && adapter != null && !adapter.hasItems()) {
            if (isVisibleToUser) {
                this.adapter.requestData();
                EventBus.getInstance().post("start");
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the adapter cleared, onResume and filterByKey skip it afterwards.
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.refreshClickedItem();
        }
    }

    /**
     * Returns true when the shared image watcher exists and handles the back press, otherwise the
     * base result.
     */
    @Override
    public boolean isCustomTitleBar() {
        ImageWatcher imageWatcher = ImageWatcherHelper.INSTANCE.getWatcher();
        if (imageWatcher != null && imageWatcher.handleBackPressed()) {
            return true;
        } else {
            return super.isCustomTitleBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (adapter != null && !adapter.hasItems() && isVisibleToUser) {
            this.adapter.requestData();
            EventBus.getInstance().post("start");
        }
    }

    public void resetState() {
    }

    /**
     * Zeroes every animation duration and turns off change animations; the cast relies on the
     * list's animator being a SimpleItemAnimator.
     */
    public void disableItemAnimations() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void filterByKey(String key, boolean add) {
        if (adapter != null) {
            adapter.setMessageFlag(key, add);
        }
    }

    public void setParentFragment(FragmentBase parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Scrolls the list to position 0, when a view exists, before dispatching the message into the
     * adapter.
     */
    public void addLiveMessage(LiveMsg msg) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        CommonUtils.dispatchLiveMsg(adapter, msg);
    }
}
