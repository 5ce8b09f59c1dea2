package com.pelmebex.view;

import android.content.Context;

/**
 * A screen that a presenter reports to: results and errors by request code, the Context to work
 * in, and refresh/close requests.
 */
public interface ViewController<T> {
    void handleMessage(int what, Object data, Object extra);

    void handleError(int what, Object data, Object extra);

    Context getContext2();

    void refresh();

    void dismiss();
}
