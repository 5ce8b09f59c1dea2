/*
 * Recycler adapter that lists one expert's lottery predictions. loadPredictions asks MasterRankApi
 * for masterId's data with this adapter as listener. onSuccess appends the parsed LotteryInfo
 * items to the held list and refreshes, and onError shows an empty or retry state. Each row shows
 * the lottery name, review count, issue status and one line of medal icons sized to fit the row,
 * and a tap opens ExpertsPredictionDetailsFragment. setViews must run before results arrive, or
 * updateStatus returns without changing any view.
 */
package com.pelmebex.common.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.LotteryInfo;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.rank.ExpertsPredictionDetailsFragment;

import java.util.ArrayList;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class MasterPredictionAdapter extends ItemRecyclerAdapter<LotteryInfo> implements ResponseListener {
    /**
     * This is the same list object handed to the superclass, and onSuccess appends to it.
     */
    private ArrayList<LotteryInfo> lotteryInfos;
    private Context context;
    private String masterId;
    private XRecyclerView recyclerView;
    private CommonViewStatusLayout statusLayout;
    /**
     * Stays 0 until a row's medal layout has been measured, and every later bind reuses it.
     */
    private int columnCount;
    /**
     * The 56dp width of one medal icon, converted to pixels.
     */
    private int imgSize;
    private int mWidth;

    public MasterPredictionAdapter(Context context, ArrayList<LotteryInfo> items, String masterId) {
        super(context, items);
        lotteryInfos = items;
        this.context = context;
        this.masterId = masterId;
        imgSize = CommonUtils.dpToPx(context, 56F);
    }

    @Override
    public boolean onError(int requestId, Object object, Object token) {
        // Passing false makes an empty list show the retry and network state instead of the plain
        // text.
        updateStatus("还没有预测哦!", false);
        return true;
    }

    @Override
    public void onSuccess(int requestId, Object object, Object token) throws Exception {
        // Results are appended rather than replacing the list, so each further load adds the
        // returned items again.
        ArrayList<LotteryInfo> predictions = LotteryInfo.parseList((JSONObject) object);
        if (lotteryInfos != null) {
            lotteryInfos.addAll(predictions);
        }
        notifyDataSetChanged();
        updateStatus("还没有预测哦!", true);
    }

    @Override
    public int getLayoutRes(int type) {
        return R.layout.master_extra_detail_home_item;
    }

    public void setViews(XRecyclerView recyclerView, CommonViewStatusLayout statusLayout) {
        this.recyclerView = recyclerView;
        this.statusLayout = statusLayout;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, final LotteryInfo item) {
        // A predictFlag of 0 means nothing is issued for the current period, and any other value
        // means issued.
        String status = item.predictFlag == 0 ? "当期未发号" : "当期已发号";
        holder.setText(R.id.text_type, TrendUtil.getLotteryName(item.key));
        holder.setText(R.id.score_name, "累计查看 " + item.reviewCount);
        holder.setText(R.id.text_count, status);

        holder.setOnClickListener(holder.getRootView(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("master_id", masterId);
                args.putString("lottery_key", item.key);
                args.putString("predict_id", "");
                MultiTabActivity.startFragment(view.getContext(), ExpertsPredictionDetailsFragment.class, args);
            }
        });

        Glide.with(context).load(item.icon).into((ImageView) holder.findView(R.id.icon));
        final int count = item.medals.size();
        if (count == 0) {
            holder.setVisibleOrGone(R.id.ll_detail_win, false);
        } else {
            holder.setVisibleOrGone(R.id.ll_detail_win, true);
        }
        final LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_detail_home);
        // The column count is measured once, from the first laid-out row.
        if (columnCount == 0) {
            // Every row bound while columnCount is still 0 registers its own listener. Each
            // listener removes itself after its first layout pass and then fills that row.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mWidth = layout.getWidth();
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    addImageRow(count, layout, item, holder);

                }
            });
        } else {
            addImageRow(count, layout, item, holder);
        }


    }

    private void addImageRow(int count, LinearLayout layout, LotteryInfo item, BaseViewHolder holder) {
        // columnCount is the number of whole icons that fit the row. For example, 1080 px wide
        // with 168 px icons gives 6. A width of 0 gives 0, so the next bind measures again.
        columnCount = mWidth / imgSize;
        int realCount = Math.min(columnCount, count);
        // Recycled holders still carry the icons of their previous item, so the row is cleared
        // before it is refilled.
        layout.removeAllViews();
        for (int i = 0; i < realCount; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_live_prediction_img, layout, false);

            Glide.with(context).load(item.medals.get(i).icon).into(imageView);
            layout.addView(imageView);
        }
        // The "more" view is toggled by whether medals were cut off. For example, nine medals in
        // six columns show six icons and flag the rest.
        holder.setInvisible(R.id.ll_detail_more, realCount != count);
    }

    public void loadPredictions() {
        MasterRankApi.getInstance().loadRecommendNumber(0, masterId, this);
    }

    /**
     * Visibility is set once right away and once more in a pass posted to the main looper, both
     * times from the current item count.
     */
    private void updateStatus(final String text, final boolean checkDataCount) {
        if (recyclerView == null || statusLayout == null) {
            return;
        }

        updateViewState(checkDataCount);

        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                statusLayout.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
                recyclerView.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void updateViewState(boolean checkDataCount) {
        if (getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (checkDataCount) {
                statusLayout.showStatus("还没有预测哦!");
            } else {
                // A retry shows the animated status and loads again, and its results are appended
                // to the list.
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        statusLayout.showStatusAnimated("", true);
                        loadPredictions();
                    }
                });
                // The status shown depends on network availability: showStatusWithFlag when a
                // network is present, resetStatus when none is.
                if (CommonUtils.isNetworkAvailable(context)) {
                    statusLayout.showStatusWithFlag("", true);
                } else {
                    statusLayout.resetStatus();
                }
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }
}
