/*
 * Binds each PredictResponse to one forecast row: the issue label, the drawn numbers, the
 * predicted numbers and a hit badge. The predicted numbers go through one of two CurrentNums
 * paths, chosen per item by its isNew flag. winLabel serves both as the row's label prefix and as
 * an argument to both paths. addItems and clearItems change the adapter's items list and then
 * redraw every row.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.widget.LotteryNumberRenderer;
import com.pelmebex.core.R;
import com.pelmebex.core.view.CurrentNums;
import com.pelmebex.core.view.WrapLinearLayout;
import com.pelmebex.experimentalprediction.module.PredictResponse;

import java.util.List;

public class CurrentForecastAdapter extends ItemRecyclerAdapter<PredictResponse>{
    private Context context;
    private String playType;
    private String winLabel;
    /**
     * playType is only passed to LotteryNumberRenderer for the drawn numbers; winLabel is shown
     * with a trailing colon and also passed into CurrentNums.
     */
    public CurrentForecastAdapter(Context context, List<PredictResponse> items, String playType, String winLabel) {
        super(context, items);
        this.playType=playType;
        this.context=context;
        this.winLabel=winLabel;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_current_forecast_list;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, PredictResponse data) {
        holder.setText(R.id.tv_item_current_forecast_name,  data .getIssue() + "期");
        holder.setText(R.id.tv_item_current_forecast_win,  winLabel + ":");

        WrapLinearLayout actualNumsContainer = (WrapLinearLayout)holder.findView(R.id.actual_nums_container);
        CurrentNums predictNumsCurrentNums = (CurrentNums)holder.findView(R.id.predict_nums_container);

        LotteryNumberRenderer.renderNumbers(context, actualNumsContainer, data.getOpenResult(),playType);
        // isNew == 1 selects the newer data shape, preDataNew plus an isBall flag converted to
        // boolean (isBall == 1 gives true). Any other value uses predictData, hit and openResult.
        if (data.getIsNew()==1) {
            predictNumsCurrentNums.setPredictData(context, data.getPreDataNew(), winLabel,data.getIsBall() == 1);
        }else{
            predictNumsCurrentNums.setPredictNums(context, data.getPredictData(),  data.getHit(),data.getOpenResult(), winLabel);
        }
        // Only resultStatus == 1 fills the badge. With evenIn above 1 it shows the streak count,
        // so evenIn = 3 displays "3" beside the streak label. With evenIn of 1 or less it shows
        // the single-hit label and hides the hint.
        if (data.getResultStatus()==1) {
            holder.setInvisible(R.id.ll_prediction_inf_status,true);
            if (data.getEvenIn() > 1) {
                holder.setVisibleOrGone(R.id.tv_hint_num,  true);
                holder.setVisibleOrGone(R.id.tv_item_prediction_information_status,  true);
                holder.setText(R.id.tv_item_prediction_information_status, String.valueOf(data.getEvenIn()));
                holder.setText(R.id.tv_hint_num, "连中");
            }else{
                holder.setText(R.id.tv_item_prediction_information_status,  "中");
                holder.setVisibleOrGone(R.id.tv_item_prediction_information_status,  true);
                holder.setVisibleOrGone(R.id.tv_hint_num,  false);
            }
        }else{
            holder.setInvisible(R.id.ll_prediction_inf_status,false);
        }

    }

    /**
     * notifyDataSetChanged redraws every row rather than only the appended range, so this is also
     * correct when the list was empty.
     */
    public void addItems(List<PredictResponse> objects) {
        this.items.addAll(objects);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }
}
