/*
 * Presenter contract that reports to a ForecastDetailCallback view. It loads a forecast, win info
 * for a given code, and a detail. It also records a UserDetail against a user and lottery key.
 */
package com.pelmebex.common.forecast.contract.current;

import app.base.Presenter;

import com.pelmebex.common.fragment.callback.forecast.ForecastDetailCallback;
import com.pelmebex.common.model.UserDetail;

public interface ForecastPresenter extends Presenter<ForecastDetailCallback> {
    void showForecast(String userId, String lotteryKey, String issue);
    void showWinInfo(int code, String userId, String lotteryKey);

    void showRecord(UserDetail detail, String userId, String lotteryKey);

    void showDetail(String userId, String issue);
}
