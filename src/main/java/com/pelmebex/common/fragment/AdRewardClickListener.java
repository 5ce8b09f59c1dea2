/*
 * Shows the rotating reward ad when the ad prompt is confirmed. It passes itself to
 * AdCloseListener, which reads the menu listener and the one-order list kept here to save the
 * note.
 */
package com.pelmebex.common.fragment;

import android.view.View;

import java.util.List;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;

class AdRewardClickListener implements View.OnClickListener {
    final ItemMenuClickListener menuListener;
    final List list;

    AdRewardClickListener(ItemMenuClickListener menuListener, List list) {
        this.menuListener = menuListener;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        AdContext adContext = new AdContext(menuListener.actionListener.fragment.getActivity(), null);
        AdManager.getInstance().showAd("lottery-note-reward-rotating", new AdCloseListener(this), adContext);
    }
}
