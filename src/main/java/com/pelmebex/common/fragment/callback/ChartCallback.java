/*
 * Receives chart updates: named item lists, one value with an int status, or a cleared chart.
 */
package com.pelmebex.common.fragment.callback;

import com.pelmebex.core.domain.NamePair;

import java.util.List;

public interface ChartCallback extends BaseCallback{
    void onChartItems(List<NamePair> list);

    void onChartValue(double v, int status);

    void onChartCleared();
}
