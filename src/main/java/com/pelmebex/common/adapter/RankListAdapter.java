/*
 * Pages a ranking of prediction masters into a recycler view and shows the loading, empty and
 * error states around it. setFilter or refresh resets the paging and calls requestPage, which asks
 * the API for pageSize rows from offset with this adapter as the listener. onSuccess and onError
 * then update the list, the pull and load-more indicators, the tips view and the status layout.
 * The isRefreshing and isLoadingMore flags decide whether a page replaces or extends the list, and
 * setLoadState is how the host reports a pull-to-refresh or a scroll to the end. Tapping a row
 * opens that master's detail page and records a view.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.fragment.PredictDetailFragment;
import com.pelmebex.common.util.LogUtil;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.rank.dom.MasterInfo;
import com.pelmebex.rank.dom.RankEntry;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends ItemRecyclerAdapter<RankEntry> implements ResponseListener {

    /**
     * Number of rows received since the last filter change; sent as the start of the next page.
     */
    private int offset = 0;
    /**
     * A page shorter than this ends paging.
     */
    private int pageSize = 20;
    private ResponseListener callback;
    private MasterInfo rankQuery;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean hasMore = true;
    private XRecyclerView recyclerView;
    private String lotteryId;
    private XRecyclerViewWithTips tipsView;
    private CommonViewStatusLayout statusLayout;
    private Context context;
    private List<RankEntry> dataList;
    private String sourcePage;
    private String rankType;
    private String period;
    private boolean includeHistory;
    private RefreshCallback refreshCallback;


    @Override
    public boolean onError(int requestId, Object result, Object extra) {
        // Both indicators are stopped because the failed request may have been a refresh or a
        // load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        showTipsState(false);
        showEmptyState(false);
        LogUtil.logMessage("=============== Rank list request error==================");
        // The outer listener's answer is returned when one is set; otherwise the error counts as
        // not handled.
        if (this.callback != null) {
            return this.callback.onError(requestId, result, extra);
        }
        return false;
    }

    @Override
    public void onSuccess(int requestId, Object result, Object extra) throws Exception {
        // During a refresh this clears the old rows before the new page is added.
        showTipsState(true);
        ArrayList<RankEntry> entries = (ArrayList<RankEntry>) result;
        // For example, 20 rows returned keeps paging on and moves offset from 0 to 20, while 7
        // rows stops paging and moves offset to 7.
        if (entries.size() < pageSize) {
            hasMore = false;
        }
        offset += entries.size();
        // A refresh that is not also a load-more replaces the list; anything else appends and
        // updates the load-more footer.
        if (isRefreshing && !isLoadingMore) {
            reloadList(entries);
        } else {
            showList(entries);
        }
        showEmptyState(true);
        LogUtil.logMessage("=============== Rank list request success========size of data is ==========" + entries.size() + "=============");
        refreshCallback.onRefresh();
        notifyDataSetChanged();
    }


    private void reloadList(List<RankEntry> entries) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // Clears and appends on the same list the rows are read from, so the new page fully
        // replaces the old one.
        clearList();
        appendList(entries);
    }

    private void clearList() {
        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    public RankListAdapter(final Context context, List<RankEntry> entries2, final ResponseListener callback, XRecyclerView recyclerView, String lotteryId, String sourcePage, XRecyclerViewWithTips xRecyclerViewWithTips, CommonViewStatusLayout statusLayout) {
        super(context, entries2);
        this.context = context;
        this.dataList = entries2;
        this.callback = callback;
        this.recyclerView = recyclerView;
        this.lotteryId = lotteryId;
        this.sourcePage = sourcePage;
        this.tipsView = xRecyclerViewWithTips;
        this.statusLayout = statusLayout;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.list_entry_specialist;
    }

    private class Click implements View.OnClickListener {

        private final int position;

        Click(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int hits = 0;
            // Ignores taps while the list is empty; the position is the one captured when the row
            // was bound.
            if (dataList != null && dataList.size() > 0) {
                // The analytics value depends on whether the current rank type is "paid".
                AnalyticsManager.getInstance().trackEvent("Prediction_ZhuanJiaList_AllPage_Open", "value", "paid".equals(rankType) ? "收费专家页面" : "免费专家页面");
                RankEntry entry = dataList.get(position);
                Context context = RankListAdapter.this.context;
                String sourcePage = RankListAdapter.this.sourcePage;
                String desc = entry.description;
                String id = entry.user.masterId;
                // A master with a win rate of zero or less is opened as free.
                boolean free = entry.winRate <= 0;
                String name = entry.user.masterName;
                hits = entry.hits;
                String hitsStr = "" + hits;
                String avatar = entry.user.masterIcon;
                // Builds the detail message from the description, a localized label, the streak
                // count and a localized suffix.
                String messageFull = StringUtil.concat(desc, context.getString(R.string.last_success_time), String.valueOf(entry.streak), context.getString(R.string.expect));
                PredictDetailFragment.launchDetail(PredictDetailFragment.class, context, sourcePage, "", id, free, name, hitsStr, avatar, lotteryId, messageFull, entry.extra);
                // Records the view with no listener, so the outcome of this request is ignored.
                MasterRankApi.getInstance().loadRankViews(0, null, entry.user.masterId, lotteryId);
            }
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int i, RankEntry item) {
        RankEntry rankEntry = dataList.get(i);
        // A new Click is made on each bind so the row always carries its current position.
        holder.setOnClickListener(holder.getRootView(), this.new Click(i));
        holder.setText(R.id.index, String.valueOf(rankEntry.rank));
        HeadPortraitView icon = (HeadPortraitView) holder.findView(R.id.icon);
        icon.loadImage(rankEntry.user.masterIcon, rankEntry.extra == 1);
        // The paid badge shows only when the win rate is positive and extra is 0.
        holder.setVisibleOrGone(R.id.icon_paid, rankEntry.winRate > 0 && rankEntry.extra == 0);
        // Masters without a name show a localized placeholder.
        holder.setText(R.id.username, TextUtils.isEmpty(rankEntry.user.masterName) ? this.context.getString(R.string.no_name_master) : rankEntry.user.masterName);
        holder.setText(R.id.views, StringUtil.concat(String.valueOf(rankEntry.hits), this.context.getString(R.string.see)));
        holder.setText(R.id.result, rankEntry.description);
        TextView recent_issue = holder.getTextView(R.id.latest_right);
        // A streak above 1 shows the streak count in orange, exactly 1 shows a single-success
        // label in orange, and 0 or less shows a not-successful label in grey.
        if (rankEntry.streak > 1) {
            recent_issue.setText(StringUtil.concat(context.getString(R.string.recent_string), String.valueOf(rankEntry.streak), context.getString(R.string.expect)));
            recent_issue.setTextColor(Color.parseColor(this.context.getString(R.string.color_e54b00)));
        } else if (rankEntry.streak == 1) {
            recent_issue.setText(R.string.pre_success);
            recent_issue.setTextColor(Color.parseColor(this.context.getString(R.string.color_e54b00)));
        } else {
            recent_issue.setText(R.string.pre_not_success);
            recent_issue.setTextColor(Color.parseColor(this.context.getString(R.string.color_bcbcbc)));
        }
        // Trend icon: wins above 0 shows up, below 0 shows down, and 0 keeps the equal icon.
        Drawable drawableRight = context.getApplicationContext().getResources().getDrawable(R.drawable.rank_trend_equal);
        if (rankEntry.wins > 0) {
            drawableRight = context.getApplicationContext().getResources().getDrawable(R.drawable.rank_trend_up);
        } else if (rankEntry.wins < 0) {
            drawableRight = context.getApplicationContext().getResources().getDrawable(R.drawable.rank_trend_down);
        }
        TextView rankFloatView = holder.getTextView(R.id.rank_float);
        // For example, wins of -3 gives the category label, then the down label, then 3; wins of 0
        // gives only the equal label.
        String rank = rankEntry.wins == 0 ? context.getString(R.string.equal_categry) : (context.getString(R.string.category) + (rankEntry.wins > 0 ? context.getString(R.string.up) : context.getString(R.string.down)) + (rankEntry.wins > 0 ? rankEntry.wins : -rankEntry.wins));
        rankFloatView.setText(rank);
        rankFloatView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

    }

    private void showList(List<RankEntry> entries) {
        // While more pages remain the footer just stops loading; otherwise it switches to its
        // no-more state.
        if (hasMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.setNoMore(true);
        }
        appendList(entries);
    }

    private void showTipsState(boolean success) {
        // Does nothing outside a refresh, so a failed or successful load-more leaves the rows and
        // tips as they are.
        if (isRefreshing) {
            dataList.clear();
            notifyDataSetChanged();
            recyclerView.refreshComplete();
            if (success) {
                tipsView.showTip(ErrorPageEnum.NONE, "");
            } else {
                // On failure, no network shows the Wi-Fi error tip and a working network shows the
                // server error tip.
                if (!CommonUtils.isNetworkAvailable(context)) {
                    tipsView.showTip(ErrorPageEnum.WIFI_ERROR, "");
                } else {
                    tipsView.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }
        }
    }

    private void showEmptyState(boolean success) {
        // An empty list hides the list's tips view and shows the status layout instead; a
        // non-empty list does the reverse.
        if (dataList.size() <= 0) {
            tipsView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (success) {
                statusLayout.showStatus("");
            } else {
                // Retry clears both flags, so setLoadState asks for the next page from the current
                // offset, and only if more pages remain.
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        isRefreshing = false;
                        isLoadingMore = false;
                        setLoadState(isRefreshing, isLoadingMore);
                    }
                });
                // With a network the status layout shows its flagged state; without one it is
                // reset.
                if (CommonUtils.isNetworkAvailable(context)) {
                    statusLayout.showStatusWithFlag("", true);
                } else {
                    statusLayout.resetStatus();
                }
            }
        } else {
            tipsView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }

    public void setFilter(MasterInfo query, String rankType, String period, boolean includeHistory) {
        // Resetting offset, hasMore and the no-more footer makes the new request start again from
        // the first page.
        rankQuery = query;
        offset = 0;
        hasMore = true;
        recyclerView.setNoMore(false);
        this.rankType = rankType;
        this.period = period;
        this.includeHistory = includeHistory;
        requestPage();
    }

    public void refresh(boolean includeHistory) {
        // Marks this as a refresh so the answer replaces the list instead of extending it.
        isRefreshing = true;
        isLoadingMore = false;
        setFilter(rankQuery, rankType, period, includeHistory);
    }

    public void requestPage() {
        // The animated loading state is shown only for a first load into an empty list, not for
        // refreshes or load-more.
        if (!isLoadingMore && !isRefreshing && dataList.size() <= 0) {
            statusLayout.showStatusAnimated("", true);
        }
        // Reads rankQuery, so setFilter must have been given a query before any request is made.
        MasterRankApi.getInstance().loadRankList(0, this, sourcePage, rankQuery.masterId, rankType, period, offset, pageSize, includeHistory);
    }

    private void appendList(List<RankEntry> entries) {
        // A null list silently drops the page.
        if (dataList != null) {
            dataList.addAll(entries);
        }
    }

    /**
     * The host reports its state here: a refresh restarts paging from the first page, and any
     * other call fetches the next page only while more pages remain.
     */
    public void setLoadState(boolean isLoadingMore, boolean isRefreshing) {
        this.isLoadingMore = isLoadingMore;
        this.isRefreshing = isRefreshing;
        if (isRefreshing && !isLoadingMore) {
            setFilter(rankQuery, rankType, period, includeHistory);
        } else if (hasMore){
            requestPage();
        }
    }

    public interface RefreshCallback {
        void onRefresh();
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }
}
