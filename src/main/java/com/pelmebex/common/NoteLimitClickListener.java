/*
 * Runs when the save-all dialog is confirmed. It gathers the header's issue entries and then
 * either saves them to lottery notes at once or offers a rewarded ad first. The "past_byp_counts"
 * and "past_byp_date" preferences it checks are raised and stamped by RewardAdListener after each
 * ad.
 */
package com.pelmebex.common;

import android.content.Context;
import android.view.View;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

class NoteLimitClickListener implements View.OnClickListener {
    final SaveNotesClickListener parent;

    NoteLimitClickListener(SaveNotesClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // Takes every entry of the issue with bonusLevel 0 and amount 0, selected or not, in list
        // order.
        List<LotteryOrder> arrayList = new ArrayList<>();
        MyNumsAdapter myNumsAdapter = parent.adapter;
        if (myNumsAdapter.items != null && myNumsAdapter.items.size() > 0) {
            for (int i = 0; i < myNumsAdapter.items.size(); i++) {
                Object obj = myNumsAdapter.items.get(i);
                if ((obj instanceof LotteryOrder) && parent.item.value.equals(((LotteryOrder) obj).content) && ((LotteryOrder) obj).bonusLevel == 0 && ((LotteryOrder) obj).amount == 0) {
                    arrayList.add((LotteryOrder) obj);
                }
            }
        }
        int intOrDefault = PrefsHelper.getInstance().getIntOrDefault("past_byp_counts", 0);
        // A missing date defaults to now, but with a count of 0 this still leads to the ad dialog.
        long longOrDefault = PrefsHelper.getInstance().getLongOrDefault("past_byp_date", System.currentTimeMillis());
        // after two rewarded ads within a day, notes are saved without showing another ad
        if (intOrDefault >= 2 && System.currentTimeMillis() - longOrDefault < 86400000L) {
            PrefsHelper.getInstance().putBoolean("", true);
            Context context = myNumsAdapter.context;
            SaveNotesClickListener saveNotesClickListener = parent;
            CommonDialogs.saveLotteryNote(context, false, myNumsAdapter.lotteryInfo.code, saveNotesClickListener.item.value, arrayList);
            return;
        }
        // A count of 2 or more that is over a day old starts a new count. The date is stamped here
        // and again when an ad closes, so the one-day window runs from the latest ad. For example,
        // once two ads have closed, a save within a day skips the ad; a day later the count resets
        // to 0 and the dialog returns.
        if (intOrDefault >= 2) {
            PrefsHelper.getInstance().putInt("past_byp_counts", 0);
        }
        PrefsHelper.getInstance().putLong("past_byp_date", System.currentTimeMillis());
        CommonDialogs.showGotoNoteAdDialog(myNumsAdapter.context, new RewardAdClickListener(this, arrayList));
    }
}
