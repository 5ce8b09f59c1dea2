/*
 * Declares callback-based loading of Expert trend data. One call fills a single Expert through
 * TrendCallback. Two calls return a list through TrendListCallback, either all entries or those
 * for a given period. Errors arrive through each callback's onError.
 */
package com.pelmebex.common.model.expert.contract;

import com.pelmebex.common.model.data.Expert;

import java.util.List;

public interface TrendService {

    public interface TrendCallback  {
        public void onDataLoaded(Expert expert);
        public void onError(int requestId, Object errorCode, Object errorMessage);
    }

    public interface TrendListCallback {
        public void onListLoaded(List<Expert> expert);
        public void onError(int requestId, Object errorCode, Object errorMessage);
    }

    void loadTrendData(TrendCallback trendCallback, Expert expert);
    void loadTrendList(TrendListCallback callback);
    void loadTrendListByPeriod(TrendListCallback callback, int period);
}
