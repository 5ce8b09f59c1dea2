/*
 * Sends a NamePair list to an ImageUploader model created in the constructor, and relays the
 * model's results, failure and per-item progress to the ChartCallback view. cancel asks the model
 * to clear its stats.
 */
package com.pelmebex.common.presenter;

import com.pelmebex.common.fragment.callback.ChartCallback;
import com.pelmebex.common.model.contract.StatsContract;
import com.pelmebex.common.model.data.repository.ImageUploader;
import com.pelmebex.common.contract.CancellableListCallback;
import com.pelmebex.core.domain.NamePair;

import java.util.List;

public class OrderListPresenter implements CancellableListCallback {
    private StatsContract model;
    private ChartCallback view;

    public OrderListPresenter(ChartCallback view) {
        this.view = view;
        model = new ImageUploader();
    }

    @Override
    public void cancel() {
        model.clearStats();
    }

    /**
     * Each call starts a new model load with the given items. A failure clears the chart instead
     * of passing error details.
     */
    @Override
    public void onListLoaded(List<NamePair> chartItems) {
        model.loadStats(new StatsContract.StatsCallback() {
            @Override
            public void onStatsLoaded(List<NamePair> statsList) {
                view.onChartItems(statsList);
            }

            @Override
            public void onError() {
                view.onChartCleared();
            }

            @Override
            public void onStatsProgress(double percent, int position) {
                view.onChartValue(percent,position);
            }
        },chartItems);
    }
}
