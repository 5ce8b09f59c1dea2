/*
 * Pages the rewards a user has received into a recycler view and, when that user is the signed-in
 * user, lets them toggle each reward's status. setUser and bindViews connect the adapter to a user
 * and its views. refresh and loadMore set isRefreshing and call loadData, which sends a cursor
 * taken from the last row's count, or "0" to start over. onSuccess and onError then update the
 * list, the tips view and the status layout. A row's operation button opens a dialog whose
 * confirmation sends a status update; on success the message's status and the row's background
 * change in place.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.model.Message2;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter extends ItemRecyclerAdapter<Object> implements ResponseListener {

    private String userId = "";
    private boolean isSelf = false;
    public boolean isRefreshing;
    /**
     * With a page size of 1, paging ends only when a page comes back empty.
     */
    private int pageSize = 1;
    /**
     * Cursor for the next page; "0" means start from the beginning.
     */
    private String lastId = "0";
    private boolean hasMore = true;
    Context context;
    private XRecyclerView recyclerView;
    private CommonViewStatusLayout statusLayout;
    private XRecyclerViewWithTips tipsView;
    private List<Object> dataList;

    public RewardListAdapter(final Context context, List<Object> entries2) {
        super(context, entries2);
        this.context = context;
        this.dataList = entries2;
    }


    /**
     * 刷新功能
     */
    public void refresh() {
        if (this.statusLayout != null) {
            this.statusLayout.setVisibility(View.GONE);
        }
        // The cursor goes back to "0" so the first page is loaded again; the old rows are cleared
        // once the answer arrives.
        lastId = "0";
        this.recyclerView.refreshComplete();
        isRefreshing = true;
        hasMore = true;
        loadData();
    }

    /**
     * 加载更多功能
     */
    public void loadMore() {
        // Clears the refresh flag so the answer is appended, and makes no request once paging has
        // ended.
        isRefreshing = false;
        if (hasMore) {
            loadData();
        }
    }

    @Override
    public boolean onError(int requestId, Object result, Object extra) {
        updateStatus(false);
        // The load-more footer is stopped only when the failed request was a load-more.
        if (!isRefreshing) {
            recyclerView.loadMoreComplete();
        }
        showEmptyState(false);
        // Whether the error counts as handled is whatever the shared error dialog helper returns.
        return CommonUtils.showErrorDialog(context, result);
    }

    @Override
    public void onSuccess(int requestId, Object result, Object extra) throws Exception {
        ArrayList<Message2> entries = (ArrayList<Message2>) result;
        // An empty page ends paging, because the page size is 1.
        if (entries.size() < pageSize) {
            hasMore = false;
        }
        updateStatus(true);
        if (dataList != null) {
            // Only load-more answers touch the footer; refresh answers have already stopped the
            // pull indicator in updateStatus.
            if (!isRefreshing) {
                if (hasMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
            dataList.addAll(entries);
        }
        showEmptyState(true);
        notifyDataSetChanged();
    }

    public void setUser(Context context, String userId, boolean refresh) {
        this.context = context;
        this.userId = userId;
        // Only the signed-in user's own reward list shows the status controls.
        this.isSelf = userId.equals(User.getCurrentUser().id);
        // Passing false only stores the user; the list loads on a later refresh or loadData.
        if (refresh) {
            loadData();
        }
    }

    public void bindViews(XRecyclerView recyclerView, CommonViewStatusLayout status) {
        this.recyclerView = recyclerView;
        statusLayout = status;
        // Tapping the status layout reloads the list from the first page.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void updateStatus(boolean success) {
        // Does nothing outside a refresh; during a refresh it clears the base adapter's rows
        // before the new page is added.
        if (isRefreshing) {
            items.clear();
            notifyDataSetChanged();
            recyclerView.refreshComplete();
            if (success) {
                recyclerView.setVisibility(View.VISIBLE);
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

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.list_entry_reward;
    }

    public void setTipsView(XRecyclerViewWithTips tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object o) {
        Message2 item = (Message2) o;
        HeadPortraitView headPortraitView = (HeadPortraitView) holder.findView(R.id.icon);
        headPortraitView.loadImage(item.reference, false);
        holder.findView(R.id.state_opeartion).setOnClickListener(this.new RewardOperationListener(item, holder));
        // For the signed-in user, a status of 0 is drawn grey (#D9D9D9) and any other status
        // white; other users' rows hide the controls and keep their background.
        if (isSelf) {
            holder.findView(R.id.state_opeartion).setVisibility(View.VISIBLE);
            holder.findView(R.id.icon_operation).setVisibility(View.VISIBLE);
            holder.getRootView().setBackgroundColor(item.status
                    == 0 ? Color.parseColor("#D9D9D9") : Color.WHITE);
        }else{
            holder.findView(R.id.state_opeartion).setVisibility(View.GONE);
            holder.findView(R.id.icon_operation).setVisibility(View.GONE);
        }
        // createTime is in seconds; for example 1000 becomes 1,000,000 milliseconds before
        // formatting.
        long time = item.createTime * 1000L;
        String dateFull = DateUtils.formatFull(time);
        holder.setText(R.id.create_time, dateFull);
        holder.setText(R.id.username, item.title);
        // The reward amount is read from the type field and shown with the yuan suffix.
        holder.setText(R.id.amount, item.type + "元");
        holder.setText(R.id.content, "留言 : " + item.note);
    }

    public void loadData(){
        // The animated loading state is shown only when the list is empty.
        if (statusLayout != null && getItemCount() <= 0) {
            statusLayout.showStatusAnimated("", true);
        }
        // The cursor is the count of the last row.
        if (getItemCount() > 0) {
            lastId = String.valueOf(((Message2)dataList.get(getItemCount() - 1)).count);
        }
        // A refresh always starts from cursor "0", overriding the cursor taken from the last row.
        if (isRefreshing) {
            lastId = "0";
        }
        MasterRankApi.getInstance().loadRewardList(0, this, userId, lastId);
    }


    private void showEmptyState(boolean success) {
        // Reads the base adapter's rows: an empty list hides the tips view and shows the status
        // layout, with a "no rewards yet" message on success or a retry that refreshes on failure.
        if (items.size() <= 0) {
            tipsView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (success) {
                statusLayout.showStatus("还没有打赏哦!");
            } else {
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        refresh();
                    }
                });
                if (CommonUtils.isNetworkAvailable(context))
                    statusLayout.showStatusWithFlag("", true);
                else
                    statusLayout.resetStatus();
            }
        } else {
            tipsView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }


    private class RewardOperationListener implements View.OnClickListener {

        final private BaseViewHolder holder;
        final private Message2 message;

        RewardOperationListener(Message2 message, BaseViewHolder holder) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The dialog is told whether the reward's status is currently 1.
            CommonDialogs.showRewardShowHideDialog(context, message.status == 1, new ToggleStateClickListener(this));
        }
    }

    private class ToggleStateClickListener implements View.OnClickListener {

        final private RewardOperationListener listener;

        ToggleStateClickListener(RewardOperationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A status of 0 becomes 1 and any other value becomes 0; the reward's count is sent as
            // its id.
            final int status = listener.message.status == 0 ? 1 : 0;
            MasterRankApi.getInstance().updateRewardState(0, new ToggleStateCallback(this, status), String.valueOf(listener.message.count), String.valueOf(status));
        }
    }


    private class ToggleStateCallback implements ResponseListener {

        private final ToggleStateClickListener clickListener;
        private final int status;

        ToggleStateCallback(ToggleStateClickListener clickListener, final int status) {
            this.clickListener = clickListener;
            this.status = status;
        }

        @Override
        public void onSuccess(int requestId, Object result, Object extra) throws Exception {
            // The local status and row colour change only after the server accepts the update, so
            // a failure leaves the row as it was.
            clickListener.listener.message.status = status;
            clickListener.listener.holder.getRootView().setBackgroundColor(status == 0 ? Color.parseColor("#D9D9D9") : Color.WHITE);
        }

        @Override
        public boolean onError(int requestId, Object result, Object extra) {
            // Failures are reported as not handled and leave the row unchanged.
            return false;
        }
    }
}
