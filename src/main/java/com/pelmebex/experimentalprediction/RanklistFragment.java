/*
 * Shows a paged ranking of masters for one lottery, predict id and rank type, filtered by a charge
 * option (all, paid, free) and a publish option (type 0 or 1) chosen from two drop-down popups.
 * onCreateView reads the arguments, restores the saved filter indices, builds the views and loads
 * page 0. Every load goes through requestRanking, which disposes any earlier request and hands
 * results to onMastersLoaded. The page counter advances only on non-empty replies, and a reply for
 * page 0 replaces the list. Filter choices are stored through CacheUtil under keys built from
 * prefKey, so each lottery, predict id and rank type remembers its own.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.NewCommonLoadingDialog;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.module.Master;
import com.pelmebex.experimentalprediction.net.ApiClient;
import com.pelmebex.rank.PredictioPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RanklistFragment extends FragmentBase implements View.OnClickListener {
    private String headerTitle;
    private String lotteryKey;
    private int predictId;
    private String subTitle;
    /**
     * 0 and 1 pick the header text in initViews; for the introduction link, 0 selects one page and
     * every other value the other.
     */
    private int rankType;
    private XRecyclerView recyclerView;
    private XRecyclerViewWithTips tipsRecyclerView;
    private CommonViewStatusLayout statusLayout;
    private RankAdapter rankAdapter;
    /**
     * Zero-based page number sent to getRankList; at 0 the next reply replaces the list, and it
     * grows by one per non-empty reply.
     */
    private int page;
    private int pageSize = 20;
    /**
     * Indices into chargeOptions and publishOptions for the active filters; each option's index
     * equals its list position, which the popup adapters rely on when they compare and assign
     * them.
     */
    private int chargeIndex;
    private int publishIndex;
    /**
     * The key of the selected entry is sent as the charge parameter; the initial selected flags
     * are overwritten by applySelections.
     */
    private ArrayList<ChargeOption> chargeOptions = new ArrayList<ChargeOption>() {
        {
            this.add(0, new ChargeOption(0, "all", "收费+免费", true));
            this.add(1, new ChargeOption(1, "paid", "收费", false));
            this.add(2, new ChargeOption(2, "free", "免费", false));
        }
    };
    /**
     * The type of the selected entry is sent as the publish parameter.
     */
    private ArrayList<PublishOption> publishOptions = new ArrayList<PublishOption>() {
        {
            this.add(0, new PublishOption(0, 0, "未发号+已发号", true));
            this.add(1, new PublishOption(1, 1, "已发号", false));
        }
    };

    private ArrayList<Master> masters = new ArrayList<>();
    private NewCommonLoadingDialog loadingDialog;
    private PredictioPopup<ChargeOption> chargePopup;
    private PredictioPopup<PublishOption> publishPopup;
    private TextView chargeText;
    private TextView publishText;
    private ChargeOptionAdapter chargeAdapter;
    private PublishOptionAdapter publishAdapter;
    /**
     * True only for a pull-to-refresh load; it suppresses the first-page loading indicators and
     * makes showLoadFailure update the refresh tip.
     */
    private boolean isRefreshing = false;
    private String prefKey;
    private Disposable rankDisposable;

    public RanklistFragment() {
    }

    private void loadArguments() {
        this.lotteryKey = this.getArguments().getString("lottery_key");
        this.predictId = this.getArguments().getInt("predict_id");
        this.rankType = this.getArguments().getInt("rank_type");
        this.subTitle = this.getArguments().getString("sub_title");
        // The key combines package name, lottery key, predict id and rank type, so each
        // combination keeps its own saved filters.
        this.prefKey = SysInfo.packageName + this.lotteryKey + this.predictId + this.rankType + "PREDICTIONRANKDETAILFRAGMENT";
        int chargeCacheIndex = CacheUtil.getCacheInt(this.getActivity(), "charge" + this.prefKey);
        int publishCacheIndex = CacheUtil.getCacheInt(this.getActivity(), "publish" + this.prefKey);
        // Only indices from 1 to size-1 are restored; any other stored value keeps the default 0,
        // e.g. a saved charge index of 3 is ignored because there are three charge options.
        if (chargeCacheIndex > 0 && chargeCacheIndex < this.chargeOptions.size()) {
            this.chargeIndex = chargeCacheIndex;
        }

        if (publishCacheIndex > 0 && publishCacheIndex < this.publishOptions.size()) {
            this.publishIndex = publishCacheIndex;
        }

        this.applySelections();
    }

    /**
     * Used after a filter change: page 0 and a reset list make the reply replace the old rows,
     * applySelections saves the new choice, and the first page shows the loading dialog.
     */
    private void resetAndLoad() {
        this.page = 0;
        this.recyclerView.reset();
        this.applySelections();
        this.isRefreshing = false;
        this.loadPageWithDialog();
    }

    private void setupPopups() {
        this.chargePopup = new PredictioPopup<>(this.getActivity());
        this.chargeAdapter = new ChargeOptionAdapter(this.getActivity(), this.chargeOptions);
        this.chargePopup.showWithAdapter(this.chargeAdapter);
        this.publishPopup = new PredictioPopup<>(this.getActivity());
        this.publishAdapter = new PublishOptionAdapter(this.getActivity(), this.publishOptions);
        this.publishPopup.showWithAdapter(this.publishAdapter);
    }

    /**
     * Leaves exactly one option per list flagged selected, the one at the current index, which the
     * popup adapters draw as the check mark, and saves both indices under prefKey.
     */
    private void applySelections() {
        for (int i = 0; i < this.chargeOptions.size(); ++i) {
            this.chargeOptions.get(i).selected = false;
        }

        this.chargeOptions.get(this.chargeIndex).selected = true;
        CacheUtil.putCacheInt(this.getActivity(), "charge" + this.prefKey, this.chargeIndex);

        for (int i = 0; i < this.publishOptions.size(); ++i) {
            this.publishOptions.get(i).selected = false;
        }

        this.publishOptions.get(this.publishIndex).selected = true;
        CacheUtil.putCacheInt(this.getActivity(), "publish" + this.prefKey, this.publishIndex);
    }

    private void loadPage() {
        // A first page that is not a pull-to-refresh shows the status layout's animated loading
        // state; later pages show no extra indicator here.
        if (this.page == 0 && !this.isRefreshing) {
            this.statusLayout.showStatusAnimated("", true);
        }

        this.requestRanking(this.lotteryKey, this.page, this.pageSize, this.rankType, this.predictId, this.publishOptions.get(this.publishIndex).type, this.chargeOptions.get(this.chargeIndex).key);
    }

    /**
     * Same request as `loadPage`, but the first page shows `loadingDialog`, which
     * `onMastersLoaded` dismisses.
     */
    private void loadPageWithDialog() {
        if (this.page == 0 && !this.isRefreshing) {
            this.loadingDialog.show();
        }

        this.requestRanking(this.lotteryKey, this.page, this.pageSize, this.rankType, this.predictId, this.publishOptions.get(this.publishIndex).type, this.chargeOptions.get(this.chargeIndex).key);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            this.getActivity().finish();
        } else if (id == R.id.ll_predetail_charge) {
            this.chargePopup.showAsDropDown(v);
        } else if (id == R.id.ll_predetail_pub) {
            this.publishPopup.showAsDropDown(v);
        } else if (id == R.id.introduction) {
            String key = this.rankType == 0 ? "/html/rank_nowrank" : "/html/rank_maxcontinuehit";

            CommonUtils.openWebPage(this.getActivity(), key);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.predictionrankgrid_detail_layout, container, false);
        // The dialog must exist before any load, since onMastersLoaded and the failure handler
        // dismiss it.
        this.loadingDialog = NewCommonLoadingDialog.createDefaultLoadingDialog(this.getActivity());
        // Arguments come first: initViews needs rankType, subTitle and the restored indices for
        // its texts.
        this.loadArguments();
        this.initViews(view);
        // Must follow `initViews`, since `loadPage` uses `statusLayout`.
        this.loadPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending request stops its callbacks from touching views that are being
        // torn down.
        if (this.rankDisposable != null) {
            this.rankDisposable.dispose();
        }
        this.loadingDialog.dismiss();
        super.onDestroyView();
    }

    private void initViews(View rootView) {
        if (this.rankType == 0) {
            this.headerTitle = "当前排行";
        } else if (this.rankType == 1) {
            this.headerTitle = "当前最大连中";
        }

        CommonUtils.setTextById(rootView, R.id.page_header_title, this.headerTitle);
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.back_btn, R.id.ll_predetail_charge, R.id.ll_predetail_pub, R.id.introduction});
        CommonUtils.setTextById(rootView, R.id.page_header_title_dou_sub, this.subTitle);
        this.chargeText = (TextView) rootView.findViewById(R.id.charge_text);
        // Header labels reflect the indices restored by loadArguments.
        this.chargeText.setText((this.chargeOptions.get(this.chargeIndex)).label);
        this.publishText = (TextView) rootView.findViewById(R.id.publish_text);
        this.publishText.setText((this.publishOptions.get(this.publishIndex)).label);
        this.tipsRecyclerView = (XRecyclerViewWithTips) rootView.findViewById(R.id.xrecycle_list);
        this.statusLayout = (CommonViewStatusLayout) rootView.findViewById(R.id.empty_view);
        this.recyclerView = this.tipsRecyclerView.getRecyclerView();
        // onMastersLoaded edits masters in place and then calls notifyDataSetChanged on this
        // adapter.
        this.rankAdapter = new RankAdapter(this.getActivity(), this.masters);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.setAdapter(this.rankAdapter);
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0 with isRefreshing set, so no first-page
                // loading indicator appears and the outcome is reported as a refresh tip.
                RanklistFragment.this.isRefreshing = true;
                RanklistFragment.this.page = 0;
                RanklistFragment.this.recyclerView.reset();
                RanklistFragment.this.loadPage();
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the current page number, which onMastersLoaded has already
                // moved past the last loaded page.
                RanklistFragment.this.isRefreshing = false;
                RanklistFragment.this.loadPage();
            }
        });
        this.setupPopups();
    }

    /**
     * Acts only for a pull-to-refresh: ends the refresh and picks the tip, none on success, a
     * network error when no network is available, otherwise a server error.
     */
    private void showLoadFailure(boolean success) {
        if (this.isRefreshing) {
            this.recyclerView.refreshComplete();
            if (success) {
                this.tipsRecyclerView.showTip(ErrorPageEnum.NONE, "");
            } else if (!CommonUtils.isNetworkAvailable(this.getActivity())) {
                this.tipsRecyclerView.showTip(ErrorPageEnum.WIFI_ERROR, "");
            } else {
                this.tipsRecyclerView.showTip(ErrorPageEnum.SERVER_ERROR, "");
            }
        }

    }

    /**
     * At page 0 the list is cleared first, so a refresh or filter change replaces rather than
     * extends it. E.g. a first reply of 20 masters sets page to 1 and the next load-more asks for
     * page 1; an empty reply leaves page unchanged and turns load-more off. The dialog is
     * dismissed whether or not it was shown.
     */
    public void onMastersLoaded(List<Master> masterList) {
        this.recyclerView.refreshComplete();
        if (this.page == 0) {
            this.masters.clear();
        }

        this.masters.addAll(masterList);
        if (masterList.size() > 0) {
            ++this.page;
            this.recyclerView.loadMoreComplete();
        } else {
            this.recyclerView.setNoMore(true);
        }

        // Both calls get true here; the failure handler passes false to the same two methods.
        this.showLoadFailure(true);
        this.updateEmptyState(true);
        this.rankAdapter.notifyDataSetChanged();
        this.loadingDialog.dismiss();
    }

    /**
     * A null list is ignored; a failure ends the loading state and shows an error tip or retry.
     */
    public void requestRanking(String lotteryKey, int page, int pageSize, int rankType, int predictId, int publish, String charge) {
        // Only the newest request can deliver: a filter change during a load-more disposes the
        // load-more, so its result is dropped.
        if (this.rankDisposable != null) {
            this.rankDisposable.dispose();
        }
        this.rankDisposable = ApiClient.INSTANCE.createPredictService().getRankList(lotteryKey, page, pageSize, rankType, publish, predictId, charge)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Master>>() {
                    @Override
                    public void accept(List<Master> masters) throws Exception {
                        if (masters != null) {
                            RanklistFragment.this.onMastersLoaded(masters);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure page is left unchanged, so a later load-more or retry asks
                        // for the same page again.
                        RanklistFragment.this.recyclerView.loadMoreComplete();
                        RanklistFragment.this.showLoadFailure(false);
                        RanklistFragment.this.updateEmptyState(false);
                        RanklistFragment.this.loadingDialog.dismiss();
                    }
                });

    }

    private void updateEmptyState(boolean loadError) {
        // With no masters the list is hidden behind the status layout; true only shows a status,
        // while false attaches a retry that reloads the current page and shows the status when a
        // network is available or resets it when not. With rows present the list is shown instead.
        if (this.masters.size() <= 0) {
            this.tipsRecyclerView.setVisibility(View.GONE);
            this.statusLayout.setVisibility(View.VISIBLE);
            if (loadError) {
                this.statusLayout.showStatus("");
            } else {
                this.statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        RanklistFragment.this.isRefreshing = false;
                        RanklistFragment.this.loadPage();
                    }
                });
                if (CommonUtils.isNetworkAvailable(this.getContext())) {
                    this.statusLayout.showStatusWithFlag("", true);
                } else {
                    this.statusLayout.resetStatus();
                }
            }
        } else {
            this.tipsRecyclerView.setVisibility(View.VISIBLE);
            this.statusLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Publish filter entry: type is the publish value sent to getRankList, index its position in
     * publishOptions, selected whether it shows the check mark.
     */
    class PublishOption {
        String label;
        boolean selected;
        int index;
        int type;

        PublishOption(int index, int type, String label, boolean b) {
            this.type = type;
            this.label = label;
            this.selected = b;
            this.index = index;
        }
    }

    /**
     * Charge filter entry: key is the charge value sent to getRankList, index its position in
     * chargeOptions.
     */
    class ChargeOption {
        int index;
        String key;
        String label;
        boolean selected;

        ChargeOption(int i, String key, String label, boolean b) {
            this.key = key;
            this.label = label;
            this.selected = b;
            this.index = i;
        }
    }

    /**
     * Draws publish options into the right-hand text of the shared item layout;
     * ChargeOptionAdapter uses the left-hand one.
     */
    class PublishOptionAdapter extends ItemRecyclerAdapter<PublishOption> {
        PublishOptionAdapter(Context context, List<PublishOption> mItems) {
            super(context, mItems);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.prediction_charge_item;
        }

        @Override
        public void bindItem(BaseViewHolder holder, final int position, final PublishOption option) {
            // The selected option gets red text and the check mark, the others grey text.
            holder.setTextColor(R.id.right, option.selected ? Color.rgb(200, 52, 61) : Color.rgb(51, 51, 51));
            holder.setText(R.id.right, option.label);
            holder.setVisibleOrGone(R.id.check, option.selected);
            holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RanklistFragment.this.publishPopup.hide();
                    // Choosing the active option only closes the popup; a new one updates the
                    // index and header text, reloads from page 0 through resetAndLoad, whose
                    // applySelections moves the selected flag, and then redraws the popup.
                    if (RanklistFragment.this.publishIndex != option.index) {
                        RanklistFragment.this.publishIndex = option.index;
                        RanklistFragment.this.publishText.setText((RanklistFragment.this.publishOptions.get(position)).label);
                        RanklistFragment.this.resetAndLoad();
                        RanklistFragment.this.publishAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    /**
     * Binds one master per row; the rank and rank-change views are set only when recAch is
     * present.
     */
    class RankAdapter extends ItemRecyclerAdapter<Master> {
        RankAdapter(Context context, List<Master> mItems) {
            super(context, mItems);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.prediction_rankdetail_item;
        }

        @Override
        public void bindItem(BaseViewHolder holder, final int position, final Master item) {
            ((HeadPortraitView) holder.findView(R.id.hiv_prechild_header)).loadImage(item.icon, false);
            holder.setText(R.id.tv_prechild_title, item.name);
            holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, item.isMaster == 1);
            holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the master's detail with its default prediction ids, or an empty
                    // string when extra is missing, titled with the header title followed by the
                    // subtitle.
                    PredictionNavigator.openMasterDetail(RanklistFragment.this.getActivity(), RanklistFragment.this.lotteryKey, item.masterId, "", item.extra == null ? "" : item.extra.defPreIds, RanklistFragment.this.headerTitle + RanklistFragment.this.subTitle);
                }
            });
            // The view and purchase count line appears only when extra exists and at least one of
            // the two counts is non-empty.
            boolean showExtra = item.extra != null && (!TextUtils.isEmpty(item.extra.adminRevNum) || !TextUtils.isEmpty(item.extra.adminOrdNum));
            holder.setVisibleOrGone(R.id.master_info, showExtra);
            if (showExtra) {
                holder.setText(R.id.master_info, "查看：" + item.extra.adminRevNum + " 购买：" + item.extra.adminOrdNum);
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
            // Only the first row gets a 5 dp top margin; other rows are set to 0 explicitly
            // because recycled rows could keep an earlier margin.
            layoutParams.topMargin = position == 0 ? CommonUtils.dpToPx(RanklistFragment.this.getActivity(), 5.0F) : 0;
            holder.getRootView().setLayoutParams(layoutParams);

            holder.setText(R.id.tv_prechild_dedc, item.recRea);
            holder.setText(R.id.tv_prechild_look, "查看数 " + item.revNum);
            Master.RecAchievement recAch = item.recAch;
            if (recAch != null) {
                // A negative rankChange is shown green with a down arrow, zero or positive red
                // with an up arrow; e.g. -3 gives a down arrow followed by 3.
                holder.setTextColor(R.id.tv_predictionrankdetail_rankchange, recAch.rankChange < 0 ? Color.rgb(83, 149, 18) : Color.rgb(200, 52, 61));
                // Top three ranks are shown as medal images instead of numbers
                if (recAch.rank > 0 && recAch.rank <= 3) {
                    holder.setText(R.id.prediction_newpub_ranking, "");
                    holder.setImageRes(R.id.iv_prediction_ranking, recAch.rank == 1 ? R.drawable.prediction_first : (recAch.rank == 2 ? R.drawable.prediction_second : R.drawable.prediction_third));
                    holder.setVisibleOrGone(R.id.iv_prediction_ranking, true);
                } else {
                    // A rank of 0, a negative rank or one above 3 is shown as a number with the
                    // medal image hidden.
                    holder.setText(R.id.prediction_newpub_ranking, recAch.rank + "");
                    holder.setVisibleOrGone(R.id.iv_prediction_ranking, false);
                }

                holder.setText(R.id.tv_predictionrankdetail_rankchange, "排名" + (recAch.rankChange < 0 ? "↓" : "↑") + Math.abs(recAch.rankChange));
            }

        }
    }

    /**
     * Works like PublishOptionAdapter, for the charge options in the left-hand text.
     */
    class ChargeOptionAdapter extends ItemRecyclerAdapter<ChargeOption> {
        ChargeOptionAdapter(Context context, List<ChargeOption> mItems) {
            super(context, mItems);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.prediction_charge_item;
        }

        @Override
        public void bindItem(BaseViewHolder holder, final int position, final ChargeOption option) {
            holder.setTextColor(R.id.left, option.selected ? Color.rgb(200, 52, 61) : Color.rgb(51, 51, 51));
            holder.setText(R.id.left, option.label);
            holder.setVisibleOrGone(R.id.check, option.selected);
            holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RanklistFragment.this.chargePopup.hide();
                    // Same guard as the publish adapter; the header text is set from the clicked
                    // position before the index changes, which is equivalent because position
                    // equals option.index.
                    if (RanklistFragment.this.chargeIndex != option.index) {
                        RanklistFragment.this.chargeText.setText((RanklistFragment.this.chargeOptions.get(position)).label);
                        RanklistFragment.this.chargeIndex = option.index;
                        RanklistFragment.this.resetAndLoad();
                        RanklistFragment.this.chargeAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }
}
