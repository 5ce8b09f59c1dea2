/*
 * Shows a paged, pull-to-refresh list of Master entries for one lottery key and prediction type,
 * fetched through ApiClient's predict service. Loading starts in onCreateView and then runs
 * through refresh, load-more or retry, each of which sets refreshing and calls requestMasters,
 * then fetchMasters. Results come back on the main thread to onMastersLoaded or to the error
 * consumer. The refreshing flag decides whether a response replaces or extends masters, and
 * nextPageKey, taken from the last item of each page, selects the next page. After each response,
 * showLoadResult and updateEmptyView choose between the list, a tip and the status layout.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.module.Master;
import com.pelmebex.experimentalprediction.net.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LastPredictFragment extends Fragment {
    private String lotteryKey;
    private XRecyclerView recyclerView;
    private ArrayList<Master> masters = new ArrayList<>();
    private int pageSize = 20;
    /**
     * Paging cursor sent with each request; null before the first load, emptied by onRefresh and
     * otherwise set from the last item of the latest non-empty page.
     */
    private String nextPageKey;
    private MasterAdapter adapter;
    private XRecyclerViewWithTips listContainer;
    private String predictionType;
    private CommonViewStatusLayout statusLayout;
    /**
     * True when the next response should replace masters and end the pull-to-refresh; starts true
     * so the first load behaves as a refresh, while load-more and retry set it false.
     */
    private boolean refreshing = true;
    /**
     * Holds every pending request so onDestroyView can cancel them; clear() leaves the container
     * usable if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Receives the issue of the first item of each refreshed page; may stay null, in which case
     * nothing is dispatched.
     */
    private EventCallback callback;

    /**
     * Acts only during a refresh: it stops the refresh indicator and sets the container tip to
     * none on success, to the network error when no connection is available, and to the server
     * error otherwise; load-more results change no tip.
     */
    private void showLoadResult(boolean success) {
        if (this.refreshing) {
            this.recyclerView.refreshComplete();
            if (success) {
                this.listContainer.showTip(ErrorPageEnum.NONE, "");
                return;
            } else if (!CommonUtils.isNetworkAvailable(getActivity())) {
                this.listContainer.showTip(ErrorPageEnum.WIFI_ERROR, "");
                return;
            } else {
                this.listContainer.showTip(ErrorPageEnum.SERVER_ERROR, "");
                return;
            }
        }
    }

    private void requestMasters() {
        // The animated status shows only when there is no page cursor and the request is not a
        // refresh, which is the retry from the empty failure view; the first load and
        // pull-to-refresh have refreshing true and skip it.
        if (TextUtils.isEmpty(this.nextPageKey) && !this.refreshing) {
            this.statusLayout.showStatusAnimated("", true);
        }
        fetchMasters(this.lotteryKey, this.nextPageKey, this.pageSize, this.predictionType);
    }

    /**
     * Expects the arguments written by newInstance under the same keys; getArguments() must not be
     * null.
     */
    private void readArguments() {
        this.lotteryKey = getArguments().getString("lotterykey");
        this.predictionType = getArguments().getString("type");
    }

    /**
     * Order matters: the recycler view comes from the container, arguments are read before the
     * adapter is built because bindItem reads predictionType, and the first request is sent last,
     * once the adapter exists to receive results.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.prediction_newpub_layout, container, false);
        this.listContainer = (XRecyclerViewWithTips) root.findViewById(R.id.xrecycle_list);
        this.statusLayout = (CommonViewStatusLayout) root.findViewById(R.id.empty_view);
        this.recyclerView = this.listContainer.getRecyclerView();
        readArguments();
        setupRecyclerView(this.recyclerView);
        requestMasters();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Disposing pending requests here keeps their callbacks from touching views that no longer
        // exist.
        this.disposables.clear();
        super.onDestroyView();
    }

    /**
     * With a non-empty list the list is shown and the status layout hidden. With an empty list the
     * status layout replaces it: true (a successful but empty response) shows the plain status,
     * while false (a failed request) installs a retry that loads as a non-refresh and shows the
     * flagged status when the network is up or the network error when it is down.
     */
    private void updateEmptyView(boolean isemptyView) {
        if (this.masters.size() <= 0) {
            this.listContainer.setVisibility(View.GONE);
            this.statusLayout.setVisibility(View.VISIBLE);
            if (isemptyView) {
                this.statusLayout.showStatus("");
                return;
            }
            this.statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                @Override
                public void onRetry() {
                    LastPredictFragment.this.refreshing = false;
                    LastPredictFragment.this.requestMasters();
                }
            });
            if (CommonUtils.isNetworkAvailable(getContext())) {
                this.statusLayout.showStatusWithFlag("", true);
                return;
            } else {
                this.statusLayout.getViewStatusManager().showNetworkError();
                return;
            }
        }
        this.listContainer.setVisibility(View.VISIBLE);
        this.statusLayout.setVisibility(View.GONE);
    }

    public static LastPredictFragment newInstance(String type, String lotteryKey) {
        LastPredictFragment fragment = new LastPredictFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("lotterykey", lotteryKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread with a non-null list. On refresh the old entries are dropped first
     * and the callback gets event 0 with the first item's issue, provided the first item and its
     * extra exist. New items are then appended, so with refreshing false a page of 20 after 40
     * entries gives 60.
     */
    public void onMastersLoaded(List<Master> data) {
        this.recyclerView.refreshComplete();
        if (this.refreshing) {
            this.masters.clear();
            if (!(data == null || data.size() <= 0 || data.get(0) == null || data.get(0).extra == null || this.callback == null)) {
                this.callback.dispatchEvent(0, data.get(0).extra.issue);
            }
        }
        this.masters.addAll(data);
        if (data.size() > 0) {
            // The last item carries the key for requesting the next page.
            if (data.get(data.size() - 1).extra != null) {
                // If the last item has no extra, the previous cursor stays and the next load-more
                // sends it again.
                this.nextPageKey = data.get(data.size() - 1).extra.maxId;
            }
            this.recyclerView.loadMoreComplete();
        } else {
            // An empty page marks the end of the list; onRefresh calls setNoMore(false) to clear that
            // state.
            this.recyclerView.setNoMore(true);
        }
        this.adapter.notifyDataSetChanged();
        showLoadResult(true);
        updateEmptyView(true);
    }

    public void fetchMasters(String lotteryKey, String nextPageKey, int pageSize, String mode) {
        // The request runs on the io scheduler and results are observed on the main thread, since
        // both consumers change views. A null list is ignored, leaving the indicators as they are.
        this.disposables.add(ApiClient.createPredictService().getLatestMasters(lotteryKey, nextPageKey, pageSize, mode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Master>>() {
            @Override
            public void accept(List<Master> masters) throws Exception {
                if (masters != null) {
                    LastPredictFragment.this.onMastersLoaded(masters);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Ends any load-more spinner, then reports failure; with an empty list this also
                // offers the retry view.
                LastPredictFragment.this.recyclerView.loadMoreComplete();
                LastPredictFragment.this.showLoadResult(false);
                LastPredictFragment.this.updateEmptyView(false);
            }
        }));
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    private void setupRecyclerView(XRecyclerView recyclerView) {
        // The adapter shares the masters list itself, so changes made in onMastersLoaded appear
        // after notifyDataSetChanged.
        this.adapter = new MasterAdapter(getActivity(), this.masters);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LastPredictFragment.this.refreshing = true;
                // An empty key requests the first page again. setNoMore(false) re-enables load-more
                // after setNoMore(true).
                LastPredictFragment.this.nextPageKey = "";
                LastPredictFragment.this.recyclerView.setNoMore(false);
                LastPredictFragment.this.requestMasters();
            }

            @Override
            public void onLoadMore() {
                LastPredictFragment.this.refreshing = false;
                LastPredictFragment.this.requestMasters();
            }
        });
    }

    class MasterAdapter extends ItemRecyclerAdapter<Master> {
        MasterAdapter(final Context context, List<Master> masters) {
            super(context, masters);
        }

        @Override
        public int getLayoutRes(int position) {
            return R.layout.prediction_newpub_child_item;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, final Master master) {
            // Rows are recycled, so the margin is set on every bind: 5 dp for the first row and 0
            // for all others.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
            params.topMargin = position == 0 ? CommonUtils.dpToPx(LastPredictFragment.this.getActivity(), 5.0f) : 0;
            holder.getRootView().setLayoutParams(params);
            String str = master.icon;
            ((HeadPortraitView) holder.findView(R.id.hiv_prechild_header)).loadImage(str, false);
            holder.setText(R.id.tv_prechild_title, master.name);
            boolean showCounts = true;
            // The paid marker shows only when the type argument equals "paid"; predictionType must
            // be non-null here.
            holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, LastPredictFragment.this.predictionType.equals("paid"));
            holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this row's lottery key and master id; defPreIds
                    // is passed when extra exists, otherwise an empty string.
                    PredictionNavigator.openMasterDetail(LastPredictFragment.this.getActivity(), LastPredictFragment.this.lotteryKey, "" + master.masterId, "", master.extra != null ? master.extra.defPreIds : "", "最新发布");
                }
            });
            // The time text is cleared when recAch is missing so a recycled row shows no stale
            // value.
            if (master.recAch != null) {
                holder.setText(R.id.tv_prechild_look, DateUtil.formatRelativeTime(master.recAch.pubTime));
            } else {
                holder.setText(R.id.tv_prechild_look, "");
            }
            holder.setText(R.id.tv_predictionnuewpub_count, "" + master.revNum);
            holder.setText(R.id.tv_predictionnuewpub_look, "查看数");
            // The counts line is hidden when extra is missing or both admin numbers are empty; if
            // only one is null it prints as empty beside the other.
            if (master.extra == null || (TextUtils.isEmpty(master.extra.adminRevNum) && TextUtils.isEmpty(master.extra.adminOrdNum))) {
                showCounts = false;
            }
            holder.setVisibleOrGone(R.id.master_info, showCounts);
            if (showCounts) {
                holder.setText(R.id.master_info, "查看：" + (master.extra.adminRevNum == null ? "" : master.extra.adminRevNum) + " 购买：" + (master.extra.adminOrdNum == null ? "" : master.extra.adminOrdNum));
            }
        }
    }
}
