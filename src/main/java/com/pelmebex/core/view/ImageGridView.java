/*
 * GridView with 5 dp spacing that measures all of its rows at full height and declines touches
 * that start in the empty cells after a partial last row.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.pelmebex.core.util.CommonUtils;

public class ImageGridView extends GridView {

    public ImageGridView(Context context) {
        this(context, null);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalSpacing(CommonUtils.dpToPx(getContext(), 5.0F));
        setHorizontalSpacing(CommonUtils.dpToPx(getContext(), 5.0F));
    }

    private int columns;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches in the empty area right of the last, incomplete row are not handled
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            columns = getNumColumns();
            int childCount = getAdapter().getCount();
            // Number of items in the last row; zero means the last row is full and no touch is
            // filtered.
            int num = childCount % columns;

            if (num != 0) {
                float x = ev.getX();
                float y = ev.getY();
                int w = getWidth();
                int width = w / columns;

                int col = childCount / columns;

                // Each cell is treated as width / columns on both axes. For example, 7 items in 3
                // columns on 300 px give num 1 and col 2, so a press at (150, 250) returns false
                // and the grid takes no part in that gesture.
                if (x > num * width && y > width * col) {

                    return false;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

}
