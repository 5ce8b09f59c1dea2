/*
 * Measures and positions children in rows that wrap when the next child would cross the right
 * padding, with optional centering. onMeasure measures every visible child, applies the wrap rule
 * to find the total height, and records the summed child widths plus spacings in contentWidth.
 * onLayout repeats that rule to place the children and reads contentWidth to decide whether to
 * center, so it depends on a measure pass having run first. The setters only store values, which
 * take effect on the next measure and layout pass.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout that places its children left to right and wraps them into new rows when the width is used up.
 * Rows can optionally be centered horizontally.
 */
public class FlowLayout extends ViewGroup {

    private float verticalSpacing;
    private float horizontalSpacing;
    private boolean center;
    /**
     * Sum of every visible child's width plus one horizontalSpacing each, rebuilt on each
     * onMeasure; it is not reset per row.
     */
    private int contentWidth;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean sizeChanged, int l, int t, int r, int b) {



        int width = r - l;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        int paddingRight = getPaddingRight();

        // Centering applies only when the children's total width is smaller than the view's width.
        // The row then starts at half the width minus half the content, and width is narrowed to
        // end right after the content plus the right padding, so the wrap test below lines up with
        // it. For example, width 400 and contentWidth 200 give childLeft 100 and width 300 plus
        // the right padding.
        if (center && contentWidth != 0 && contentWidth < width) {
            int center = width / 2;
            childLeft = center - contentWidth / 2;
            width = childLeft + contentWidth + paddingRight;

        }
        int rowHeight = 0;
        int childCount = this.getChildCount();
        for (int index = 0; index < childCount; index++) {

            final View child = getChildAt(index);

            if (child.getVisibility() == GONE) {
                continue;
            }

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            final int childRight = childLeft + childWidth + paddingRight;

            // Uses the same overflow test as onMeasure, so the rows placed here match the height
            // measured there.
            if (childRight > width) {
                childLeft = getPaddingLeft();
                // The float spacing is added before the implicit narrowing to int, so a spacing of
                // 2.5 and a 40 px row move the top down by 42.
                childTop += verticalSpacing + rowHeight;
                rowHeight = childHeight;
            }

            rowHeight = Math.max(childHeight, rowHeight);

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            childLeft += childWidth + horizontalSpacing;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        contentWidth = 0;

        // The requested size is 0, so the width comes from the spec alone: its size under EXACTLY,
        // and 0 otherwise.
        final int width = resolveSize(0, widthMeasureSpec);

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        int childLeft = paddingLeft;
        int childTop = paddingTop;

        int rowHeight = 0;

        final int childCount = this.getChildCount();
        for (int index = 0; index < childCount; index++) {

            final View child = getChildAt(index);

            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = child.getLayoutParams();
            // Child specs are the parent's specs minus padding, so a MATCH_PARENT child gets the
            // inner width.
            final int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width);
            final int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height);

            child.measure(childWidthSpec, childHeightSpec);

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            if (childLeft + childWidth + paddingRight > width) {
                childLeft = paddingLeft;
                childTop += verticalSpacing + rowHeight;
                rowHeight = childHeight;
            }

            rowHeight = Math.max(childHeight, rowHeight);

            childLeft += childWidth + horizontalSpacing;
            contentWidth += horizontalSpacing + childWidth;
        }
        // Adds the last row's height, which the loop only adds to childTop when a later wrap
        // happens.
        childTop += rowHeight;

        final int measuredHeight = childTop + paddingBottom;
        final int height = resolveSize(measuredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public void setHorizontalSpacing(float horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
