/*
 * GridView that ignores the height it is offered and measures tall enough for every row.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ToolboxGridView extends GridView {

    public ToolboxGridView(Context context) {
        super(context);
    }

    public ToolboxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolboxGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures with the largest possible height so that all rows are shown.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the shifted value leaves them clear;
        // AT_MOST lets the grid take only the height its rows need, and the width spec passes
        // through unchanged.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
