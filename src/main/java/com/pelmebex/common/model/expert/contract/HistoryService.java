/*
 * Declares a callback-based article loader: loadArticles takes a lottery key, paging, date and
 * type filters, and answers through HistoryCallback with a list or an error.
 */
package com.pelmebex.common.model.expert.contract;

import java.util.ArrayList;

public interface HistoryService {

    public interface HistoryCallback  {
        public void onArticlesLoaded(ArrayList historyBeans);
        public void onError(int requestId, Object errorCode, Object errorMessage);
    }

    public void loadArticles(HistoryCallback historyCallback, int includeAll, String lotteryKey, int pageIndex, int pageSize, String date, String type);
}
