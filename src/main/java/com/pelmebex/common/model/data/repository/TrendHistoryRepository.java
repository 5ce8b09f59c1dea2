/*
 * Reads and prunes the user's locally stored lottery numbers through MyNumsDbManager and fetches
 * trend and draw data through MasterRankApi. Each method opens a new MyNumsDbManager on the
 * application context. The database methods call back before they return, while the network
 * methods answer through listeners. loadTrendResults collects issues with no opened row, adds them
 * to the caller's list and requests their results in one batch.
 */
package com.pelmebex.common.model.data.repository;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.model.contract.TrendContract;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendOption;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;

import java.util.ArrayList;

public class TrendHistoryRepository implements TrendContract {
    @Override
    public void loadTrendDetail(final TrendDetailCallback callback, String lotteryKey) {
        // Request code 10 and the trailing true go to loadTrend; only the first TrendOption of the
        // result is delivered, and an empty or null list gives no callback.
        MasterRankApi.getInstance().loadTrend(10, lotteryKey, new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                callback.onError(requestCode, errorCode, errorMessage);
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                ArrayList<TrendOption> trendOptions = (ArrayList<TrendOption>) resultCode;
                if (trendOptions != null && trendOptions.size() != 0) {
                    TrendOption trendOption = trendOptions.get(0);
                    callback.onTrendDetailLoaded(trendOption);
                }
            }
        }, true);
    }

    @Override
    public void loadTrendTags(TrendTagsCallback callback) {
        MyNumsDbManager instance = new MyNumsDbManager(DoubleBallApplication.getInstance());
        callback.onTagsLoaded(instance.getLotteryKeys());
    }

    @Override
    public void loadTrendSummary(TrendSummaryCallback callback, TrendUtil.TrendConfig trendConfig) {
        MyNumsDbManager instance = new MyNumsDbManager(DoubleBallApplication.getInstance());
        // Each issue returned by getIssues for this code is deleted before the remaining numbers
        // are read and delivered.
        ArrayList<String> oldIssues = instance.getIssues(trendConfig.code);
        if (oldIssues != null && oldIssues.size() > 0) {
            for (String oldIssue : oldIssues) {
                instance.deleteIssue(trendConfig.code, oldIssue);
            }
        }
        callback.onSummaryLoaded(instance.getAllNums(trendConfig.code));
    }

    @Override
    public void loadTrend(TrendUtil.TrendConfig trendConfig) {
        MyNumsDbManager instance = new MyNumsDbManager(DoubleBallApplication.getInstance());
        try {
            // Grouping by issue with sum(isopen)==1 keeps the issues whose isopen values add up to
            // 1.
            String selection = " lotterykey = '" + trendConfig.code + "' group by issue having sum(isopen)==1";
            ArrayList<String> issues = instance.queryIssues(MyNumsDbManager.getTableName(), null, selection);
            if (issues != null) {
                for (int i = 0; i < issues.size(); i++) {
                    String issue = issues.get(i);
                    ArrayList<LotteryOrder> nums = instance.getNumsByIssue(trendConfig.code, issue);
                    // An issue is deleted only when it holds a single order and that order's
                    // bonusLevel is 1; issues with several orders are kept.
                    if (nums != null && nums.size() == 1) {
                        if (nums.get(0).bonusLevel == 1) {
                            instance.deleteIssue(trendConfig.code, issue);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the query or a delete is printed and ends the pass, leaving the
            // later issues untouched; this method has no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void loadTrendResults(final TrendResultsCallback callback, TrendUtil.TrendConfig trendConfig, ArrayList<String> openIssues, String code) {
        // A null config returns without calling the callback.
        if (trendConfig == null) {
            return;
        }
        MyNumsDbManager instance = new MyNumsDbManager(DoubleBallApplication.getInstance());
        // sum(isopen)==0 selects the issues with no row marked open yet.
        String selection = " lotterykey = '" + trendConfig.code + "' group by issue having sum(isopen)==0";
        ArrayList<String> unOpenedIssues = instance.queryIssues(MyNumsDbManager.getTableName(), null, selection);
        if (unOpenedIssues != null) {
            // The unopened issues are appended to the caller's openIssues list, which is changed
            // in place; a null query result skips the request entirely.
            openIssues.addAll(unOpenedIssues);
            if (openIssues != null && openIssues.size() > 0) {
                String issues = "";
                for (int i = 0; i < openIssues.size(); i++) {
                    // Joins the issues with commas and no trailing one: ["101","102","103"] gives
                    // "101,102,103".
                    issues += openIssues.get(i) + (i < openIssues.size() - 1 ? "," : "");
                }
                // The code is mapped through LotteryConfigManager.lotteryConfigs to the lottery
                // config sent with the request.
                LotteryConfig lottery = LotteryConfigManager.lotteryConfigs.get(code);
                MasterRankApi.getInstance().loadLotteryBatch(0, new ResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                        ArrayList<LotteryResult> s = (ArrayList<LotteryResult>) resultCode;
                        callback.onResultsLoaded(s);
                    }

                    @Override
                    public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                        // A failed batch request returns true and never calls the callback.
                        return true;
                    }
                }, lottery, issues);
            }
        }
    }
}
