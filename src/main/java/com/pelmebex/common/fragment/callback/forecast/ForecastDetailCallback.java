/*
 * Receives one forecast's data: the current forecast bean, a UserDetail, and an int code. It also
 * gets error, failure and not-found reports carrying the task id, result and param.
 */
package com.pelmebex.common.fragment.callback.forecast;

import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.UserDetail;

public interface ForecastDetailCallback {

    void onForecastLoaded(CurrentForecastBean bean);
    void onDetailLoaded(UserDetail detail);
    void onForecastCode(int code);

    void onForecastError(int taskId, Object result, Object param);

    void onForecastFailure(int taskId, Object result, Object param);

    void onForecastNotFound(int taskId, Object result, Object param);
}
