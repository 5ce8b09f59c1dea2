/*
 * Handles the ad dialog's confirm button by showing the rotating reward ad, with RewardAdListener
 * carrying the collected entries on to the save step.
 */
package com.pelmebex.common;

import android.app.Activity;
import android.view.View;

import java.util.List;

import com.pelmebex.core.domain.LotteryOrder;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;

class RewardAdClickListener implements View.OnClickListener {
    final NoteLimitClickListener parent;
    /**
     * Entries collected by NoteLimitClickListener, which are saved once the ad closes or fails.
     */
    final List<LotteryOrder> notes;

    RewardAdClickListener(NoteLimitClickListener parent, List<LotteryOrder> notes) {
        this.parent = parent;
        this.notes = notes;
    }

    @Override
    public void onClick(View view) {
        // The context, reached through the listener chain to the adapter, must be an Activity; no
        // container view is given.
        AdContext adContext = new AdContext((Activity) this.parent.parent.adapter.context, null);
        AdManager.getInstance().showAd("lottery-note-reward-rotating", new RewardAdListener(this), adContext);
    }
}
