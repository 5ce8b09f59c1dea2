/*
 * Loads forecast data for a list screen through two models: one fetches the current forecast
 * detail and the other fetches a page of results. attachView creates both models and must run
 * before either load. Each load passes an anonymous callback to its model, and the callback
 * forwards the result or error to the ForecastListCallback view. detachView clears the view, and
 * every callback checks for null, so results that arrive after detach are dropped.
 */
package com.pelmebex.common.presenter.forecast;

import com.pelmebex.common.forecast.contract.current.ForecastLoader;
import com.pelmebex.common.fragment.callback.forecast.ForecastListCallback;
import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.LotteryResult2;
import com.pelmebex.common.model.forecast.callback.ForecastListService;
import com.pelmebex.common.model.forecast.callback.ForecastService;
import com.pelmebex.common.model.preview.impl.ForecastListModel;
import com.pelmebex.common.model.preview.impl.ForecastPreviewModel;

import java.util.ArrayList;

public class ForecastPresenter implements ForecastLoader {
    private ForecastListService listModel;
    private ForecastService detailModel;
    private ForecastListCallback view;

    @Override
    public void detachView() {
        this.view = null;
    }

    public void attachView(ForecastListCallback callback) {
        this.view = callback;
        this.listModel = new ForecastListModel();
        this.detailModel = new ForecastPreviewModel();
    }

    public void loadCurrentForecast(String lotteryCode, String forecastId, String libraryCode) {
        this.detailModel.loadForecastDetail(new ForecastService.ForecastBeanCallback() {
            @Override
            public void onBeanLoaded(CurrentForecastBean result) {
                // The null check covers a response that arrives after detachView.
                if (ForecastPresenter.this.view != null) ForecastPresenter.this.view.onCurrentForecast(result);
            }

            @Override
            public void onError(int status, Object extra, Object more) {
                if (ForecastPresenter.this.view != null) ForecastPresenter.this.view.onListError(status, extra, more);
            }
        }, lotteryCode, forecastId, libraryCode);
    }

    /**
     * All arguments go to the model unchanged; success is sent to onForecastsLoaded and failure to
     * onListFailure.
     */
    public void loadForecastList(String m, final String action, String forecastId, String pageFlag, int pageNumber) {
        this.listModel.loadForecastList(new ForecastListService.ForecastResultsCallback() {
            @Override
            public void onListLoaded(ArrayList<LotteryResult2> result) {
                if (ForecastPresenter.this.view != null) ForecastPresenter.this.view.onForecastsLoaded(result);
            }

            @Override
            public void onError(int status, Object extra, Object more) {
                if (ForecastPresenter.this.view != null) ForecastPresenter.this.view.onListFailure(status, extra, more);
            }
        }, m, action, forecastId, pageFlag, pageNumber);
    }
}
