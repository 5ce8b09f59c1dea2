/*
 * Shows a list of strings as rows in the item_select_issue layout and passes each tapped row's
 * string and position to an optional StringSelectListener. The item count comes from the list
 * reference kept at construction, so rows appear and disappear with that list.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.core.R;

import java.util.List;

public class IssueSelectAdapter2 extends ItemRecyclerAdapter<String> {
    private List<String> dataList;
    private StringSelectListener selectListener;

    public IssueSelectAdapter2(Activity activity, List<String> items) {
        super(activity, items);
        // Kept so getItemCount can read the caller's list directly; a null list gives zero rows
        // instead of failing.
        this.dataList = items;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setSelectListener(StringSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_select_issue;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final String item) {
        TextView tv_content = (TextView) holder.itemView.findViewById(R.id.tv_content);
        tv_content.setText(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored; the position is the one captured when
                // the row was bound.
                if (selectListener != null)
                    selectListener.onItemSelected(item, position);
            }
        });
    }

    public interface StringSelectListener {
        void onItemSelected(String item, int position);
    }
}
