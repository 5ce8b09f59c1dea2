/*
 * Shows the lottery types of one predictor's detail page as a list, and each row opens a
 * prediction detail screen. loadData asks MasterRankApi for the achievements of issueNo, with this
 * adapter as the listener. onSuccess appends the returned LotteryTypeInfo list, onError keeps the
 * current rows, and both then switch views through updateEmptyState. If setRefreshing(true) was
 * called first, the response also clears the rows and ends the pull-to-refresh through
 * showErrorState. bindViews and setTipsList must supply the recycler view, status layout and tips
 * list before any response arrives, because the handlers use them directly.
 */
package com.pelmebex.common.live;

import android.content.Context;
import android.view.View;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.fragment.PredictDetailFragment;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.LotteryTypeInfo;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;

import java.util.ArrayList;

/**
 * The base item type is Object, so rows are cast to LotteryTypeInfo when bound, and the adapter is
 * its own ResponseListener for the achievement request.
 */
public class MasterDetailAdapter extends ItemRecyclerAdapter<Object> implements ResponseListener {
    private String issueNo;
    private String title;
    private String pageSource;
    private int position;
    /**
     * This is the list given to the constructor and to the base adapter; onSuccess appends results
     * here and bindItem reads rows from it by position.
     */
    private ArrayList<Object> sourceItems;
    private Context context;
    /**
     * Set through setRefreshing before a pull-to-refresh; while true, the next response clears the
     * rows and ends the refresh, and each response then resets it to false.
     */
    boolean refreshing = false;
    private CommonViewStatusLayout statusLayout;
    private XRecyclerViewWithTips tipsList;
    private XRecyclerView recyclerView;

    public MasterDetailAdapter(Context context, ArrayList<Object> items, String issueNo, String title, String pageSource, int position) {
        super(context, items);
        this.sourceItems = items;
        this.context = context;
        this.issueNo = issueNo;
        this.pageSource = pageSource;
        this.title = title;
        this.position = position;
    }

    /**
     * During a refresh, clears the list and shows a network or server tip, then
     * updateEmptyState(false) shows the retry status if no rows remain. An
     * IllegalArgumentException from these view calls is printed rather than thrown, and true is
     * returned either way.
     */
    @Override
    public boolean onError(int apiCode, Object netModule, Object error) {
        try {
            if (refreshing) {
                showErrorState(false);
            }
            refreshing = false;
            updateEmptyState(false);
        } catch (IllegalArgumentException illegalException) {
            illegalException.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSuccess(int apiCode, Object respInfo, Object extra) throws Exception {
        // During a refresh the old rows are cleared here, before the new results are appended
        // below, so the refresh replaces the list rather than extending it.
        if (refreshing) {
            showErrorState(true);
        }
        refreshing = false;
        // This is an unchecked cast: the response to this request is expected to be a list of
        // LotteryTypeInfo.
        ArrayList<LotteryTypeInfo> resultItems = (ArrayList<LotteryTypeInfo>) respInfo;
        // If sourceItems is null the results are dropped, but the empty-state update and the
        // redraw below still run.
        if (sourceItems != null) {
            sourceItems.addAll(resultItems);
        }
        updateEmptyState(true);
        this.notifyDataSetChanged();
    }

    /**
     * Clears the current rows and ends the pull-to-refresh. On success it hides the tip and shows
     * the list; otherwise it shows the Wi-Fi tip when no network is available and the server tip
     * when one is.
     */
    private void showErrorState(boolean success) {
        items.clear();
        recyclerView.refreshComplete();
        if (success) {
            recyclerView.setVisibility(View.VISIBLE);
            tipsList.showTip(ErrorPageEnum.NONE, "");
        } else {
            if (!CommonUtils.isNetworkAvailable(context)) {
                tipsList.showTip(ErrorPageEnum.WIFI_ERROR, "");
            } else {
                tipsList.showTip(ErrorPageEnum.SERVER_ERROR, "");
            }
        }
    }

    @Override
    public int getLayoutRes(int viewtype) {
        return R.layout.master_detail_home_item;
    }

    /**
     * Ends any pending refresh animation and requests the data again; both retry listeners call
     * this.
     */
    public void reload() {
        recyclerView.refreshComplete();
        loadData();
    }

    /**
     * Must be called before reload or any response, since those use recyclerView and statusLayout;
     * it also sets the status layout's retry action to reload.
     */
    public void bindViews(final XRecyclerView recyclerView, CommonViewStatusLayout statusLayout) {
        this.recyclerView = recyclerView;
        this.statusLayout = statusLayout;
        this.statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });
    }

