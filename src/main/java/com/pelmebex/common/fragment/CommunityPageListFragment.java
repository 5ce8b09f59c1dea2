/*
 * Shows one tab page of community posts, created through newInstance with a title, a key and a tag
 * that pick the adapter's list. initView builds the list, shows a progress dialog and requests the
 * first page. An event-bus listener hides the dialog when "end" is posted. The subscription is
 * created in onCreateView and cancelled in onDestroyView, so it lives as long as the view.
 * setKeyword changes the adapter's sub-type and reloads the list.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.doubleball.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CommunityPageListFragment extends FragmentBase {
    private XRecyclerView recyclerView;
    private LiveMessageListAdapter adapter;
    private String key;
    private String title;
    /**
     * Event-bus subscription; null after cancelSubscription.
     */
    private Disposable subscription;
    private String tag;
    /**
     * Set before onCreateView to be handed to the adapter.
     */
    private FragmentBase contentFragment;

    /**
     * Cancelling first means repeated view creation never leaves two listeners; only "end" is
     * acted on, on the main thread.
     */
    private void subscribeRefreshEvent() {
        this.cancelSubscription();
        this.subscription = EventBus.getInstance().observeType(String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if ("end".equals(s)) {
                    CommunityPageListFragment.this.hideProgressDialog2();
                }

            }
        });
    }

    private void cancelSubscription() {
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
            this.subscription = null;
        }
    }

    /**
     * Before the view exists the adapter is null and the keyword is dropped, not stored, so call
     * this after view creation.
     */
    public void setKeyword(String keyword) {
        if (this.adapter != null) {
            this.adapter.setSubType(keyword);
            this.adapter.reload();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Requires arguments, as newInstance provides; read before super.onCreate.
        this.title = this.getArguments().getString("title");
        String titleName = String.format("社区%s页面", this.title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.community_list_layout, container, false);
        // Subscribing before initView sends the first request means that request's "end" finds the
        // listener ready.
        this.subscribeRefreshEvent();
        this.initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.refreshClickedItem();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription is recreated in onCreateView, so it lives as long as the view.
        this.cancelSubscription();
    }

    public void disableItemAnimations() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Any of the three values may be null; initView turns a null key or tag into "".
     */
    public static CommunityPageListFragment newInstance(String mTitle, String mKey, String mTag) {
        CommunityPageListFragment communityPageListFragment = new CommunityPageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("key", mKey);
        bundle.putString("tag", mTag);
        communityPageListFragment.setArguments(bundle);
        return communityPageListFragment;
    }

    private void initView(View view) {
        this.key = this.getArguments().getString("key");
        this.key = TextUtils.isEmpty(this.key) ? "" : this.key;
        this.tag = this.getArguments().getString("tag");
        this.tag = !TextUtils.isEmpty(this.tag) ? this.tag : "";

        XRecyclerViewWithTips xRecyclerViewWithTips = (XRecyclerViewWithTips) view.findViewById(R.id.list);
        recyclerView = xRecyclerViewWithTips.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        // A "notice" list cannot load more.
        recyclerView.setLoadingMoreEnabled(!key.equals("notice"));
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);

        disableItemAnimations();

        // The adapter receives the key and tag directly, with null for its first and last
        // parameters.
        adapter = new LiveMessageListAdapter(null, getActivity(), key, tag, null);
        adapter.bindViewsNoRefresh(recyclerView, null, null, null, null);
        if (contentFragment != null) {
            adapter.setFragment(contentFragment);
        }
        recyclerView.setAdapter(adapter);

        // Hidden by the bus listener when "end" arrives.
        showProgressDialog2();
        adapter.requestData();

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                adapter.requestData();
                // Load-more passes false to setLoading, while refresh passes true.
                adapter.setLoading(false);
                AnalyticsManager.getInstance().trackEvent("Community_ZhongJiangPage_Click", "value", "加载更多");
            }

            @Override
            public void onRefresh() {
                adapter.reload();
                adapter.setLoading(true);
                AnalyticsManager.getInstance().trackEvent("Community_ZhongJiangPage_Click", "value", "刷新");
            }
        });
        adapter.setStatusLayout((CommonViewStatusLayout) view.findViewById(R.id.view_status));
        adapter.setTipsList(xRecyclerViewWithTips);
    }

    public void setContentFragment(FragmentBase fragment) {
        this.contentFragment = fragment;
    }
}
