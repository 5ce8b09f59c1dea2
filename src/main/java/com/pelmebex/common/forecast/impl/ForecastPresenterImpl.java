/*
 * Forwards each request to a ForecastService and relays the outcome to the attached
 * ForecastDetailCallback through a new anonymous callback per request. attachView must run before
 * any other method, because it creates the service. Otherwise every call throws a
 * NullPointerException on the null service. Each request type reports failure through its own hook
 * on the view, so a view can tell which load failed.
 */
package com.pelmebex.common.forecast.impl;

import com.pelmebex.common.fragment.callback.forecast.ForecastDetailCallback;
import com.pelmebex.common.forecast.contract.current.ForecastPresenter;
import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.UserDetail;
import com.pelmebex.common.model.forecast.callback.ForecastService;
import com.pelmebex.common.model.preview.impl.ForecastPreviewModel;

public class ForecastPresenterImpl implements ForecastPresenter {

    private ForecastDetailCallback view;
    private ForecastService service;

    @Override
    public void attachView(ForecastDetailCallback view) {
        this.view = view;
        // Every attach builds a new ForecastPreviewModel, so a re-attached presenter does not
        // reuse a previous service instance.
        service = new ForecastPreviewModel();
    }

    @Override
    public void detachView() {
        // The view and service references stay set after this call; only the service's recent
        // preview is cleared.
        service.clearRecentPreview();
    }

    @Override
    public void showDetail(String lotteryKey, String issue) {
        // The callback is passed first, followed by the two keys in this method's own parameter
        // order. Both outcomes call view directly, so the view must still be attached when the
        // service answers.
        service.loadBallStats(new ForecastService.ForecastInfoCallback() {
            @Override
            public void onInfoLoaded(UserDetail info) {
                view.onDetailLoaded(info);
            }

            @Override
            public void onError(int code, Object extra, Object response) {
                view.onForecastFailure(code, extra, response);
            }
        }, lotteryKey, issue);
    }

    @Override
    public void showForecast(String lotteryKey, String issue, String userId) {
        service.loadForecastDetail(new ForecastService.ForecastBeanCallback() {

            @Override
            public void onBeanLoaded(CurrentForecastBean bean) {
                view.onForecastLoaded(bean);
            }

            @Override
            public void onError(int code, Object extra, Object response) {
                // A failure here goes to onForecastError, not to onForecastFailure, which
                // showDetail uses.
                view.onForecastError(code, extra, response);
            }
        }, lotteryKey, issue, userId);
    }

    @Override
    public void showRecord(UserDetail detail, String userId, String lotteryKey) {
        // A save only: nothing is reported back to the view for this call.
        service.saveRecentPreview(detail, userId, lotteryKey);
    }

    @Override
    public void showWinInfo(int type, String lotteryKey, String targetUserId) {
        // type is passed through unchanged. On success, the integer the service produces goes
        // straight to view.onForecastCode, and a failure goes to onForecastNotFound.
        service.loadPreview(new ForecastService.ForecastStatusCallback() {
            @Override
            public void onSuccess(int preview) {
                view.onForecastCode(preview);
            }

            @Override
            public void onError(int code, Object extra, Object response) {
                view.onForecastNotFound(code, extra, response);
            }
        }, type, lotteryKey, targetUserId);
    }
}