    /**
     * Chooses between the tips list and the status layout by row count. With no rows, success
     * shows the no-prediction message, while failure re-registers the retry listener and shows the
     * flagged status when a network is available, or resets it when none is. With rows, the list
     * is shown and the status layout hidden.
     */
    private void updateEmptyState(boolean success) {
        if (items.size() <= 0) {
            tipsList.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (success) {
                statusLayout.showStatus("还没有预测哦!");
            } else {
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        reload();
                    }
                });
                if (CommonUtils.isNetworkAvailable(context)) {
                    statusLayout.showStatusWithFlag("", true);
                } else {
                    statusLayout.resetStatus();
                }
            }
        } else {
            tipsList.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the list wrapper whose tips and visibility the response handlers change, so it must
     * be set before a response arrives.
     */
    public void setTipsList(XRecyclerViewWithTips tipsList) {
        this.tipsList = tipsList;
    }

    /**
     * Reads the row from sourceItems by position and matches its type name against four fixed
     * names. Each branch sets the icon and border drawables and a click that opens
     * PredictDetailFragment with its own type key, and any other name, including null, falls to
     * the last branch. The click passes issueNo, title, pageSource, the type as a string, a streak
     * label built from typeInfo.position, and this adapter's position field rather than the row
     * index.
     */
    @Override
    public void bindItem(BaseViewHolder holder, int position, Object object) {
        final LotteryTypeInfo typeInfo = (LotteryTypeInfo) sourceItems.get(position);
        if ("双色球".equals(typeInfo.getTypeName())) {
            holder.setImageRes(R.id.icon, R.drawable.icon_master_detail_ssq);
            holder.setBackgroundRes(R.id.icon_border, R.drawable.icon_master_border_ssq);
            holder.setOnClickListener(holder.getRootView(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PredictDetailFragment.launchDetail(
                            PredictDetailFragment.class,
                            context,
                            "shuangseqiu",
                            "",
                            issueNo,
                            true,
                            title,
                            "",
                            pageSource,
                            String.valueOf(typeInfo.type),
                            "    最近连中" + typeInfo.position + "期",
                            MasterDetailAdapter.this.position);
                }
            });
        } else if ("大乐透".equals(typeInfo.getTypeName())) {
            holder.setImageRes(R.id.icon, R.drawable.icon_master_detail_dlt);
            holder.setBackgroundRes(R.id.icon_border, R.drawable.icon_master_border_dlt);
            holder.setOnClickListener(holder.getRootView(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PredictDetailFragment.launchDetail(
                            PredictDetailFragment.class,
                            context,
                            "daletou",
                            "",
                            issueNo,
                            true,
                            title,
                            "",
                            pageSource,
                            String.valueOf(typeInfo.type),
                            "    最近连中" + typeInfo.position + "期",
                            MasterDetailAdapter.this.position);
                }
            });
        } else if ("排列3".equals(typeInfo.getTypeName())) {
            holder.setImageRes(R.id.icon, R.drawable.icon_master_detail_pl3);
            holder.setBackgroundRes(R.id.icon_border, R.drawable.icon_master_border_pl3);
            holder.setOnClickListener(holder.getRootView(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PredictDetailFragment.launchDetail(
                            PredictDetailFragment.class,
                            context,
                            "pailie3",
                            "",
                            issueNo,
                            true,
                            title,
                            "",
                            pageSource,
                            String.valueOf(typeInfo.type),
                            "    最近连中" + typeInfo.position + "期",
                            MasterDetailAdapter.this.position);
                }
            });
        } else if ("七乐彩".equals(typeInfo.getTypeName())) {
            holder.setImageRes(R.id.icon, R.drawable.icon_master_detail_qilecai);
            holder.setBackgroundRes(R.id.icon_border, R.drawable.icon_master_border_qlc);
            holder.setOnClickListener(holder.getRootView(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PredictDetailFragment.launchDetail(
                            PredictDetailFragment.class,
                            context,
                            "qilecai",
                            "",
                            issueNo,
                            true,
                            title,
                            "",
                            pageSource,
                            String.valueOf(typeInfo.type),
                            "    最近连中" + typeInfo.position + "期",
                            MasterDetailAdapter.this.position);
                }
            });
        } else {
            //3d
            holder.setImageRes(R.id.icon, R.drawable.icon_master_detail_f3d);
            holder.setBackgroundRes(R.id.icon_border, R.drawable.icon_master_border_f3d);
            holder.setOnClickListener(holder.getRootView(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PredictDetailFragment.launchDetail(
                            PredictDetailFragment.class,
                            context,
                            "fucai3d",
                            "",
                            issueNo,
                            true,
                            title,
                            "",
                            pageSource,
                            String.valueOf(typeInfo.type),
                            "    最近连中" + typeInfo.position + "期",
                            MasterDetailAdapter.this.position);
                }
            });
        }
        // The text fields are filled the same way whichever branch ran above.
        bindItemInfo(holder, typeInfo);
    }

    /**
     * Fills in the lottery type, the hit ratio and the streak text of an item.
     */
    private void bindItemInfo(BaseViewHolder holder, LotteryTypeInfo info) {
        holder.setText(R.id.text_type, info.getTypeName());
        // title is expected as two parts split by a slash, such as "05/10"; any other number of
        // parts leaves score_name unset by this call.
        String[] spt = info.title.split("/");
        if (spt != null && spt.length == 2) {
            // One leading zero is dropped only when another character follows. For example,
            // "05/10" gives spt[0]="5" and the text rankName + "  10中5", while "0/10" keeps "0".
            if (spt[0].startsWith("0") && spt[0].length() > 1)
                spt[0] = spt[0].substring(1);
            holder.setText(R.id.score_name, info.getRankName() + "  " + spt[1] + "中" + spt[0]);
        }
        holder.setText(R.id.score_tag, "最近连中" + info.position + "期");
    }

    /**
     * Shows the animated loading status only when the status layout is bound and no rows exist
     * yet, so later loads do not cover the list. The request uses api code 0 and reports back to
     * onSuccess or onError.
     */
    public void loadData() {
        if (statusLayout != null && getItemCount() <= 0) {
            statusLayout.showStatusAnimated("", true);
        }
        MasterRankApi.getInstance().loadAchievement(0, this,
                issueNo);
    }

    /**
     * Call with true before reload for a pull-to-refresh; each response sets it back to false.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
