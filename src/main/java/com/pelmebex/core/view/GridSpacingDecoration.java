/*
 * Adds spacing between RecyclerView grid items and skips the header rows. Each item after the
 * headers gets left spacing unless it starts a row, and top spacing unless it sits in the first
 * row.
 */
package com.pelmebex.core.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int headerCount;
    private int spacing;

    /**
     * @param spacing     item 之间的间距
     * @param spanCount   列数
     * @param headerCount 头布局数量
     */
    public GridSpacingDecoration(int spacing, int spanCount, int headerCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position <= headerCount)
            return;
        position -= headerCount;
        // A spanCount of 0 gives top spacing only and avoids a modulo by zero. Example with
        // spanCount 3 and headerCount 1: layout position 5 becomes 4, so 4 % 3 = 1 adds left
        // spacing and 4 >= 3 adds top spacing.
        if(spanCount != 0) {
            if (position % spanCount != 0)
                outRect.left = spacing;
            if (position >= spanCount)
                outRect.top = spacing;
        }else {
            outRect.top = spacing;
        }
    }

}
