/*
 * Reserves a gap after each RecyclerView item and paints a divider drawable into that gap.
 * getItemOffsets reserves the space, and onDraw fills it through drawVertical or drawHorizontal,
 * depending on the orientation. Both steps read the same drawable's intrinsic size, so the gap and
 * the strip share one thickness. The orientation is checked in setOrientation, and the
 * constructors call it, so an invalid value throws IllegalArgumentException during construction.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmebex.core.R;

/**
 * Draws a divider drawable between the children of a {@link RecyclerView},
 * in vertical or horizontal orientation.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height (vertical) or width (horizontal) sets both the reserved gap and the
     * thickness of the drawn strip.
     */
    private Drawable divider;
    private int orientation;

    /**
     * Uses R.drawable.recycler_divider; the three-argument constructor takes any drawable id
     * instead.
     */
    public ListDividerDecoration(Context context, int orientation) {
        divider = context.getResources().getDrawable(R.drawable.recycler_divider);
        setOrientation(orientation);
    }

    public ListDividerDecoration(Context context, int orientation, int drawableId) {
        divider = context.getResources().getDrawable(drawableId);
        setOrientation(orientation);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Every value other than VERTICAL is drawn horizontally, which is exact because
        // setOrientation admits only the two LinearLayoutManager constants.
        if(orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);
		final int itemCount = parent.getAdapter().getItemCount();
		// Both parts hold only when the adapter has exactly one item and this is position 0. That
		// lone item gets no gap; with two or more items, every position, the last included, gets
		// one.
		if(itemCount - 1 == itemPosition && itemCount == 1) {
			outRect.set(0, 0, 0, 0);
		} else {
			if (orientation == LinearLayoutManager.VERTICAL) {
				// The gap goes below the item, so a divider 2px tall pushes each following item
				// down by 2px.
				outRect.set(0, 0, 0, divider.getIntrinsicHeight());
			} else {
				outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
			}
		}
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * Each strip spans the parent's padded height and starts just past the child's right margin;
     * the loop runs over every attached child, the last one included.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i=0; i<childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // Strip width is taken from the drawable's intrinsic width, matching the space
            // getItemOffsets reserves.
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // The loop stops at childCount-1, so no strip is painted below the last attached child.
        for (int i=0; i<childCount-1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Each strip starts below the child's bottom margin and spans the parent's width
            // between its left and right padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
        	divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
