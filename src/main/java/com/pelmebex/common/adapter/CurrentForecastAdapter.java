/*
 * Binds one row per forecast period: the period number, optional monthly and weekly rank labels,
 * the drawn numbers, the predicted numbers marked against them, and a hit status.
 * LotteryNumberRenderer renders the drawn numbers according to numberMode, while the CurrentNums
 * view receives the predictions, hits and openResult together. The same winLabel heads every row.
 */
package com.pelmebex.common.adapter;

import android.content.Context;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.LotteryResult2;
import com.pelmebex.common.widget.LotteryNumberRenderer;
import com.pelmebex.core.R;
import com.pelmebex.core.view.CurrentNums;
import com.pelmebex.core.view.WrapLinearLayout;

import java.util.List;

public class CurrentForecastAdapter extends ItemRecyclerAdapter<LotteryResult2> {

    private Context context;
    private String numberMode;
    private String winLabel;

    public CurrentForecastAdapter(Context context, List<LotteryResult2> items, String numberMode, String winLabel) {
        super(context, items);
        this.numberMode = numberMode;
        this.context = context;
        this.winLabel = winLabel;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, LotteryResult2 object) {

        holder.setText(R.id.tv_item_current_forecast_win, winLabel + ":");
        // A rank of 0 or below hides its label; each branch sets visibility explicitly because a
        // recycled row may still show the previous row's label.
        if (object.matchRank > 0) {

            holder.setVisibleOrGone(R.id.tv_item_current_forecast_month, true);
            holder.setText(R.id.tv_item_current_forecast_month, "月榜 第" + object.matchRank);

        } else {
            holder.setVisibleOrGone(R.id.tv_item_current_forecast_month, false);
        }

        if (object.winRank > 0) {
            holder.setVisibleOrGone(R.id.tv_item_current_forecast_week, true);
            holder.setText(R.id.tv_item_current_forecast_week, "周榜 第" + object.winRank);
        } else {
            holder.setVisibleOrGone(R.id.tv_item_current_forecast_week, false);
        }

        holder.setText(R.id.tv_item_current_forecast_name, object.issue + "期");

        // Both containers are cast to custom views, so the layout must declare them with these
        // types.
        WrapLinearLayout actualNums = (WrapLinearLayout) holder.findView(R.id.actual_nums_container);

        CurrentNums predictNums = (CurrentNums) holder.findView(R.id.predict_nums_container);

        LotteryNumberRenderer.renderNumbers(context, actualNums, object.openResult, numberMode);

        predictNums.setPredictNums(context, object.data, object.hit, object.openResult, object.predictName);

        int result = object.result;

        // Only result 1 fills the status: an evenIn of 3 shows "3" together with the streak hint,
        // while an evenIn of 1 or less shows the single-hit text and hides the hint.
        if (1 == result) {
            holder.setInvisible(R.id.ll_prediction_inf_status, true);
            if (object.evenIn > 1) {
                holder.setVisibleOrGone(R.id.tv_hint_num, true);

                holder.setVisibleOrGone(R.id.tv_item_prediction_information_status, true);
                holder.setText(R.id.tv_item_prediction_information_status, String.valueOf(object.evenIn));
                holder.setText(R.id.tv_hint_num, "连中");
            } else {
                holder.setText(R.id.tv_item_prediction_information_status, "中");
                holder.setVisibleOrGone(R.id.tv_item_prediction_information_status, true);
                holder.setVisibleOrGone(R.id.tv_hint_num, false);

            }

        } else {
            holder.setInvisible(R.id.ll_prediction_inf_status, false);
        }
    }

    @Override
    public int getLayoutRes(int valType) {
        return R.layout.item_current_forecast_list;
    }
}
