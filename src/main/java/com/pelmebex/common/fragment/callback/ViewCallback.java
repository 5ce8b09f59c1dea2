/*
 * Tells a view to redraw from a TrendTable, show text, toggle its loading or empty state, hide, or
 * refresh its selection.
 */
package com.pelmebex.common.fragment.callback;

import com.pelmebex.common.trendv2.TrendTable;

public interface ViewCallback {
    void onViewUpdated(TrendTable cTable);

    void onTextShown(String text);

    void onLoadingChanged(boolean b);

    void onEmptyChanged(boolean b);

    void onHide();

    void onSelectionChanged();
}
