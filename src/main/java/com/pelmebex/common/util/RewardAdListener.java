/*
 * Reacts to the reward ad's lifecycle, and only closing the ad does any work. It then stores the
 * close time and a true limit flag in preferences and sends the note held by the click listener to
 * MasterRankApi.
 */
package com.pelmebex.common.util;

import android.view.View;

import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.LoadingDialog;

import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdPosition;

class RewardAdListener implements IFullScreenAdListener {

    final RewardAdClickListener clickListener;

    RewardAdListener(RewardAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAdShow(String s, AdPosition adPosition, View view) {

    }

    @Override
    public void onAdClick(String s, AdPosition adPosition, View view) {

    }

    /**
     * An ad error does nothing, so no note is saved unless onAdClose is called.
     */
    @Override
    public void onAdError(String s, String s1, String s2, AdPosition adPosition) {

    }

    @Override
    public void onAdClose(String s) {
        PrefsHelper.getInstance().putLong("past_byp_date", System.currentTimeMillis());
        PrefsHelper.getInstance().putBoolean("limit_byp", true);
        // The dialog is handed to LotterySaveCallback, which dismisses it when the request
        // answers.
        LoadingDialog dialog = new LoadingDialog(clickListener.context, R.style.load_dialog_style);
        dialog.show();

        MasterRankApi.getInstance().createLotteryNote(0, clickListener.noteId, clickListener.noteTitle,
                clickListener.noteNumbers.toString(), clickListener.rewardType, new LotterySaveCallback(this, dialog));
    }
}
