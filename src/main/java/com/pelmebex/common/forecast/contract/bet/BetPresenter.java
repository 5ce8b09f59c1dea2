/*
 * Presenter contract that reports to an AttentionActionCallback view. placeBet passes a link id,
 * links, multiple, amount, expert id, coupon and lottery key.
 */
package com.pelmebex.common.forecast.contract.bet;

import app.base.Presenter;

import com.pelmebex.common.fragment.view.AttentionActionCallback;

public interface BetPresenter extends Presenter<AttentionActionCallback> {
    void placeBet(int link_id, String links, int multiple, int amount, String expertId, String coupon, String lotteryKey);
}
