/*
 * Shows lottery keys in a RecyclerView grid as display names from TrendUtil. The key equal to
 * selectedKey is drawn in red and the others in black2. Tapping a cell makes it the selection,
 * rebinds the grid, colors the tapped cell at once and reports the position to the listener.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.view.View;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;

import java.util.List;

public class LotteryKeyGridAdapter extends ItemRecyclerAdapter<String> {

    private Context context;
    private List<String> keys;
    private String selectedKey;
    private OnItemClickListener listener;

    public LotteryKeyGridAdapter(Context context, List<String> keys, String key,
                                 OnItemClickListener listener){
        super(context, keys);
        this.keys = keys;
        selectedKey = key;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayoutRes(int type) {
        return R.layout.item_lotterykeygrid;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int i, String s) {
        String name = TrendUtil.getLotteryName(keys.get(i));
        holder.setText(R.id.name, name);
        // selectedKey must not be null, because equals is called on it.
        if(selectedKey.equals(keys.get(i))){
            holder.setTextColor(R.id.name, context.getResources().getColor(R.color.color_d81e36));
        }else{
            holder.setTextColor(R.id.name, context.getResources().getColor(R.color.black2));
        }
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedKey = keys.get(i);
                // Rebinding every cell reverts the previously selected cell to black. The explicit
                // color call then updates the tapped cell immediately.
                notifyDataSetChanged();
                holder.setTextColor(R.id.name,
                        context.getResources().getColor(R.color.color_d81e36));
                listener.onItemClick(view, i);
            }
        });
    }
}
