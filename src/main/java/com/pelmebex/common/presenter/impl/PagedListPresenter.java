/*
 * Loads a page of expert articles for a view: attachView creates the ExpertArticleModel, placeBet
 * passes the request to it, and the result or error comes back to the AttentionActionCallback.
 */
package com.pelmebex.common.presenter.impl;

import com.pelmebex.common.forecast.contract.bet.BetPresenter;
import com.pelmebex.common.fragment.view.AttentionActionCallback;
import com.pelmebex.common.model.expert.contract.HistoryService;
import com.pelmebex.common.model.expert.impl.ExpertArticleModel;

import java.util.ArrayList;

public class PagedListPresenter implements BetPresenter {
	private HistoryService model;
	private AttentionActionCallback view;

	@Override
	public void detachView() {
		this.view = null;
	}

	@Override
	public void attachView(AttentionActionCallback callback) {
		this.view = callback;
		model = new ExpertArticleModel();
	}

	@Override
	public void placeBet(int status, String expert, int page, int count, final String action, String extra, String more) {
		// action is not sent to the model; it is returned with the result or error so the view can
		// tell which request answered.
		model.loadArticles(new HistoryService.HistoryCallback() {
			@Override
			public void onArticlesLoaded(ArrayList result) {
				view.onActionItems(result, action);
			}

			@Override
			public void onError(int status, Object extra, Object more) {
				view.onActionResult(status, extra, more, action);
			}
		}, status, expert, page, count, extra, more);
	}
}
