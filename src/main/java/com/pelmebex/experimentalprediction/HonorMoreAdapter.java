/*
 * Binds each Master.Honor to a row showing its text, times, a multi-line list of its issues and an
 * icon loaded with Glide.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.module.Master;

import java.util.List;

public class HonorMoreAdapter extends ItemRecyclerAdapter<Master.Honor> {
    private Context context;
    private List<Master.Honor> honorList;

    public HonorMoreAdapter(Context context, List<Master.Honor> honorList) {
        super(context, honorList);
        this.honorList = honorList;
        this.context = context;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_honor_more;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Master.Honor honor) {
        holder.setText(R.id.tv_item_current_forecast_name, honor.honorText);
        holder.setText(R.id.tv_item_current_forecast_num, honor.times);
        StringBuilder content = new StringBuilder();

        // One line per issue: "<name>   <issue>期", separated by line breaks.
        for(int index = 0; index < honor.issues.size(); ++index) {
            // For issues (A, 101) and (B, 102) the text becomes "A   101期", a line break, then "B
            // 102期". The last line gets no trailing break.
            content.append(honor.issues.get(index).playerName + "   " + honor.issues.get(index).issue + "期" + (index < honor.issues.size() - 1 ? "\n" : ""));
        }

        // Depends on the size of the whole list, not on the row's position. This call only ever
        // makes the label visible.
        if (this.honorList.size() >= 4) {
            holder.setVisibleOrGone(R.id.tv_item_item_honor_more, true);
        }

        holder.setText(R.id.tv_item_item_honor_content, content.toString());
        Glide.with(this.context).load(honor.icon).into( (ImageView)holder.findView(R.id.iv_honor_more_head));
    }

}
