/*
 * Shows each medal as a row with its icon, honor text, times count and the issues it was won in,
 * one issue per line.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.UserDetail;
import com.pelmebex.core.R;

import java.util.List;

public class HonorMoreAdapter extends ItemRecyclerAdapter<UserDetail.Medal>{
    private Context context;
    public HonorMoreAdapter(Context context, List<UserDetail.Medal> items) {
        super(context, items);
        this.context = context;
    }
    @Override
    public void bindItem(BaseViewHolder holder, int position, UserDetail.Medal object) {
        holder.setText(R.id.tv_item_current_forecast_name,object.honorText);
        holder.setText(R.id.tv_item_current_forecast_num,object.times);

        StringBuilder builder = new StringBuilder();

        // Each issue becomes the product name, three spaces, the issue number and the period
        // suffix, with a newline between entries but none after the last, so two issues give
        // exactly two lines.
        for (int i = 0; i < object.issues.size(); i++) {
            builder.append(object.issues.get(i).productName+"   "+object.issues.get(i).issue+"期"+(i < object.issues.size()-1?"\n":""));
        }
        // The more indicator appears only when count is at least 4; count is read separately from
        // how many issues were listed.
        if(object.count >= 4){
            holder.setVisibleOrGone(R.id.tv_item_item_honor_more, true);
        } else {
            holder.setVisibleOrGone(R.id.tv_item_item_honor_more, false);
        }
       holder.setText(R.id.tv_item_item_honor_content,builder.toString());

        DrawableTypeRequest<String> loader = Glide.with(context).load((object.icon));
        loader.into((ImageView) holder.findView(R.id.iv_honor_more_head));

    }
    @Override
    public int getLayoutRes(int valType) {
        return R.layout.item_honor_more;
    }
}
