package com.pelmebex.common.model.forecast.callback;

import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.UserDetail;

public interface ForecastService {

    public interface ForecastBeanCallback  {
        public void onSuccess(CurrentForecastBean forecastBean);
        public void onError(int requestId, Object errorCode, Object errorMessage);
    }

    /**
     * This callback declares onError before onSuccess; implementers must supply both.
     */
    public interface ForecastStatusCallback {
        public void onError(int requestId, Object errorCode, Object errorMessage);
        public void onSuccess(int status);
    }

    public interface ForecastInfoCallback  {
        public void onSuccess(UserDetail userDetail);
        public void onError(int requestId, Object errorCode, Object errorMessage);
    }

    /**
     * cancel takes no argument, so it cannot target one particular request.
     */
    void cancel();
    void saveUserDetail(UserDetail userDetail, String lotteryKey, String period);
    /**
     * onlyhistory and period are passed as strings, not flags or numbers.
     */
    void loadForecastBean(ForecastBeanCallback forecastBeanCallback, String lotteryKey, String onlyhistory, String period);
    void updateStatus(ForecastStatusCallback statusCallback, int statusCode, String lotteryKey, String period);
    void loadForecastInfo(ForecastInfoCallback infoCallback, String lotteryKey, String period);
}
