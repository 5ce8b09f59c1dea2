/*
 * Draws a horizontal segmented control: TextView segments sit side by side in equal-width cells
 * inside a rounded, bordered box. Segments come in through addItem or addSegment, which register
 * this view as their click listener. A click finds the segment's index and passes it to
 * setSelectSome, which updates the selected flags and notifies the SegmentSelectionListener.
 * onMeasure computes itemWidth once, and onLayout and onDraw both reuse it.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.R;

import java.util.ArrayList;

public class SegmentLayout extends LinearLayout implements View.OnClickListener {

    private ArrayList<TextView> subItems = new ArrayList<TextView>();

    /**
     * Width of one cell in pixels, set only in onMeasure; it stays 0 until the first measure.
     */
    private int itemWidth = 0;

    private Paint paint = null;

    public int backgroundColor = android.graphics.Color.WHITE;

    public int selectedColor = 0xFFDCDCDC;

    public int borderColor = 0xFFC8C7C7;

    private SegmentSelectionListener segmentListener;

    public interface SegmentSelectionListener {
        public abstract void onSegmentSelected(int index);
    }

    public SegmentLayout(Context context) {
        super(context);
        initView();
    }

    public SegmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        clearItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The border is an outer rounded rect in borderColor, with an inner rounded rect painted
        // over it in backgroundColor and inset by borderW on each side.
        int borderW = BallUtil.dpToPxScaled(getContext(), 3);
        int radius = BallUtil.dpToPxScaled(getContext(), 12);
        paint.setColor(this.borderColor);
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth()
                - getPaddingRight(), getHeight() - getPaddingBottom());

        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(this.backgroundColor);
        rect = new RectF(getPaddingLeft() + borderW, getPaddingTop() + borderW,
                getWidth() - getPaddingRight() - borderW, getHeight()
                - getPaddingBottom() - borderW);

        canvas.drawRoundRect(rect, radius, radius, paint);

        // These inner bounds for the shading and dividers are inset by borderW, while onLayout
        // places the segments from the padding edge.
        int top = getPaddingTop() + borderW;
        int left = getPaddingLeft() + borderW;
        int right = getWidth() - getPaddingRight() - borderW;
        int bottom = getHeight() - getPaddingBottom() - borderW;

        for (int i = 0; i < subItems.size(); i++) {
            if (subItems.get(i).isSelected()) {
                paint.setColor(this.selectedColor);
                // A rounded rect gives the first cell its left corners, then a plain rect from
                // left + radius squares off its right side, stopping borderW short of the divider.
                if (i == 0) {
                    rect = new RectF(left, top, left + itemWidth - borderW,
                            bottom);

                    canvas.drawRoundRect(rect, radius, radius, paint);

                    rect = new RectF(left + radius, top, left + itemWidth
                            - borderW, bottom);
                    canvas.drawRect(rect, paint);
                } else if (i == subItems.size() - 1) {
                    // Mirror of the first-cell case: rounded on the right, squared on the left by
                    // the rect that ends at right - radius.
                    rect = new RectF(right - itemWidth + borderW, top, right,
                            bottom);

                    canvas.drawRoundRect(rect, radius, radius, paint);
                    rect = new RectF(right - itemWidth + borderW, top, right
                            - radius, bottom);
                    canvas.drawRect(rect, paint);

                } else {
                    // Middle cells are plain rects; with itemWidth 100 and i 1, the shading runs
                    // from left + 100 to left + 200 - borderW.
                    rect = new RectF(left + i * itemWidth, top, left + (i + 1)
                            * itemWidth - borderW, bottom);

                    canvas.drawRect(rect, paint);
                }
            }

            // Each cell after the first gets a borderW-wide divider that ends at its left edge, so
            // three segments give two dividers.
            if (i > 0) {
                paint.setColor(this.borderColor);
                rect = new RectF(left + i * itemWidth - borderW, top, left + i
                        * itemWidth, bottom);

                canvas.drawRect(rect, paint);
            }

        }
		super.onDraw(canvas);
    }

    public void setSegmentSelectionListener(SegmentSelectionListener listener) {
        this.segmentListener = listener;
    }

    /**
     * Clears every segment's selected flag, then sets the one at index and notifies the listener,
     * even if it was already selected. A negative index passes the check, leaves nothing selected
     * and fires no callback; an index at or past the size does nothing.
     */
    public void setSelectSome(int index){
        if(subItems!=null && subItems.size()>0 && index<subItems.size()){
            for (int i = 0; i < subItems.size(); i++) {
                TextView item = subItems.get(i);
                item.setSelected(false);
                if (index == i){
                    item.setSelected(true);
                    if(segmentListener!=null)
                        segmentListener.onSegmentSelected(index);
                }
            }
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        TextView item = (TextView) v;
        for (int i = 0; i < subItems.size(); i++) {
            if (subItems.get(i).equals(item)) {

                setSelectSome(i);
                break;
            }
        }

    }

    /**
     * A null item is skipped, but a layout pass is still requested.
     */
    public void addItem(TextView item) {
        if (item != null) {
            item.setOnClickListener(this);
            subItems.add(item);
            this.addView(item);
        }
        requestLayout();
    }

    /**
     * Empties only the tracking list; child views already added stay attached to the layout.
     */
    public void clearItems(){
        subItems.clear();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Every segment gets one itemWidth-wide cell in a single row: cellIndex % size reaches 0
        // only after the last segment, so the move to a new row happens once, at the end.
        int top = getPaddingTop();
        int left = getPaddingLeft();

        int cellIndex = 0;
        for (TextView item : subItems) {
            if (item != null) {

                item.layout(left, top, left + itemWidth, top + item.getMeasuredHeight());
                cellIndex += 1;
                if (cellIndex % subItems.size() == 0) {

                    top += item.getMeasuredHeight();
                    left = getPaddingLeft();
                } else {
                    left += itemWidth;
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = MeasureSpec.getSize(widthMeasureSpec);

        // Width is split evenly and the remainder is dropped: 301 px across 3 segments gives 100
        // px each. With no segments, the whole inner width is used.
        if (subItems.size() > 0)
            itemWidth = (w - getPaddingLeft() - getPaddingRight())
                    / subItems.size();
        else
            itemWidth = w - getPaddingLeft() - getPaddingRight();

        int h = 0;
        int cellIndex = 0;
        int itemHeight = 0;
        for (TextView item : subItems) {
            if (item != null) {
                // Height is 1.25 times the text size plus the vertical padding; text size 40 px
                // with 60 px on each side gives 50 + 120 = 170 px.
                itemHeight = (int) ((item.getTextSize() * 1.25f) + item.getPaddingTop() + item.getPaddingBottom());

                item.measure(MeasureSpec.makeMeasureSpec(itemWidth,
                                MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight,
                                MeasureSpec.EXACTLY));
                // the first item of each row adds the row height
                if (cellIndex % subItems.size() == 0)
                    h += itemHeight;
                cellIndex += 1;
            }
        }

        // Only the first segment adds to h, so the height is that segment's height plus the view's
        // vertical padding; the size from the width spec is used whatever its mode.
        setMeasuredDimension(w, h + getPaddingTop() + getPaddingBottom());
    }

    public ArrayList<TextView> getSubItems() {
        return subItems;
    }

    /**
     * Builds a centered 15 sp segment with dpToPxScaled(30) of padding above and below, and that
     * padding feeds the height formula in onMeasure.
     */
    public static TextView createItemView(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(context.getResources().getColor(R.color.black3));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pW = BallUtil.dpToPxScaled(context, 30);
        item.setPadding(0, pW, 0, pW);
        return item;
    }

    public void addSegment(Context context, String text) {
        if (context != null && text != null) {
            this.addItem(SegmentLayout.createItemView(context, text));
        }
    }
}
