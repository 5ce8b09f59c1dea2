/*
 * Lists experts in one of two modes, chosen by the "type" boolean argument: recommended experts
 * with load-more disabled, or the user's followed experts, loaded page by page with an empty-state
 * layout. A VideoListPresenter drives loading and reports back through the AttentionCallback
 * methods, and onListLoaded appends to the attentions list the adapter shares. String events on
 * the shared EventBus keep instances in sync. Following from a recommend instance posts
 * "attention_success", which makes followed-mode instances reload; "login_success" reloads both
 * modes; any other string is an expert id whose attention state is toggled.
 */
package com.pelmebex.common.fragment.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmebex.common.adapter.MasterAttentionAdapter;
import com.pelmebex.common.fragment.view.AttentionCallback;
import com.pelmebex.common.model.data.Expert;
import com.pelmebex.common.forecast.contract.bet.OrderPresenter;
import com.pelmebex.common.presenter.impl.VideoListPresenter;
import com.pelmebex.common.widget.TopToast;
import com.pelmebex.common.widget.XRecyclerListWithLoadingView;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.doubleball.EventBus;
import mango.common.navigation.MultiTabActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MasterAttentionFragment extends FragmentBase implements AttentionCallback {

    /**
     * Shared with the adapter by reference, so appends here show after notifyDataSetChanged; it
     * outlives the view, so each reload clears it first.
     */
    private List<Expert> attentions = new ArrayList<>();
    /**
     * True for the recommend list, set from the "type" argument; it switches the title, paging,
     * empty handling, and which events trigger reloads.
     */
    private boolean isRecommend;
    private OrderPresenter presenter;
    private Disposable subscription;
    private MasterAttentionAdapter adapter;
    private XRecyclerListWithLoadingView recyclerWithLoading;
    private XRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Next page to request in followed mode; reset to 1 on refresh and incremented after every
     * loaded page, even an empty one.
     */
    private int page = 1;

    private void subscribeEvents() {
        // Listens for String events on the shared EventBus. The subscription is disposed in
        // onDestroyView and onDestroy.
        subscription = EventBus.getInstance().observeType(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Maps known event names to action codes; -1 means the string is treated as an
                // expert id below.
                int action = -1;
                switch (s) {
                    case "login_success":
                        action = 0;
                        break;
                    case "attention_success":
                        action = 1;
                        break;
                }

                switch (action) {
                    case 0:
                        attentions.clear();
                        refreshList();
                        return;
                    case 1:
                        // Recommend instances ignore this event, including the one that posted it,
                        // so only followed lists reload after a follow.
                        if (!isRecommend) {
                            attentions.clear();
                            refreshList();
                        }
                        return;
                }

                // Any other event carries the id of an expert whose attention state changed
                for (Expert specialist : attentions) {
                    // Stops at the first expert with that id; if none matches, nothing changes.
                    if (specialist.getUserId().equals(s)) {
                        adapter.toggleAttention(specialist);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Recommend mode calls presenter.clear() without touching page, while followed mode restarts
     * at page 1. Example: after two pages page is 3; a refresh sets it to 1 and requests page 1,
     * and onListLoaded then moves it to 2.
     */
    private void refreshList() {
        if (isRecommend) {
            presenter.clear();
        } else {
            page = 1;
            presenter.showCount(1);
        }
    }

    private void createAdapter() {
        // Built in onCreate before any view exists, and given the presenter as well as the shared
        // list.
        adapter = new MasterAttentionAdapter(getContext(), attentions, isRecommend, presenter);
    }

    private void setupRecyclerView() {
        recyclerView = recyclerWithLoading.getRecyclerViewWithTips().getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is off, which is why onRefresh below is empty; reloads come from events,
        // retry and onCreateView.
        recyclerView.setPullRefreshEnabled(false);
        if (isRecommend) {
            recyclerView.setLoadingMoreEnabled(false);
        } else {
            recyclerView.setLoadingMoreEnabled(true);
        }
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the page counter as the last onListLoaded left it.
                presenter.showCount(page);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadFailed(int requestId, Object data, Object extra) {
        // Passes the failure to the base class handler, then shows a network failure toast at the
        // top of the screen.
        super.handleError(data);
        TopToast.show(getActivity(), "请求失败，请检查网络", Toast.LENGTH_SHORT);
    }

    @Override
    public void onLoadSucceeded(int requestId, Object data, Object extra) {
        super.handleError(data);
        if (!isRecommend) {
            recyclerView.loadMoreComplete();
            // A successful response that arrives while the empty state is shown switches back to
            // the list.
            if (emptyLayout.getVisibility() == android.view.View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
                recyclerWithLoading.setVisibility(View.VISIBLE);
            }
        }
        // The retry listener reruns refreshList.
        recyclerWithLoading.updateState(attentions, false, "", data, new StateViewController.RetryListener() {
            @Override
            public void onRetry() {
                refreshList();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave isRecommend false, so the fragment shows followed experts.
            isRecommend = getArguments().getBoolean("type");
        }

        presenter = new VideoListPresenter();
        // Attaches this fragment as the presenter's view; the presenter's results arrive in the
        // AttentionCallback methods.
        presenter.attachView(this);

        createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_attention_fragment, container, false);
        initViews(view);
        // Subscribed once per view and disposed in onDestroyView, so a recreated view subscribes
        // again.
        subscribeEvents();
        // Clearing before the reload keeps old items from staying ahead of the new first page when
        // the view is recreated.
        attentions.clear();
        refreshList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed in both onDestroyView and onDestroy; the isDisposed check makes the second call
        // do nothing.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private void initViews(View view) {
        // The host must be a MultiTabActivity; with a null activity this returns before the list
        // and empty layout are bound.
        ActivityBase activity = (MultiTabActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.setTitleVisible();
        if (isRecommend) {
            activity.setTitleText(getString(R.string.wangcai_tuijian));
        } else {
            activity.setTitleText(getString(R.string.attention_specialist));
        }

        recyclerWithLoading = (XRecyclerListWithLoadingView) view.findViewById(R.id.recyclerview_withloaddingview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_to_attention);
        Button gotoAttention = (Button) view.findViewById(R.id.btn_to_attention);
        gotoAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another instance of this fragment in recommend mode.
                Bundle bd = new Bundle();
                bd.putBoolean("type", true);
                MultiTabActivity.startFragment(getActivity(), MasterAttentionFragment.class, bd);
            }
        });

        setupRecyclerView();
    }

    @Override
    public void onAttentionChanged(Expert expert) {
        adapter.toggleAttention(expert);
        // The message is picked from isFollowed() read after the adapter toggle.
        String msg = expert.isFollowed() ? "关注成功" : "已取消关注";
        CommonUtils.showToast(msg, getActivity());
        if (isRecommend) {
            // Posted only from recommend mode so that followed-mode instances reload with the new
            // follow.
            EventBus.getInstance().post("attention_success");
        }
    }

    @Override
    public void onListLoaded(List<Expert> list) {
        // An empty page marks the end for load-more; a non-empty one is appended to the shared
        // list.
        if (list.size() == 0) {
            recyclerView.setNoMore(true);
        } else {
            this.attentions.addAll(list);
        }
        page++;
        // Checks the whole accumulated list, so an empty later page keeps the existing items
        // shown.
        if (attentions.size() == 0) {
            if (isRecommend) {
                recyclerWithLoading.updateState(list, true, "", null, null);
            } else {
                recyclerWithLoading.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (!isRecommend) {
                recyclerWithLoading.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
            recyclerWithLoading.showRecyclerView();
        }
        // Ends the load-more spinner in every case, then redraws the adapter from the shared list.
        recyclerView.loadMoreComplete();
        adapter.notifyDataSetChanged();
    }
}
