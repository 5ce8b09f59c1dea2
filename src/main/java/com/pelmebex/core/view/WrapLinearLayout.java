/*
 * Places its children in fixed-size cells laid out row by row, centering each child in its cell
 * and wrapping when the next cell would not fit the width. Cells sit at a pitch of cell size plus
 * spacing. onMeasure caps each child at that pitch and sizes the group from the column and row
 * counts. onLayout recomputes the column count from the actual width. setCellWidth and
 * setCellHeight store the given size plus the spacing and request a new layout.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WrapLinearLayout extends ViewGroup {
    /**
     * Defaults are 60 x 60 cells with a 10px gap, all in pixels.
     */
    private int cellWidth = 60;
    private int cellHeight = 60;
    private int spacing = 10;

    public WrapLinearLayout(Context context) {
        super(context);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int cWidth = cellWidth;
        final int cHeight = cellHeight;
        // This local spacing is the cell pitch, cellWidth + gap; with the defaults and a width of
        // 300, 300/70 gives 4 columns.
        final int spacing = cWidth + this.spacing;
        int columns = (r - l) / spacing;
        // A width below one pitch gives 0 columns, which passes this check; then c++ < -1 is false
        // for every child, so each child starts a new row.
        if (columns < 0) {
            columns = 1;
        }
        int ccount = getChildCount();
        int cleft = 0;
        int ctop = 0;
        int c = 0;
        for (int i = 0; i < ccount; i++) {
            final View view = getChildAt(i);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            // Centers the child in its cell: a 40px child in a 60px cell is offset by 10px.
            int ll = (cWidth - w) / 2 + cleft;
            int tt = (cHeight - h) / 2 + ctop;
            view.layout(ll, tt, ll + w, tt + h);
            // c counts the moves made in the current row; after columns-1 moves, the next child
            // wraps to a new row.
            if (c++ < columns - 1) {
                // 仍然是同一行
                cleft += cWidth + this.spacing;
            } else {
                // 另外一行
                c = 0;
                cleft = 0;
                ctop += cHeight + this.spacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with cell plus spacing lets a child grow past the cell by up to one gap.
        int childheightSpec = MeasureSpec.makeMeasureSpec(cellHeight
                + spacing, MeasureSpec.AT_MOST);
        int childwidthSpec = MeasureSpec.makeMeasureSpec(
                cellWidth + spacing, MeasureSpec.AT_MOST);
        int ccount = getChildCount();
        for (int i = 0; i < ccount; i++) {
            View child = getChildAt(i);
            child.measure(childwidthSpec, childheightSpec);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = width / (cellWidth + spacing);
        if (columns <= 0) {
            columns = 1;
        }
        // Rows are a ceiling division: 9 children in 4 columns give 3 rows, and no children give 0
        // rows and a height of 0.
        int rows = 1;
        if (getChildCount() % columns == 0) {
            rows = getChildCount() / columns;
        } else {
            rows = 1 + (getChildCount() / columns);
        }
        // resolveSize returns the spec size under EXACTLY and otherwise the desired size, capped
        // under AT_MOST; 4 columns of 60 + 10 ask for 280.
        int realWidth = resolveSize(columns * cellWidth + columns * spacing,
                widthMeasureSpec);
        int realHeight = resolveSize(rows * cellHeight + rows * spacing,
                heightMeasureSpec);
        setMeasuredDimension(realWidth, realHeight);
    }

    public void setCellHeight(int pixel) {
        // The stored value includes the spacing, so 50 becomes 60 and the row pitch 70; calling it
        // again starts from the new argument, so the spacing is not added twice.
        this.cellHeight = pixel + spacing;
        requestLayout();
    }

    public void setCellWidth(int pixel) {
        this.cellWidth = pixel + spacing;
        requestLayout();
    }
}
