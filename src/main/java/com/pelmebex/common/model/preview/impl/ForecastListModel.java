/*
 * Requests a forecast list through MasterRankApi.loadForecastList, parses the JSON reply with
 * LotteryResult2.parseList, and hands the list to the callback. Transport errors are forwarded to
 * the callback unchanged.
 */
package com.pelmebex.common.model.preview.impl;

import com.pelmebex.common.model.LotteryResult2;
import com.pelmebex.common.model.forecast.callback.ForecastListService;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForecastListModel implements ForecastListService {

    @Override
    public void loadForecastList(final ForecastResultsCallback callback, String lotteryName, String category, String issue, String page, int uid) {
        // The order of arguments here differs from this method's own order: uid is converted to a
        // string and placed before page, and the first argument is always 0.
        MasterRankApi.getInstance().loadForecastList(0, new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object o, Object error) {
                callback.onError(statusCode, o, error);
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Object o, Object obj) throws Exception {
                JSONObject json = (JSONObject) o;
                ArrayList<LotteryResult2> list = LotteryResult2.parseList(json);
                callback.onListLoaded(list);
            }
        }, lotteryName, category, issue, String.valueOf(uid), page);
    }
}
