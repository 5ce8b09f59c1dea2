/*
 * Finishes the reward step. When the ad closes, the daily ad count rises by one, the window time
 * is stamped, and the entries held by RewardAdClickListener are saved to lottery notes. An ad
 * error shows a toast and then takes the same path.
 */
package com.pelmebex.common;

import android.content.Context;
import android.view.View;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;

import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdPosition;

class RewardAdListener implements IFullScreenAdListener {
    final RewardAdClickListener parent;

    RewardAdListener(RewardAdClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdClose(String adId) {
        // A missing count reads as 0, so the first closed ad stores 1.
        int intOrDefault = PrefsHelper.getInstance().getIntOrDefault("past_byp_counts", 0) + 1;
        PrefsHelper.getInstance().putInt("past_byp_counts", intOrDefault);
        PrefsHelper.getInstance().putLong("past_byp_date", System.currentTimeMillis());
        PrefsHelper.getInstance().putBoolean("", true);
        // Walks back through RewardAdClickListener, NoteLimitClickListener and
        // SaveNotesClickListener to the adapter for the context, the lottery code and the issue.
        Context context = this.parent.parent.parent.adapter.context;
        RewardAdClickListener rewardAdClickListener = this.parent;
        SaveNotesClickListener saveNotesClickListener = rewardAdClickListener.parent.parent;
        CommonDialogs.saveLotteryNote(context, false, saveNotesClickListener.adapter.lotteryInfo.code, saveNotesClickListener.item.value, rewardAdClickListener.notes);
    }

    @Override
    public void onAdError(String adId, String errorCode, String errorMessage, AdPosition position) {
        CommonUtils.showToast("", DoubleBallApplication.getInstance());
        // An error counts like a watched ad: the count still rises and the notes are still saved.
        onAdClose(adId);
    }

    @Override
    public void onAdClick(String adId, AdPosition adPosition, View view) {

    }

    @Override
    public void onAdShow(String adId, AdPosition adPosition, View view) {
    }
}
