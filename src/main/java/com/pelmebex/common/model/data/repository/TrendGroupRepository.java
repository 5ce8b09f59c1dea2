/*
 * Loads trend tables and trend text for a lottery through MasterRankApi for TrendV2Contract
 * callers. A failed trend table request falls back to a cached response text read through
 * ConfigCacheUtil under the request URL. That text is parsed with the same cell listener as a live
 * response.
 */
package com.pelmebex.common.model.data.repository;

import android.text.TextUtils;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.cache.ConfigCacheUtil;
import com.pelmebex.common.model.contract.TrendV2Contract;
import com.pelmebex.common.trendv2.TrendCell;
import com.pelmebex.common.trendv2.TrendTable;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendGroupRepository implements TrendV2Contract {
    @Override
    public void loadTrendV2Detail(final TrendV2DetailCallback callback, String lotteryKey, String trendGroup, int count, TrendCell.CellClickListener cellListener) {
        MasterRankApi.getInstance().loadTrendGroup(0, lotteryKey, trendGroup, count, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                // A null result produces no callback at all.
                if(resultCode != null) {
                    TrendTable trendTable = (TrendTable) resultCode;
                    callback.onTrendV2Loaded(trendTable);
                }
            }

            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                // The cache key is rebuilt from the arguments: lotteryKey A, trendGroup B and
                // count 30 give v6/lottery/trendgroup?lotteryKey=A&trendGroup=B&amount=30 through
                // buildUrl, so a cached entry is found only under that exact text.
                String sConfig = ConfigCacheUtil.readConfig(ApiUrlBuilder.getInstance().buildUrl("v6/lottery/trendgroup?lotteryKey=" + lotteryKey + "&trendGroup=" + trendGroup + "&amount="+String.valueOf(count)), DoubleBallApplication.getInstance());
                if(!TextUtils.isEmpty(sConfig)){
                    try {
                        TrendTable table = ResponseParser.parseTrendGroup(new JSONObject(sConfig), cellListener);
                        callback.onTrendV2Loaded(table);
                    } catch (JSONException e) {
                        // If the cached text does not parse, the error is logged and the
                        // error callback runs.
                        e.printStackTrace();
                        callback.onError();
                    }
                } else {
                    callback.onError();
                }
                // true is returned whether the cache was used or not.
                return true;
            }
        }, cellListener);
    }

    @Override
    public void loadTrendV2Text(final TrendV2SuccessCallback callback, String lotteryKey) {
        // Request code 1; the result arrives as a String and is passed on as the issue text.
        MasterRankApi.getInstance().loadTrendV2Text(1, lotteryKey, new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                callback.onError();
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                String issue = (String) resultCode;
                callback.onSuccess(issue);
            }
        });
    }
}
