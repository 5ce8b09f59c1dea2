/*
 * Shows the current issue's predictions, with consecutive items that share a title grouped under
 * one header. Each row shows a status icon when result is 1, the prediction name, and numbers
 * drawn by PredictionNums. Depending on isNew, PredictionNums uses either the new structured data
 * or the old data and hit strings. The lottery type is stored from the constructor and replaced by
 * setLotteryType.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.PredictionNums;

import java.util.List;

/**
 * Description:预测信息adapter
 */
public class PredictionInfoAdapter extends ItemRecyclerAdapter<CurrentForecastBean.CurPredictBean> {
    private Context context;
    private String lotteryType;

    public PredictionInfoAdapter(Context context, List<CurrentForecastBean.CurPredictBean> items, String lotteryType) {
        super(context, items);
        this.context = context;
        this.lotteryType = lotteryType;
    }


    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_prediction_info;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position, CurrentForecastBean.CurPredictBean infoBean) {
        // Only items with a title change the header's visibility or text; an item with a null
        // title leaves the header view as it was.
        if (infoBean.title != null) {
            boolean  showTitle = true;//显示标题
            // The header shows on the first row and wherever the title differs from the previous
            // item's. For example, titles A, A, B give headers at positions 0 and 2 only.
            if (position == 0)  {
                showTitle = true;
            }else {
                CurrentForecastBean.CurPredictBean priInfoPrev = items.get(position - 1);
                if (infoBean.title.equals(priInfoPrev.title)) {
                    showTitle = false;
                }
            }
            viewHolder.setVisibleOrGone(R.id.title, showTitle);
            if (showTitle) {
                // From the first "(" to the end, the title is drawn at 90% size in gray. For
                // example, in "Hot (ref)" only "(ref)" is restyled.
                if (infoBean.title.contains("(")){
                    SpannableString spanString = new SpannableString(infoBean.title);
                    RelativeSizeSpan span = new RelativeSizeSpan(0.9f);
                    spanString.setSpan(span, infoBean.title.indexOf("("), infoBean.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan spanColor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_888888));
                    spanString.setSpan(spanColor, infoBean.title.indexOf("("), infoBean.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.getTextView(R.id.title).setText(spanString);
                }else {
                    viewHolder.getTextView(R.id.title).setText(infoBean.title);
                }
            }
        }

        // The status icon appears only when result is exactly 1; any other value hides it.
        if (infoBean.result == 1) {
            viewHolder.setVisibleOrGone(R.id.iv_item_prediction_information_status, true);

        } else {
            viewHolder.setVisibleOrGone(R.id.iv_item_prediction_information_status, false);

        }
        viewHolder.setText(R.id.tv_item_prediction_information_name, infoBean.predictName);
        PredictionNums predictionNums = (PredictionNums) viewHolder.findView(R.id.tv_item_prediction_information_number);
        // isNew of 1 selects the new format. Otherwise the old format is used, and null data or
        // hit are replaced by "".
        if (infoBean.isNew == 1) {//新格式
            // The ball style is passed as true only when isBall is 1.
            predictionNums.showPredictions(context, infoBean.preDataNew, infoBean.predictName, false, infoBean.isBall == 1);
        } else {
            predictionNums.showNumbers(context, infoBean.data == null ? "" : infoBean.data, infoBean.hit == null ? "" : infoBean.hit, "", infoBean.predictName, false, true);

        }
    }

    /**
     * Replaces the stored type only; rows already bound are not refreshed by this call.
     */
    public void setLotteryType(String lotteryType) {
        this.lotteryType = lotteryType;
    }
}
