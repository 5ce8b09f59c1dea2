/*
 * Presenter contract that reports to a TrendCallback view. Most operations are driven by a
 * TrendUtil.TrendConfig, given alone, with items and a default issue name, or with a
 * MyNumsAdapter, selected items, issue items and a color map. Message display and saving of a
 * trend key or list complete it.
 */
package com.pelmebex.common.contract;

import app.base.Presenter;

import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.fragment.callback.TrendCallback;
import com.pelmebex.common.trend.TrendUtil;

import java.util.ArrayList;
import java.util.HashMap;

public interface TrendPresenter extends Presenter<TrendCallback> {
    void showTrend(TrendUtil.TrendConfig config);
    void loadTrend(TrendUtil.TrendConfig config);
    void loadTrendItems(TrendUtil.TrendConfig config, ArrayList<String> items, String defIssueName);
    void loadTrendWithOptions(TrendUtil.TrendConfig config, MyNumsAdapter myNumsAdapter, ArrayList<String> selectedItems, String[] issueItems, HashMap<String, String> colorMap);
    void showMessage(String msg);
    void saveTrendKey(String key);
    void saveTrendList(ArrayList list);

}
