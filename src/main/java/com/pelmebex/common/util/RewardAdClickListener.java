/*
 * Keeps the data for one lottery note and shows a full-screen reward ad on click. The note is
 * saved only once that ad closes, through RewardAdListener and LotterySaveCallback, which read
 * these fields back.
 */
package com.pelmebex.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;

import org.json.JSONArray;

class RewardAdClickListener implements View.OnClickListener {

    final Context context;

    final String noteId;

    final String noteTitle;

    /**
     * Converted to a string only when the note is sent.
     */
    final JSONArray noteNumbers;

    final int rewardType;

    final boolean finishActivity;

    RewardAdClickListener(Context context, String noteId, String noteTitle, JSONArray noteNumbers, int rewardType, boolean finishActivity) {
        this.context = context;
        this.noteId = noteId;
        this.noteTitle = noteTitle;
        this.noteNumbers = noteNumbers;
        this.rewardType = rewardType;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(View v) {
        // context must be an Activity or this cast throws ClassCastException.
        Activity act = (Activity) context;
        AdContext adContext = new AdContext(act, null);
        AdManager.getInstance().showAd("lottery-note-reward-rotating", new RewardAdListener(this), adContext);
    }
}
