/*
 * Declares trend loads keyed by a TrendUtil.TrendConfig, a detail key, or nothing in the case of
 * tags. Results arrive through single-method callbacks that carry ArrayLists of orders, lottery
 * results or tag strings. Only the detail callback has an error path. loadTrend takes no callback,
 * so this interface gives it no way to deliver a result.
 */
package com.pelmebex.common.model.contract;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendOption;
import com.pelmebex.core.domain.LotteryOrder;

import java.util.ArrayList;

public interface TrendContract {

    public interface TrendSummaryCallback {
        void onSummaryLoaded(ArrayList<LotteryOrder> data);
    }

    public interface TrendResultsCallback {
        void onResultsLoaded(ArrayList<LotteryResult> results);
    }

    public interface TrendTagsCallback {
        void onTagsLoaded(ArrayList<String> tagList);
    }

    public interface TrendDetailCallback {
        void onTrendDetailLoaded(TrendOption result);
        void onError(int statusCode, Object o, Object error);
    }

    void loadTrend(TrendUtil.TrendConfig config);

    void loadTrendDetail(TrendDetailCallback callback, String key);

    void loadTrendTags(TrendTagsCallback callback);

    /**
     * The results load also filters on a list of weekday strings and a type string, in addition to
     * the config.
     */
    void loadTrendResults(TrendResultsCallback callback, TrendUtil.TrendConfig config, ArrayList<String> weekdays, String type);

    void loadTrendSummary(TrendSummaryCallback callback, TrendUtil.TrendConfig config);

}
