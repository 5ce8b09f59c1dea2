package com.pelmebex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;

/**
 * A horizontal cover-flow list: a RecyclerView laid out by CoverFlowLayoutManger, the centre item
 * in front.
 */
public class RecyclerCoverFlow extends RecyclerView {

    private final CoverFlowLayoutManger layoutManager;

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new CoverFlowLayoutManger.Builder().build();
        setLayoutManager(layoutManager);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnItemSelectedListener(CoverFlowLayoutManger.OnPositionChangedListener listener) {
        layoutManager.setOnPositionChangedListener(listener);
    }

    /** The centre item is drawn last, so it stays on top of its neighbours. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int center = layoutManager.getSelectedPosition() - layoutManager.getFirstVisiblePosition();
        if (center < 0 || center >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return center;
        }
        return i >= center ? i + 1 : i;
    }
}
