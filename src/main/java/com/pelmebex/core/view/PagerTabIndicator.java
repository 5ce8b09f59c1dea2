/*
 * Lays out one equal-width TextView per title in a horizontal row and draws a coloured line under
 * the tab at scrollPosition. scrollPosition is a fractional tab index: selectTab sets it to a
 * whole index, and setScrollPosition sets it to position plus offset while the pager moves. Each
 * change calls invalidate so that onDraw moves the line. Title colours are handled apart from the
 * line: resetTabStyles paints all titles unselected and selectTab then paints one selected, so the
 * two are called in that order.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tab titles over a ViewPager with a line under the current tab that follows scrolling.
 */
public class PagerTabIndicator extends LinearLayout {

    public interface TabItemChangeListener {
        void onTabClick(int itemIndex);
    }

    private final Paint linePaint = new Paint();
    private TabItemChangeListener listener;
    private int linePadding;
    /**
     * Line thickness in pixels; linePadding trims this much off each side of the line within its
     * tab.
     */
    private int lineHeight = 6;
    private int selectedColor = Color.parseColor("#e84c3d");
    private int unselectedColor = Color.parseColor("#333333");
    private boolean showBottomLine = true;
    private float scrollPosition;

    public PagerTabIndicator(Context context) {
        this(context, null);
    }

    public PagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so without this the line would never be drawn.
        setWillNotDraw(false);
        // Until setIndicatorStyle runs, the line uses the default selected title colour.
        linePaint.setColor(selectedColor);
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTabClick(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        resetTabStyles();
        // A new set of titles always starts on the first tab, whatever page a pager shows.
        selectTab(0);
    }

    public void resetTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(unselectedColor);
        }
    }

    public void selectTab(int position) {
        // Out-of-range positions are ignored, leaving the colours and the line as they were.
        if (position >= 0 && position < getChildCount()) {
            ((TextView) getChildAt(position)).setTextColor(selectedColor);
            scrollPosition = position;
            invalidate();
        }
    }

    public void setScrollPosition(int position, float offset) {
        scrollPosition = position + offset;
        invalidate();
    }

    public void setIndicatorStyle(int padding, int bottomLineHeight, int height, int bottomLineColor,
                                  int textSelectedColor, int textUnselectedColor) {
        linePadding = padding;
        lineHeight = bottomLineHeight;
        linePaint.setColor(bottomLineColor);
        selectedColor = textSelectedColor;
        unselectedColor = textUnselectedColor;
        if (height > 0) {
            setMinimumHeight(height);
        }
        resetTabStyles();
        // Rounding the fractional position reselects the tab under the line so it takes the new
        // colours.
        selectTab(Math.round(scrollPosition));
    }

    public void setShowBomLine(boolean show) {
        showBottomLine = show;
        invalidate();
    }

    public void setOnTabItemChangeListener(TabItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (!showBottomLine || count == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) count;
        // With a 720 px row, 3 tabs and linePadding 20, tabWidth is 240, and scrollPosition 1.5
        // draws the line from 380 to 580, halfway between the second and third tabs.
        float left = scrollPosition * tabWidth + linePadding;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth - 2 * linePadding, getHeight(), linePaint);
    }
}
