/*
 * Shows the message feed of followed users ("userfollow" mode) in a pull-to-refresh list, with
 * three overlays for not logged in, following nobody and no messages. onCreateView builds the list
 * and adapter and subscribes to the EventBus. refreshLoginState picks the overlay and reloads the
 * adapter; onCreateView, onResume, setUserVisibleHint and baseUtil all call it. The login_success
 * event and onDestroyView set needsRefresh, so the next refreshLoginState that finds a live
 * adapter reloads the list. Adapter callbacks switch the empty overlays after loads, and an upward
 * scroll after passing item five shows the social introduction once.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.doubleball.MainActivity;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.publish.PostPublisher;

import app.lottery.stats.ImageWatcherHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import mango.common.navigation.FragmentSpec;

@SuppressWarnings("ALL")
public class CommunityAttentionFragment extends FragmentBase implements View.OnClickListener {

    /**
     * At most one overlay is visible at a time: refreshLoginState and the adapter callbacks hide
     * the other two whenever they show one.
     */
    private RelativeLayout noLoginLayout, noAttentionLayout, noMessageLayout;
    private TextView loginButton, registerButton;
    private LiveMessageListAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * Replaced on each view creation and disposed only in onDestroy, so it stays live between
     * onDestroyView and the next onCreateView.
     */
    private Disposable loadDisposable;
    private View rootView;
    /**
     * Set on the first logged-in refresh and never reset, so this branch runs at most once per
     * fragment instance.
     */
    private boolean hasLoaded;
    /**
     * Last value given to setUserVisibleHint; refreshLoginState does nothing while it is false.
     */
    private boolean isVisibleToUser;
    /**
     * Starts true so the first logged-in refresh that has an adapter reloads the list;
     * login_success and onDestroyView set it again, and a reload clears it.
     */
    private boolean needsRefresh = true;
    private FragmentBase parentFragment;
    /**
     * Last visible adapter position recorded when the scroll was not judged to be upward; each
     * scroll compares against it.
     */
    private int lastVisiblePosition;
    private XRecyclerViewWithTips listWithTips;
    /**
     * Receives clicks on both empty-state buttons; while it is null those clicks do nothing.
     */
    private EmptyClickListener emptyClickListener;

    /**
     * Reads views from rootView, so it must run after inflation; through initRecyclerView it
     * creates a new adapter for each new view.
     */
    private void initViews() {
        noMessageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_message);
        noLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_login);
        noAttentionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_attention);
        initRecyclerView(rootView);
        registerButton = (TextView) rootView.findViewById(R.id.btn_register);
        loginButton = (TextView) rootView.findViewById(R.id.btn_longin);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // The no-message and no-attention buttons both forward to the same listener.
        rootView.findViewById(R.id.btn_no_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyClickListener != null) {
                    emptyClickListener.onEmptyClick();
                }
            }
        });
        rootView.findViewById(R.id.btn_no_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyClickListener != null) {
                    emptyClickListener.onEmptyClick();
                }
            }
        });
    }

    /**
     * Receives every EventBus object on the main thread. A LiveMsg goes straight into the list.
     * "login_success" only sets a flag, and the reload waits for the next refreshLoginState call.
     */
    private void subscribeEvents() {
        // Disposing the old subscription first leaves a single live subscription when the view is
        // created again.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        loadDisposable = EventBus.getInstance().observeType(Object.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (object instanceof LiveMsg) {
                            LiveMsg msg = (LiveMsg) object;
                            CommonUtils.dispatchLiveMsg(adapter, msg);
                        } else if (object instanceof String) {
                            String msg = (String) object;
                            if ("login_success".equals(msg)) {
                                needsRefresh = true;
                            }
                        }
                    }
                });
    }

    /**
     * Chooses the overlay from the login state and, when logged in, may reload the adapter.
     * Example: after onDestroyView, needsRefresh is true and adapter is null, so nothing reloads
     * until onCreateView builds a new adapter and a visible refresh runs.
     */
    private void refreshLoginState() {
        if (isVisibleToUser) {
            if (!User.isCurrentUserLogin()) {
                noMessageLayout.setVisibility(View.GONE);
                noAttentionLayout.setVisibility(View.GONE);
                noLoginLayout.setVisibility(View.VISIBLE);
            } else {
                noMessageLayout.setVisibility(View.GONE);
                noAttentionLayout.setVisibility(View.GONE);
                noLoginLayout.setVisibility(View.GONE);
                if (!hasLoaded) {
                    hasLoaded = true;
                    if (getUserVisibleHint()) {
                        EventBus.getInstance().post("start");
                    }
                }
                if (needsRefresh) {
                    // The flag is cleared only when an adapter exists, so a request made while
                    // there is no view waits for the next view.
                    if (adapter != null) {
                        needsRefresh = false;
                        // The current user's id goes to the adapter before the reload, so the
                        // request is made for that user.
                        adapter.setUserId(User.getCurrentUser().id);
                        adapter.reload();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The login and register buttons both open the same login screen with no target spec.
        int id = v.getId();
        if (id == R.id.btn_longin) {
            LoginActivity.start((Context) getActivity(), (FragmentSpec) null);
        } else if (id == R.id.btn_register) {
            LoginActivity.start((Context) getActivity(), (FragmentSpec) null);
        }

    }

    /**
     * Each call builds a fresh adapter and resubscribes. The refresh here covers a fragment that
     * became visible before its view existed, because setUserVisibleHint skips refreshing while
     * adapter is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.community_attention_layout, container, false);
        initViews();
        subscribeEvents();
        if (isVisibleToUser && adapter != null && !adapter.hasItems()) {
            if (isVisibleToUser) {
                Logger.logError("blue", "this is onCreateView");
                refreshLoginState();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter dropped, setUserVisibleHint, onResume and filterByKey skip it until the
        // next view; needsRefresh makes that view reload.
        adapter = null;
        needsRefresh = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshClickedItem runs before the login check, and only while a view exists.
        if (adapter != null) {
            adapter.refreshClickedItem();
        }
        refreshLoginState();
    }

    /**
     * Returns true when the shared image watcher exists and handles the back press; otherwise, and
     * always below Honeycomb, the base result is returned.
     */
    @Override
    public boolean isCustomTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageWatcher imageWatcher = ImageWatcherHelper.INSTANCE.getWatcher();
            if (ImageWatcherHelper.INSTANCE.getWatcher() != null && imageWatcher.handleBackPressed()) {
                return true;
            }
            return super.isCustomTitleBar();
        } else {
            return super.isCustomTitleBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (adapter != null && isVisibleToUser) {
            refreshLoginState();
        }
    }

    /**
     * Public entry that reruns refreshLoginState, under the same visibility guard.
     */
    public void baseUtil() {
        refreshLoginState();
    }

    /**
     * Configures the list, creates the "userfollow" adapter and wires its loading listener, scroll
     * listener and empty-state callback. parentFragment is read only here, so setParentFragment
     * must be called before the view is created for the adapter to receive it.
     */
    private void initRecyclerView(View view) {
        listWithTips = (XRecyclerViewWithTips) view.findViewById(R.id.list);
        recyclerView = listWithTips.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        // Zero durations and no change animations make list updates appear without animation; the
        // cast relies on the default animator being a SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new LiveMessageListAdapter(getActivity(), "userfollow", true);
        adapter.bindViewsNoRefresh(recyclerView, null, null, null, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // Once the preference is true the whole check is skipped, so the introduction is
                // shown at most once across launches.
                if (!PrefsHelper.getInstance().getBooleanOrDefault("has_show_social_introduce", false)) {
                    if (CommunityAttentionFragment.this.recyclerView.getLayoutManager() == null) {
                        return;
                    }
                    if (!(CommunityAttentionFragment.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) CommunityAttentionFragment.this.recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    //当滑动后，最后一个Item的位置小于滑动之前的Item的位置，则向上滑动
                    if (lastVisiblePosition != 0 && lastVisibleItem < lastVisiblePosition && lastVisiblePosition > 5) {
                        // If the host is not MainActivity nothing is shown, and neither the
                        // preference nor lastVisiblePosition changes.
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).getSocialIntroduceView().setVisibility(View.VISIBLE);
                            PrefsHelper.getInstance().putBoolean("has_show_social_introduce", true);
                        }
                    } else {
                        lastVisiblePosition = lastVisibleItem;
                    }

                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Load more requests the next page and then calls setLoading(false);
                // pull-to-refresh reloads and calls setLoading(true). Both log an analytics click
                // event.
                adapter.requestData();
                adapter.setLoading(false);
                AnalyticsManager.getInstance().trackEvent("Community_AttentionPage_Click","value","加载更多");
            }

            @Override
            public void onRefresh() {
                adapter.reload();
                adapter.setLoading(true);
                AnalyticsManager.getInstance().trackEvent("Community_AttentionPage_Click","value","刷新");
            }
        });

        adapter.setCallback(new LiveMessageListAdapter.FollowListCallback() {
            @Override
            public void onFollowChecked(boolean succeess) {
                noLoginLayout.setVisibility(View.GONE);
                if (succeess) {
                    noMessageLayout.setVisibility(View.VISIBLE);
                    noAttentionLayout.setVisibility(View.GONE);
                } else {
                    noMessageLayout.setVisibility(View.GONE);
                    noAttentionLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onLoadSuccess() {
                // A successful load hides all three overlays so the list itself is visible.
                noLoginLayout.setVisibility(View.GONE);
                noMessageLayout.setVisibility(View.GONE);
                noAttentionLayout.setVisibility(View.GONE);
            }
        });

        // A pending post from the publisher is pinned at the top of the new adapter.
        LiveMsg msg = PostPublisher.getInstance().getPendingMsg();
        if (msg != null) {
            adapter.setTopMessage(msg);
        }
        if (parentFragment != null) {
            adapter.setFragment(parentFragment);
        }
        adapter.setStatusLayout((CommonViewStatusLayout) view.findViewById(R.id.view_status));
        adapter.setTipsList(listWithTips);
    }

    public void setParentFragment(FragmentBase parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setEmptyClickListener(EmptyClickListener listener) {
        this.emptyClickListener = listener;
    }

    /**
     * Forwards a key filter to the adapter; does nothing while no view exists.
     */
    public void filterByKey(String key, boolean add) {
        if (adapter != null) {
            adapter.setMessageFlag(key, add);
        }
    }

    public interface EmptyClickListener {
        void onEmptyClick();
    }
}
