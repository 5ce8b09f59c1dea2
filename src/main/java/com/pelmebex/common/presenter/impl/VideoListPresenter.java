/*
 * Loads expert lists and single-expert data through an ExpertModel that attachView creates, so
 * attachView must run first. clear loads the trend list, showCount loads it for a given period
 * count, and showOrder loads data for one expert. Results and errors go to the AttentionCallback
 * view.
 */
package com.pelmebex.common.presenter.impl;

import com.pelmebex.common.forecast.contract.bet.OrderPresenter;
import com.pelmebex.common.fragment.view.AttentionCallback;
import com.pelmebex.common.model.data.Expert;
import com.pelmebex.common.model.expert.contract.TrendService;
import com.pelmebex.common.model.expert.impl.ExpertModel;

import java.util.List;

public class VideoListPresenter implements OrderPresenter {
	private TrendService model;
	private AttentionCallback view;

	@Override
	public void clear() {
		model.loadTrendList(new TrendService.TrendListCallback() {
			@Override
			public void onListLoaded(List<Expert> result) {
				view.onListLoaded(result);
			}

			@Override
			public void onError(int status, Object extra, Object more) {
				// List load errors go to onLoadSucceeded, together with the status and both extra
				// values.
				view.onLoadSucceeded(status, extra, more);
			}
		});
	}

	@Override
	public void detachView() {
		this.view = null;
	}

	@Override
	public void attachView(AttentionCallback callback) {
		this.view = callback;
		model = new ExpertModel();
	}

	@Override
	public void showOrder(Expert data) {
		model.loadTrendData(new TrendService.TrendCallback() {
			@Override
			public void onDataLoaded(Expert expert) {
				view.onAttentionChanged(expert);
			}

			@Override
			public void onError(int status, Object extra, Object more) {
				view.onLoadFailed(status, extra, more);
			}
		}, data);
	}

	@Override
	public void showCount(int count) {
		model.loadTrendListByPeriod(new TrendService.TrendListCallback() {

			@Override
			public void onListLoaded(List<Expert> experts) {
				// Uses the same onListLoaded as clear, so the view receives both lists through one
				// method and cannot tell them apart by it.
				view.onListLoaded(experts);
			}

			@Override
			public void onError(int status, Object extra, Object more) {
				view.onLoadSucceeded(status, extra, more);
			}
		}, count);
	}
}
