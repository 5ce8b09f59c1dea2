/*
 * Receives a forecast list as LotteryResult2 items and the current forecast separately. Error and
 * failure reports are distinct, and each carries the task id, result and param.
 */
package com.pelmebex.common.fragment.callback.forecast;

import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.LotteryResult2;

import java.util.ArrayList;

public interface ForecastListCallback {

    void onForecastsLoaded(ArrayList<LotteryResult2> forecastList);

    void onListError(int taskId, Object result, Object param);

    //加载失败
    void onListFailure(int taskId, Object result, Object param);

    void onCurrentForecast(CurrentForecastBean currentForecast);
}
