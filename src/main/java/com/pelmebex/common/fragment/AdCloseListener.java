/*
 * Runs the last step of the save-note flow after the rotating reward ad closes. It raises the
 * stored ad counter, records the time, sets the "past_byp" flag and saves the note for the order
 * held further up the listener chain.
 */
package com.pelmebex.common.fragment;

import android.view.View;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.util.PrefsHelper;

import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdPosition;

class AdCloseListener implements IFullScreenAdListener {

    final AdRewardClickListener rewardListener;

    AdCloseListener(AdRewardClickListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void onAdShow(String posId, AdPosition position, View view) {
    }

    @Override
    public void onAdClose(String posId) {
        // ItemMenuClickListener compares this counter against 2. After two closes, a save within a
        // day of the last stored date skips the ad.
        int count = PrefsHelper.getInstance().getIntOrDefault("past_byp_counts", 0);
        PrefsHelper.getInstance().putInt("past_byp_counts", ++count);
        PrefsHelper.getInstance().putLong("past_byp_date", System.currentTimeMillis());
        PrefsHelper.getInstance().putBoolean("past_byp", true);
        AnalyticsManager.getInstance().trackEvent("save_lottery_notes_from_nums_library");
        CommonDialogs.saveLotteryNote(rewardListener.menuListener.actionListener.fragment.getActivity(), false, rewardListener.menuListener.actionListener.fragment.currentLottery.code, rewardListener.menuListener.item.content, rewardListener.list);
    }

    @Override
    public void onAdClick(String posId, AdPosition position, View view) {
    }

    @Override
    public void onAdError(String posId, String errCode, String errTips, AdPosition position) {
        // A failed ad counts as a closed one, so the note is still saved and the counter still
        // rises.
        onAdClose(posId);
    }
}
