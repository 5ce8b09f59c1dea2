/*
 * Receives row events from the number list adapter. A checkbox change re-syncs the fragment's bulk
 * buttons and select-all box. A tap on the operation button opens that order's dialog, with an
 * ItemMenuClickListener bound to the tapped entry.
 */
package com.pelmebex.common.fragment;

import android.view.View;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.widget.ItemActionListener;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.mynums.NumberItem;

class MyNumsItemListener implements ItemActionListener {
    final MyNums2Fragment fragment;

    MyNumsItemListener(MyNums2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAction(boolean isChecked, final int actionId, final Object item, View v, int position) {
        // Checkbox events end here and are never treated as menu actions. Items of other types
        // only return.
        if (isChecked) {
            if (item instanceof NumberItem || item instanceof LotteryOrder) {
                fragment.updateActionButtonState();
                fragment.baseUtil();
                fragment.adapter.notifyDataSetChanged();
            }
            return;
        }
        if (actionId == R.id.operation) {
            // Only LotteryOrder rows are expected to send the operation id, since the item is cast
            // without a check.
            final LotteryOrder entry = (LotteryOrder) item;
            // An amount of 0 is passed as the dialog's first flag, next to the adapter's per-entry
            // capability checks.
            CommonDialogs.showMyNumOperationDialog(fragment.getActivity(), fragment.adapter, entry, (entry.amount == 0), fragment.adapter.isPlainTicket(entry), fragment.adapter.isDirectLottery(entry.orderNo), fragment.adapter.isMultiLottery(entry.orderNo), fragment.adapter.isBettingSupported(entry),//
                    new ItemMenuClickListener(this, entry));
        }
    }
}
