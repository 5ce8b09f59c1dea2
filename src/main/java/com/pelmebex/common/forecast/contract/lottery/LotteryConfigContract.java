/*
 * Presenter contract whose view is a PageEventListener, with no operations of its own.
 */
package com.pelmebex.common.forecast.contract.lottery;

import app.base.Presenter;

import com.pelmebex.view.page.event.PageEventListener;

public interface LotteryConfigContract extends Presenter<PageEventListener> {
}
