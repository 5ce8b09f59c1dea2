/*
 * Lists live-draw entries by lottery name and lets the user toggle each one on or off, so any
 * number of rows can be selected at once. Each entry's own selected flag is the state: binding
 * copies it to the row view, and a tap flips it, updates the view, tells the optional listener and
 * then redraws every row from the flags.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.fragment.LotteryLiveFragment;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;

import java.util.ArrayList;
import java.util.List;

public class LiveSelectAdapter extends ItemRecyclerAdapter<LotteryLiveFragment.LiveIssue> {
    private List dataList;
    private LiveItemSelectListener selectListener;

    public LiveSelectAdapter(Activity activity, List items) {
        super(activity, items);
        this.dataList = items;
    }

    @Override
    public int getItemCount() {
        // Counts the raw list kept at construction, so a null list shows nothing.
        return dataList == null ? 0 : dataList.size();
    }

    public void setSelectListener(LiveItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_select_lottery_live;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position, final LotteryLiveFragment.LiveIssue item) {
        TextView tv_content = (TextView) holder.itemView.findViewById(R.id.tv_content);
        // The label is looked up from the entry's lottery key, not stored on the entry.
        tv_content.setText(TrendUtil.getLotteryName(item.lotteryKey));
        // Bound rows are reused, so the view's selected state must be reset from the entry every
        // time.
        holder.itemView.setSelected(item.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener runs, so the listener sees the new
                // state.
                item.selected = !item.selected;
                holder.itemView.setSelected(item.selected);
                if (selectListener != null)
                    selectListener.onItemSelected(item, position);
                // Redraws all rows so every view matches its entry's flag after the change.
                notifyDataSetChanged();
            }
        });
    }

    public interface LiveItemSelectListener {
        void onItemSelected(LotteryLiveFragment.LiveIssue item, int position);
    }
}
