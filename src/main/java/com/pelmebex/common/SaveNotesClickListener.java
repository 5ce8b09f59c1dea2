/*
 * Handles a header's upload button. It logs an analytics event and shows a confirmation dialog
 * naming the issue, passing NoteLimitClickListener as the confirm handler.
 */
package com.pelmebex.common;

import android.view.View;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.mynums.NumberItem;

class SaveNotesClickListener implements View.OnClickListener {
    /**
     * The adapter and header held here are what the later listeners in the chain reach through
     * their parent fields.
     */
    final MyNumsAdapter adapter;
    final NumberItem item;

    SaveNotesClickListener(MyNumsAdapter adapter, NumberItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().trackEvent("save_lottery_notes_from_nums_library");
        CommonDialogs.showSaveNumsDialog(this.adapter.context, "" + this.item.name + this.item.value + "期\n所有号码都保存到购彩随记？", new NoteLimitClickListener(this));
    }
}
