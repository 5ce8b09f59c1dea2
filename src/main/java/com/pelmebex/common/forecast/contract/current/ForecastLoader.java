/*
 * Presenter contract whose view is a ForecastListCallback, with no operations beyond the base
 * Presenter.
 */
package com.pelmebex.common.forecast.contract.current;

import app.base.Presenter;

import com.pelmebex.common.fragment.callback.forecast.ForecastListCallback;

public interface ForecastLoader extends Presenter<ForecastListCallback> {
}
