/*
 * Declares a statistics load over a list of name pairs, which reports progress, the result list or
 * a bare error through one callback, and a clear operation.
 */
package com.pelmebex.common.model.contract;

import com.pelmebex.core.domain.NamePair;

import java.util.List;

public interface StatsContract extends ExpertBaseContract {

    public interface StatsCallback{
        public void onStatsProgress(double calBalls, int count);

        public void onStatsLoaded(List<NamePair> result);

        public void onError();
    }
    void clearStats();

    void loadStats(StatsCallback callback, List<NamePair> orderBeans);
}
