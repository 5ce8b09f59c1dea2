/*
 * Declares three asynchronous forecast loads: one result for an issue, one for an issue and
 * lottery, and a list of items for a lottery starting at an index. Each load answers through its
 * own callback, which pairs a success method carrying ButtonConfig data with an onError that takes
 * a status code and two untyped objects.
 */
package com.pelmebex.common.model.contract;

import com.pelmebex.common.model.ButtonConfig;

import java.util.List;

public interface ForecastContract {

    public interface ForecastCallback {
        public void onForecastLoaded(ButtonConfig config);
        public void onError(int statusCode, Object o, Object error);
    }

    public interface ForecastItemCallback {
        public void onForecastItemLoaded(ButtonConfig config);
        public void onError(int statusCode, Object o, Object error);
    }

    public interface ForecastItemsCallback {
        public void onForecastItemsLoaded(List<ButtonConfig> results);
        public void onError(int statusCode, Object o, Object error);
    }

    void loadForecast(ForecastCallback callback, String issue);

    void loadForecastItem(ForecastItemCallback callback, String issue, String lotteryName);

    void loadForecastItems(ForecastItemsCallback callback, String lotteryName, int startIndex, int count);
}
