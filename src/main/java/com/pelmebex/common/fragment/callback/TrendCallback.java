/*
 * Receives trend screen data: raw item lists, string maps, lottery results, order lists, tag
 * strings, an updated TrendOption, and a filter made of a game name, a TrendConfig and type
 * strings. It also gets a refresh signal and request errors with task id, result and param.
 * onItemsLoaded takes a raw ArrayList, so its element type is unchecked.
 */
package com.pelmebex.common.fragment.callback;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendOption;
import com.pelmebex.core.domain.LotteryOrder;

import java.util.ArrayList;
import java.util.HashMap;

public interface TrendCallback {

    void onItemsLoaded(ArrayList itemList);

    void onMapLoaded(HashMap<String, String> itemMap);

    void onRequestError(int taskId, Object result, Object param);

    void onResultsLoaded(ArrayList<LotteryResult> results);

    void onRefresh();

    void onTagsLoaded(String[] types);

    void onListLoaded(ArrayList<LotteryOrder> list);

    void onTrendUpdated(TrendOption option);

    void onTrendFiltered(String gname, TrendUtil.TrendConfig config, ArrayList<String> types);
}
