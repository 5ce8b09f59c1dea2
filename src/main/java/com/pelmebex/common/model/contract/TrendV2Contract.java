/*
 * Declares two asynchronous trend loads: a text result for a check string, and a TrendTable for a
 * lottery, trend name and step, with a TrendCell.CellClickListener passed along. Both callbacks
 * report failure through an onError that takes no arguments.
 */
package com.pelmebex.common.model.contract;

import com.pelmebex.common.trendv2.TrendCell;
import com.pelmebex.common.trendv2.TrendTable;

public interface TrendV2Contract {

    public interface TrendV2SuccessCallback{
        public void onSuccess(String trendresult);
        public void onError();
    }
    public interface TrendV2DetailCallback{
        public void onTrendV2Loaded(TrendTable trendTable);
        public void onError();
    }

    void loadTrendV2Text(TrendV2SuccessCallback callback , String CheckInfo);

    void loadTrendV2Detail(TrendV2DetailCallback callback ,String lotteryName, String trendName, int step, TrendCell.CellClickListener listener);
}
