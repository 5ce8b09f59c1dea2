/*
 * Presenter contract that reports to an AttentionCallback view. It shows an order for an Expert,
 * shows a count, and clears.
 */
package com.pelmebex.common.forecast.contract.bet;

import app.base.Presenter;

import com.pelmebex.common.fragment.view.AttentionCallback;
import com.pelmebex.common.model.data.Expert;

public interface OrderPresenter extends Presenter<AttentionCallback> {
    void showOrder(Expert bean);

    void showCount(int num);
    void clear();
}
