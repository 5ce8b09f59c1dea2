package com.pelmebex.view.page.event;

import android.content.Context;

/**
 * A page that a presenter drives: loading state, item changes in its lists, and the Context to
 * show dialogs in.
 */
public interface PageEventListener {
    void onLoadingStart();

    void onLoadingEnd();

    void onItemChanged(int parent, Object oldChild, Object newChild);

    void onItemRemoved(int parent, Object item, Object removedItem);

    Context getHostContext();
}
