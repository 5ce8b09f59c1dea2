/*
 * Lists lottery types by their display name and passes each tapped row's item and position to an
 * optional ItemSelectListener. Rows use the item_select_caizhong layout. The count comes from the
 * list reference kept at construction.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.core.R;
import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;
import java.util.List;

public class LotteryTypeSelectAdapter extends ItemRecyclerAdapter<ItemConfig> {
    private List dataList;
    private ItemSelectListener selectListener;

    public LotteryTypeSelectAdapter(Activity activity, List items, String isPoke) {
        super(activity, items);
        this.dataList = items;
    }

    @Override
    public int getItemCount() {
        // Reads the kept list directly, so a null list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_select_caizhong;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final ItemConfig item) {
        TextView tv_content = (TextView) holder.itemView.findViewById(R.id.tv_content);
        tv_content.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (selectListener != null)
                    selectListener.onItemSelected(item, position);
            }
        });
    }

    public interface ItemSelectListener {
        void onItemSelected(ItemConfig item, int position);
    }
}
