/*
 * Presenter contract whose view is a MapCallback. loadItems takes an Android Context and a list of
 * strings as its input.
 */
package com.pelmebex.common.contract;

import android.content.Context;

import app.base.Presenter;

import com.pelmebex.common.forecast.callback.MapCallback;

import java.util.List;

public interface ContextListPresenter extends Presenter<MapCallback> {
    void loadItems(Context context, List<String> list);
}
