/*
 * Presenter contract that reports to a ResultCallback view. loadLotteryConfig takes an integer id
 * and a map from string keys to LotteryConfig values.
 */
package com.pelmebex.common.contract;

import app.base.Presenter;

import com.pelmebex.common.forecast.callback.ResultCallback;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;

import java.util.HashMap;

public interface LotteryConfigPresenter extends Presenter<ResultCallback> {
    void loadLotteryConfig(int id, HashMap<String,LotteryConfig> map);
}
