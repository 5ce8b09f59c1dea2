/*
 * Shows issue numbers as a single-choice list, one row selected at a time. The selected index
 * lives in selectedPosition and starts at 0, so the first row is highlighted before any tap.
 * Tapping a different row moves the index, reports the row's config to the listener and redraws
 * all rows so only the new one is highlighted.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.ButtonConfig;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.core.R;

import java.util.List;

public class LotteryIssueAdapter extends ItemRecyclerAdapter<ButtonConfig> {

    private IssueSelectListener itemSelectListener;

    /**
     * Index of the highlighted row; 0 by default, so the first entry starts selected.
     */
    private int selectedPosition = 0;

    public LotteryIssueAdapter(final Context context, List<ButtonConfig> entries) {
        super(context, entries);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_runlottery_video;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final ButtonConfig config) {
        final LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_rootview);
        layout.setSelected(selectedPosition == position);
        // For a config titled "20", the row shows "第20期".
        holder.setText(R.id.tv_issue, StringUtil.concat("第", config.getTitle(), "期"));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already highlighted does nothing, so the listener only
                // hears about real changes.
                if (!layout.isSelected()) {
                    selectedPosition = position;
                    itemSelectListener.onIssueSelected(config, position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Stores the new index without redrawing; the highlight moves only when rows are bound again.
     */
    public void setSelectedPosition(int selectedPosition, ButtonConfig config) {
        this.selectedPosition = selectedPosition;
    }

    public interface IssueSelectListener {
        void onIssueSelected(ButtonConfig item, int position);
    }

    public void setSelectListener(IssueSelectListener selectListener) {
        this.itemSelectListener = selectListener;
    }
}
