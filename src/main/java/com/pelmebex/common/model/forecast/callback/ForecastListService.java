/*
 * Declares one loader of LotteryResult2 lists. It filters by key, page index, an include-all flag,
 * a day and a history count, and reports results or errors through ForecastResultsCallback.
 */
package com.pelmebex.common.model.forecast.callback;

import com.pelmebex.common.model.LotteryResult2;

import java.util.ArrayList;

public interface ForecastListService {

    public interface ForecastResultsCallback {
        public void onListLoaded(ArrayList<LotteryResult2> lotteryResults2s);
        public void onError(int requestId, Object errorCode, Object errorMessage);
    }

    void loadForecastList(ForecastResultsCallback forecastListCallback, String key, String pagerIndex, String includeAll, String day, int historyCount);
}
