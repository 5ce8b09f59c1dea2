/*
 * Serves forecast screens: it loads forecast details, ball statistics and preview status through
 * MasterRankApi and records recently previewed users locally. Each network call forwards errors to
 * its callback unchanged and parses the JSON reply before handing it on. Recent previews go
 * through a RecentPreviewDbManager held in a field. Each save closes the previous manager and
 * opens a new one, and clearRecentPreview closes the current one.
 */
package com.pelmebex.common.model.preview.impl;

import android.text.TextUtils;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.model.CardInfo;
import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.UserDetail;
import com.pelmebex.common.model.forecast.callback.ForecastService;
import com.pelmebex.core.database.RecentPreviewDbManager;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;

import org.json.JSONObject;

public class ForecastPreviewModel implements ForecastService {


    /**
     * Null until the first save. After a save it stays open until the next save or
     * clearRecentPreview closes it.
     */
    private RecentPreviewDbManager dbManager;

    @Override
    public void loadForecastDetail(final ForecastBeanCallback callback, String issue, String lottery, String code) {
        // An empty string is always passed between lottery and code, and the first argument is
        // always 0.
        MasterRankApi.getInstance().loadForecastDetail(0, new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object o, Object error) {
                callback.onError(statusCode, o, error);
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Object o, Object obj) throws Exception {
                JSONObject json = (JSONObject) o;
                CurrentForecastBean bean = CurrentForecastBean.fromJson(json);
                callback.onBeanLoaded(bean);
            }
        }, issue, lottery, "", code);
    }

    @Override
    public void loadBallStats(final ForecastInfoCallback callback, String type, String issue) {
        MasterRankApi.getInstance().loadBallStats(0, new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object o, Object error) {
                callback.onError(statusCode, o, error);
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Object o, Object obj) throws Exception {
                JSONObject json = (JSONObject) o;
                UserDetail info = UserDetail.parse(json);
                callback.onInfoLoaded(info);
            }
        }, type, issue);
    }

    @Override
    public void loadPreview(final ForecastStatusCallback callback, int uid, String issue, String category) {
        // Unlike the other loads, uid is passed as the first argument here.
        MasterRankApi.getInstance().loadPreview(uid, new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object o, Object error) {
                callback.onError(statusCode, o, error);
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Object o, Object obj) throws Exception {
                // Only the status code reaches the callback; the reply body is ignored.
                callback.onSuccess(statusCode);
            }
        }, issue, category);
    }

    @Override
    public void saveRecentPreview(UserDetail userDetail, String lotteryName, String price) {
        // The previous manager is closed first, so this model holds at most one open instance.
        if (dbManager != null) {
            dbManager.close();
        }
        // The new manager is created before userDetail is checked, so a null userDetail or user
        // still leaves an open manager while saving nothing.
        dbManager = new RecentPreviewDbManager(DoubleBallApplication.getInstance());
        CardInfo cardInfo = new CardInfo();
        if (userDetail != null) {
            if (userDetail.user != null) {
                // A null or empty user name is replaced by a fixed placeholder title.
                cardInfo.setTitle(TextUtils.isEmpty(userDetail.user.name) ? "(无名大神)" : userDetail.user.name);
                cardInfo.setIndex(userDetail.user.id);
                cardInfo.setIcon(lotteryName);
                // The subtitle stores the save time in epoch milliseconds as a string. The
                // remaining setters store the lottery name as the icon, the avatar as the summary
                // and the price as the color.
                cardInfo.setSubtitle(String.valueOf(System.currentTimeMillis()));
                cardInfo.setSummary(userDetail.user.avatar);
                cardInfo.setColor(price);
                dbManager.saveRecentPreview("tb_recentpreview", cardInfo);
            }
        }
    }

    @Override
    public void clearRecentPreview() {
        // This only closes the manager. The field keeps the closed instance, and no table rows are
        // removed here.
        if (dbManager != null) {
            dbManager.close();
        }
    }
}
