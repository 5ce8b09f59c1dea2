/*
 * Declares forecast operations keyed by lottery key and period, each reporting through its own
 * callback type: a CurrentForecastBean for the detail, an int status for the preview and a
 * UserDetail for ball statistics. Every callback has the same onError shape. saveRecentPreview and
 * clearRecentPreview take no callback and return nothing.
 */
package com.pelmebex.common.model.forecast.callback;

import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.UserDetail;

public interface ForecastService {

    public interface ForecastBeanCallback  {
        public void onBeanLoaded(CurrentForecastBean forecastBean);
        public void onError(int requestId, Object errorCode, Object errorMessage);
    }

    public interface ForecastStatusCallback {
        public void onError(int requestId, Object errorCode, Object errorMessage);
        public void onSuccess(int status);
    }

    public interface ForecastInfoCallback  {
        public void onInfoLoaded(UserDetail userDetail);
        public void onError(int requestId, Object errorCode, Object errorMessage);
    }

    void clearRecentPreview();
    void saveRecentPreview(UserDetail userDetail, String lotteryKey, String period);
    void loadForecastDetail(ForecastBeanCallback forecastBeanCallback, String lotteryKey, String onlyhistory, String period);
    void loadPreview(ForecastStatusCallback statusCallback, int statusCode, String lotteryKey, String period);
    void loadBallStats(ForecastInfoCallback infoCallback, String lotteryKey, String period);
}
