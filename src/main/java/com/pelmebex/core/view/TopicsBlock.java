/*
 * Arranges the TextViews held in its childViews list into a grid with a fixed number of
 * equal-width columns and a uniform spacing between cells. onMeasure gives every such child the
 * same exact width and derives the block's height from the row count. onLayout then repeats the
 * same width formula and places the children row by row. Both passes go through childViews, not
 * through the ViewGroup's own child list.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;

import java.util.ArrayList;

public class TopicsBlock extends LinearLayout {
    public interface OnTopicSelectedListener {
    }
    private Paint paint = null;
    /**
     * The gap in pixels between columns and between rows; init sets it to 12dp, scaled by
     * BallUtil.
     */
    public int spacing = 0;
    /**
     * Values of zero or below are reset to 1 in both measure and layout, which prevents a division
     * by zero.
     */
    public int columns = 1;
    private ArrayList<TextView> childViews = new ArrayList<TextView>();

    public TopicsBlock(Context context) {
        super(context);
        init();
    }

    public TopicsBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTopicSelectedListener(OnTopicSelectedListener l) { }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        spacing = BallUtil.dpToPxScaled(getContext(), 12.0F);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pleft = getPaddingLeft();
        int ptop = getPaddingTop();
        int selfWidth = getMeasuredWidth();
        int childWidth = 0;
        if (columns <= 0) {
            columns = 1;
        }
        // Example: width 360, no padding, spacing 12 and 3 columns give (360 - 24) / 3 = 112px per
        // cell.
        childWidth = (selfWidth - spacing * (columns - 1)
                - getPaddingLeft() - getPaddingRight()) / columns;
        for (int i = 0; i < childViews.size(); i++) {
            int childHeight = childViews.get(i).getMeasuredHeight();
            childViews.get(i).layout(pleft, ptop, pleft + childWidth, ptop + childHeight);
            pleft += (childWidth + spacing);
            // After the last column of a row (i = 2, 5, ... for 3 columns), x returns to the left
            // padding and y moves down by this child's height plus the spacing.
            if (i % columns == (columns - 1)) {
                pleft = getPaddingLeft();
                ptop += (childViews.get(i).getMeasuredHeight() + spacing);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = 0;
        int childWidth = 0;
        // Passed as the height spec; UNSPECIFIED lets each child take its natural height while its
        // width is forced EXACTLY.
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (columns <= 0) {
            columns = 1;
        }
        childWidth = (selfWidth - spacing * (columns - 1)
                - getPaddingLeft() - getPaddingRight()) / columns;
        for (int i = 0; i < childViews.size(); i++) {
            childViews.get(i).measure(
                    View.MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    childWidthSpec);
        }

        selfHeight = getPaddingTop() + getPaddingBottom();
        if (childViews.size() > 0) {
            int childHeight = childViews.get(0).getMeasuredHeight();
            // Rows are a ceiling division: 7 children in 3 columns give 2 + 1 = 3. Only the first
            // child's height is used, so with height 40 and spacing 12 the content is 3*40 + 2*12
            // = 144, plus padding.
            int childRows = (childViews.size() / columns)
                    + ((childViews.size() % columns != 0) ? 1 : 0);
            selfHeight = selfHeight + childHeight * childRows;
            if (childRows > 1) {
                selfHeight = selfHeight + spacing * (childRows - 1);
            }
        }
        // The width is the spec size whatever the spec mode is.
        setMeasuredDimension(selfWidth, selfHeight);
    }
}
