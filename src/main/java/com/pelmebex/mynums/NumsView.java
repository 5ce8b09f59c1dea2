/*
 * Lays out NumberView children in rows that wrap. onMeasure gives each child a square cell whose
 * side is its text size times textScale. The "(", ")" and "+" glyphs instead take their painted
 * text width. onMeasure also counts rows to derive the height, and onLayout then places children
 * left to right from those measured sizes, starting a new row at the right padding edge. Only
 * views added through addNumbers are tracked, and removeAllViews clears that list together with
 * the children.
 */
package com.pelmebex.mynums;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.view.NumberView;

import java.util.ArrayList;

public class NumsView extends ViewGroup {
    /**
     * Children in insertion order; measure and layout walk this list, not the ViewGroup's own
     * child list.
     */
    private ArrayList<NumberView> numberViews = new ArrayList<>();
    /**
     * Gap in pixels between cells and between rows; both constructors overwrite this default
     * through initSpacing.
     */
    public int spacing = 5;
    /**
     * Multiplier from a child's text size to its cell side, e.g. 20 px text at 2.0 gives a 40 px
     * cell.
     */
    public float textScale = 2.0F;

    public NumsView(Context context) {
        super(context);
        this.initSpacing(context);
    }

    public NumsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSpacing(context);
    }

    private void initSpacing(Context context) {
        this.spacing = BallUtil.dpToPxScaled(context, 5.0F);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();

        for (int index = 0; index < this.numberViews.size(); ++index) {
            TextView child = this.numberViews.get(index);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Wraps before placing when this child would cross the right padding edge; the row
            // step uses this child's height, not the tallest in the row.
            if (width + left > this.getMeasuredWidth() - this.getPaddingRight()) {
                left = this.getPaddingLeft();
                top += this.spacing + height;
            }

            child.layout(left, top, width + left, height + top);
            left += width + this.spacing;
            // Also wraps right after placing once the next start is past the edge, so the
            // following child begins at the left padding.
            if (left > this.getMeasuredWidth() - this.getPaddingRight()) {
                left = this.getPaddingLeft();
                top += height + this.spacing;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxSize = -1;
        // The width is always the spec size, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int lines = 1;
        int lineWidth = 0;

        for (int index = 0; index < this.numberViews.size(); ++index) {
            TextView child = this.numberViews.get(index);
            float textSize = child.getTextSize();
            int size = (int) (textSize * this.textScale);
            maxSize = Math.max(size, maxSize);
            int itemWidth;
            if (!"(".equals(child.getText().toString()) && !")".equals(child.getText().toString()) && !"+".equals(child.getText().toString())) {
                child.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                itemWidth = size;
            } else {
                Paint paint = child.getPaint();
                String text = child.getText().toString();
                int textWidth = (int) paint.measureText(text);
                child.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                itemWidth = textWidth;
            }

            // Example with 100 px available, spacing 5 and 30 px cells: lineWidth runs 35, 70,
            // 105, and 105 - 5 = 100 still fits. The fourth reaches 140 and wraps, so two lines
            // give 30*2 + 5 plus padding.
            lineWidth += this.spacing + itemWidth;
            // Wrap and measure the view again on a new line; a view alone on its line stays there
            if (lineWidth - this.spacing > width - this.getPaddingLeft() - this.getPaddingRight()
                    && lineWidth > itemWidth + this.spacing) {
                --index;
                ++lines;
                lineWidth = 0;
            }
        }

        this.setMeasuredDimension(width, maxSize * lines + (lines - 1) * this.spacing + this.getPaddingTop() + this.getPaddingBottom());
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        this.numberViews.clear();
    }

    public void addNumbers(NumberView... views) {
        int count = views.length;

        for (int index = 0; index < count; ++index) {
            NumberView view = views[index];
            if (view != null) {
                // itemIndex receives the view's position in numberViews, starting at 0. Null
                // entries are skipped and take no position.
                view.itemIndex = this.numberViews.size();
                this.numberViews.add(view);
                this.addView(view);
            }
        }

        this.requestLayout();
    }
}
