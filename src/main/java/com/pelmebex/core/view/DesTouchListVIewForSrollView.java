/*
 * A ListView meant to sit inside a scrolling parent: it measures tall enough to show all of its
 * rows and refuses touch events, so the parent handles them.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DesTouchListVIewForSrollView extends ListView {

    public DesTouchListVIewForSrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits. With
        // AT_MOST, ListView measures the full height of all rows instead of one screen's worth.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {  
        // Returns false without calling super, so the list neither scrolls nor handles item
        // touches itself.
        return false;  
    }  

    public DesTouchListVIewForSrollView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public DesTouchListVIewForSrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
