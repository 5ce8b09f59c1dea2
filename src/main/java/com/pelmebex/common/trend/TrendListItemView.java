/*
 * A ViewGroup that places an optional icon and title on a top row, then a grid of value TextViews
 * with columnCount per row. setIcon, setTitle and addValue add the children and record them in the
 * fields that onMeasure and onLayout read. Measuring gives each value an exact cell width and sums
 * one height per row. Layout then places the values in equal-width cells and starts a new row
 * after every columnCount non-null views.
 */
package com.pelmebex.common.trend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.R;

import java.util.ArrayList;

public class TrendListItemView extends ViewGroup {

    private ImageView iconView = null;
    private TextView titleView = null;
    /**
     * Value views in the order added; null entries are skipped when measuring and laying out but
     * still count toward size().
     */
    private ArrayList<TextView> valueViews = new ArrayList<TextView>();

    /**
     * Number of value columns per row; it must be above zero, since both onMeasure and onLayout
     * divide by it.
     */
    public int columnCount = 3;

    private int verticalSpacing = 18;
    private int horizontalSpacing = 18;

    public TrendListItemView(Context context) {
        super(context);
        initSpacing();
    }

    public TrendListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing();
    }

    public TrendListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSpacing();
    }

    private void initSpacing() {
        // Converts 18 dp into pixels once per view, used both as the gap between rows and the gap
        // between columns.
        verticalSpacing = BallUtil.dpToPxScaled(getContext(), 18);
        horizontalSpacing = BallUtil.dpToPxScaled(getContext(), 18);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The icon sits at the top-left padding corner and the title starts right of it at the
        // same top; only the title's height moves the value rows down.
        int itemTop = getPaddingTop();
        int itemLeft = getPaddingLeft();
        if (iconView != null) {
            iconView.layout(itemLeft, itemTop, itemLeft + iconView.getMeasuredWidth(), itemTop + iconView.getMeasuredHeight());
            itemLeft += iconView.getMeasuredWidth();
        }
        if (titleView != null) {
            titleView.layout(itemLeft, itemTop,  itemLeft + titleView.getMeasuredWidth(), itemTop + titleView.getMeasuredHeight());
            itemTop += titleView.getMeasuredHeight();
        }
        itemTop += verticalSpacing;
        itemLeft = getPaddingLeft();
        // Layout gives each cell an equal share of the content width and insets each view by half
        // the spacing on the left, keeping its measured width. For example, 300px over 3 columns
        // gives 100px cells, each holding an 88px view with 18px spacing.
        int itemWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columnCount;
        int i = 0;
        for (TextView valueView : valueViews) {
            if (valueView == null) {
                continue;
            }
            int left = itemLeft + horizontalSpacing / 2;
            int right = left + valueView.getMeasuredWidth();
            valueView.layout(left, itemTop, right, itemTop + valueView.getMeasuredHeight());
            itemLeft += itemWidth;
            i += 1;
            // After every columnCount placed views a new row begins, lowered by the height of the
            // view that closed the row plus the spacing.
            if (i % columnCount == 0) {
                itemTop += (valueView.getMeasuredHeight() + verticalSpacing);
                itemLeft = getPaddingLeft();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = 0;
        // An UNSPECIFIED spec lets the icon, and later the value heights, take their natural size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = childWidthSpec;
        if (iconView != null) {
            iconView.measure(childWidthSpec, childHeightSpec);
        }
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only a bounded width lets the title and values be measured; with an UNSPECIFIED width
        // the height is just the padding plus, when values exist, one spacing.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            int titleHeight = 0;
            if (titleView != null) {
                int titleWidth = 0;
                if (iconView != null) {
                    titleWidth = iconView.getMeasuredWidth();
                    titleHeight = iconView.getMeasuredHeight() + titleHeight;
                }
                int titleWidthSpec = View.MeasureSpec.makeMeasureSpec((measureWidth - titleWidth), MeasureSpec.EXACTLY);
                // The title row is as tall as the icon minus the top padding. With no icon, or a
                // top padding at least the icon height, the title takes its natural height.
                int titleHeightSpec = (titleHeight - getPaddingTop()) > 0
                        ? View.MeasureSpec.makeMeasureSpec((titleHeight - getPaddingTop()), MeasureSpec.EXACTLY)
                        : childHeightSpec;
                titleView.measure(titleWidthSpec, titleHeightSpec);
                if (iconView == null) {
                    titleHeight = titleView.getMeasuredHeight();
                }
            }
            // 标题行高度取图标高度
            measuredHeight += titleHeight + verticalSpacing;

            int itemWidth = (measureWidth - horizontalSpacing * (columnCount - 1)) / columnCount;
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
            int i = 0;
            for (TextView valueView : valueViews) {
                if (valueView == null) {
                    continue;
                }
                valueView.measure(childWidthSpec, childHeightSpec);
                // Height is added once per row, at the first value of each row, using that value's
                // height; five 40px values in three columns add 2 × (40 + 18) = 116px.
                if (i % columnCount == 0) {
                    measuredHeight += (valueView.getMeasuredHeight() + verticalSpacing);
                }
                i += 1;
            }
        }
        // Adds a bottom gap whenever any value was added, counting null entries too.
        if (valueViews.size()> 0) {
            measuredHeight += verticalSpacing;
        }
        measuredHeight += (getPaddingTop() + getPaddingBottom());


        setMeasuredDimension(measureWidth + getPaddingLeft() + getPaddingRight(), measuredHeight);
    }

    public void setIcon(ImageView iView) {
        // The view becomes a child so onMeasure and onLayout can size and place it.
        iconView = iView;
        this.addView(iconView);
    }

    public void addValue(TextView vView) {
        this.addView(vView);
        valueViews.add(vView);
    }

    public void setTitle(TextView tView) {
        // A null title leaves any earlier title in place; otherwise the text colour is set to
        // black1 before the view is added.
        if (tView == null) {
            return;
        }
        titleView = tView;
        titleView.setTextColor(getResources().getColor(R.color.black1));
        this.addView(titleView);
    }
}
