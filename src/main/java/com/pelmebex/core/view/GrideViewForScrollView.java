/*
 * GridView that measures all of its rows at full height so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GrideViewForScrollView extends GridView {

    public GrideViewForScrollView(Context context) {
        super(context);
    }

    public GrideViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrideViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //自定义GrideView重写onMeasure()方法，展开全部行以便放入ScrollView
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The spec built above uses Integer.MAX_VALUE >> 2, the largest size that fits beside the
        // two mode bits of a MeasureSpec, with AT_MOST so GridView adds up the heights of all
        // rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
