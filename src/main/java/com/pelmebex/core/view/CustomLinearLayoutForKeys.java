/*
 * A LinearLayout that passes every size change on to one optional listener after the normal
 * handling; EditView uses this to detect its height growing. The onLayout and onMeasure overrides
 * only call the superclass.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayoutForKeys extends LinearLayout {
    public CustomLinearLayoutForKeys(Context context) {
        super(context);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CustomLinearLayoutForKeys(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives the same four values as onSizeChanged; the old width and height are 0 on the first
     * sizing.
     */
    public interface OnSizeChangedListener{
        public void onSizeChanged2(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangedListener listener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The superclass runs first, and the listener is called only if one is set.
        if (listener != null)
            listener.onSizeChanged2(w,h,oldw,oldh);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener l){
        listener = l;
    }

}
