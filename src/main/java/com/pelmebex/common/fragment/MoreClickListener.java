/*
 * Opens the operation dialog for one result row, holding the adapter and that row's map for the
 * ItemClickListener it creates.
 */
package com.pelmebex.common.fragment;

import android.view.View;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;

import java.util.HashMap;

class MoreClickListener implements View.OnClickListener {
    final FilterResultFragment.ResultAdapter adapter;
    final HashMap map;

    MoreClickListener(FilterResultFragment.ResultAdapter resultAdapter, HashMap map) {
        adapter = resultAdapter;
        this.map = map;
    }
    @Override
    public void onClick(View v) {
        // The flag passed to the dialog is true only for shuangseqiu or daletou keys, and each
        // click builds a fresh ItemClickListener.
        CommonDialogs.showFilterResultOperationDialog(adapter.fragment.getContext(),
                TrendUtil.isShuangseqiu(adapter.fragment.lotteryKey)
                        || TrendUtil.isDaletou(adapter.fragment.lotteryKey), new ItemClickListener(MoreClickListener.this));
    }
}
