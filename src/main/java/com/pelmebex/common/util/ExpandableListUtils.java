/*
 * Sizes an ExpandableListView to fit all its rows by measuring each adapter view and writing the
 * sum into the view's layout height.
 */
package com.pelmebex.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

public class ExpandableListUtils {

    public static void setExpandableListHeight(ExpandableListView expandableListView, int minHeight) {
        ListAdapter apInfoListAdapter = expandableListView.getAdapter();
        if (apInfoListAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < apInfoListAdapter.getCount(); i++) {
            View listItem = apInfoListAdapter.getView(i, null, expandableListView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        if (totalHeight < minHeight) totalHeight = minHeight;

        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        // The minimum applies to row heights only, and dividers are added after it. Example: three
        // 40px rows with a 2px divider give 120 + 2*2 = 124.
        params.height = totalHeight + (expandableListView.getDividerHeight() * (apInfoListAdapter.getCount() - 1));
        expandableListView.setLayoutParams(params);
    }
}
