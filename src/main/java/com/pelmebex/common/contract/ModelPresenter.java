/*
 * Presenter contract that reports to a RecordCallback view. It shows an error message, loads a
 * page by lottery key, page and page size, shows a ButtonConfig with a Context, and saves
 * key-value pairs.
 */
package com.pelmebex.common.contract;

import android.content.Context;

import app.base.Presenter;

import com.pelmebex.common.fragment.callback.RecordCallback;
import com.pelmebex.common.model.ButtonConfig;

public interface ModelPresenter extends Presenter<RecordCallback> {
    void showError(String msg);
    void loadPage(String lotteryKey, int page, int pageSize);
    void showModel(ButtonConfig config, Context context);
    void saveValue(String key, String value);
}
