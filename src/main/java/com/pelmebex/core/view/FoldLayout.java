/*
 * Horizontal LinearLayout with its own layout pass: children are stacked leftward from the right
 * padding edge, each overlapping the previous one by foldWidth, and all are top-aligned at the top
 * padding. Measuring is left to LinearLayout, so the measured width does not subtract the
 * overlaps.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmebex.core.util.CommonUtils;

/**
 * Lays out its children from right to left, each one overlapping the previous one by the fold width.
 */
public class FoldLayout extends LinearLayout {


    public FoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        // Only this constructor sets a 7 dp fold; the one-argument constructor leaves it at 0, so
        // children just touch.
        foldWidth = CommonUtils.dpToPx(context, 7.0F);
    }

    public FoldLayout(Context context) {
        super(context);
    }

    private int foldWidth;


    public void setmFoldWidth(int width) {
        foldWidth = width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        r = r - l - getPaddingRight();
        t = getPaddingTop();


        View child;

        int width;
        int height;

        int position;

        final int top = t;
        int bottom;

        position = r;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            bottom = top + height;

            child.layout(position - width, top, position, bottom);

            // The next right edge sits foldWidth inside this child's left edge. With r 300, widths
            // of 50 and a fold of 7, children span 250–300 and then 207–257.
            position = position - width + foldWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
