package com.pelmebex.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Coverflow effect
 */
public class CoverFlowLayoutManger extends RecyclerView.LayoutManager {

    /**
     * Total horizontal distance scrolled, in pixels. Item rects stay in unscrolled coordinates and
     * are shifted left by this value when laid out. scrollHorizontallyBy keeps it between 0 and
     * getMaxScrollOffset().
     */
    private int scrollOffset = 0;
    private int itemWidth = 0;//Width of subview
    private int itemHeight = 0;//Height of subview
    private float scaleFactor = 0.5f;

    private int startX = 0;
    private int startY = 0;

    private SparseArray<Rect> itemRects = new SparseArray<>();
    private SparseBooleanArray attachedFlags = new SparseBooleanArray();

    private static int DIRECTION_LEFT = 1;
    private static int DIRECTION_RIGHT = 2;

    private RecyclerView.Recycler recycler;
    private RecyclerView.State state;

    private int selectedPosition = 0;
    private int lastSelectedPosition = 0;

    private ValueAnimator scrollAnimator;

    private OnPositionChangedListener positionListener;
    private boolean flat = false;

    private boolean colorFilterEnabled = false;
    private boolean alphaEnabled = false;

    /**
     * A negative scaleFactor, such as the Builder default of -1, keeps the default: 1.1 when flat,
     * otherwise 0.5.
     */
    public CoverFlowLayoutManger(boolean flat, boolean colorFilterEnabled, boolean alphaEnabled, float scaleFactor) {
        super();
        this.flat = flat;
        this.colorFilterEnabled = colorFilterEnabled;
        this.alphaEnabled = alphaEnabled;
        if (scaleFactor >= 0f) {
            this.scaleFactor = scaleFactor;
        } else {
            if (this.flat) {
                this.scaleFactor = 1.1f;
                //If it is tiled, the default zoom factor is 1.1
            }
        }

    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /**
     * Scale falls linearly as the item's left edge moves away from startX, the centred slot, and
     * is clamped to 0..1. Example: startX 300, itemWidth 200 and scaleFactor 0.5 give a range of
     * 700 px, so an item at x 650 gets scale 0.5.
     */
    private float computeScale(int x) {
        float scale = 1 - Math.abs(x - startX) * 1.0f / Math.abs(startX + itemWidth / scaleFactor);
        if (scale < 0) {
            scale = 0;
        }
        if (scale > 1) {
            scale = 1;
        }
        return scale;
    }

    private int getContentWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    /**
     * Items sit exactly one width apart with no gap, so an offset of n * itemWidth centres item n.
     */
    private float getItemSpace() {
        return itemWidth;
    }

    /**
     * The offset at which the last item is centred. Example: 5 items 200 px wide give 800.
     */
    private float getMaxScrollOffset() {
        return (getItemCount() - 1) * getItemSpace();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * Notifies the listener only when the rounded position differs from the previous one.
     */
    private void updateSelectedPosition() {
        selectedPosition = Math.round(scrollOffset / getItemSpace());
        if (positionListener != null) {
            if (selectedPosition != lastSelectedPosition) {
                positionListener.onPositionChanged(selectedPosition);
            }
        }
        lastSelectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clearing recycler and state makes the next onLayoutChildren run as a first layout.
     */
    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        recycler = null;
        state = null;
        scrollOffset = 0;
        selectedPosition = 0;
        lastSelectedPosition = 0;
        attachedFlags.clear();
        itemRects.clear();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Pre-layout and empty adapters lay out nothing. Already attached children are left as
        // they are.
        if (getItemCount() <= 0 || state.isPreLayout()) {
            scrollOffset = 0;
            return;
        }
        itemRects.clear();
        attachedFlags.clear();
        // Only the first item is measured, so every item is treated as having this width and
        // height.
        final View scrap = recycler.getViewForPosition(0);
        addView(scrap);
        measureChildWithMargins(scrap, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(scrap);
        itemHeight = getDecoratedMeasuredHeight(scrap);
        // Centres one item in the content area. Example: content 1000 and item 400 give startX
        // 300.
        startX = Math.round((getContentWidth() - itemWidth) * 1.0f / 2);
        startY = Math.round((getContentHeight() - itemHeight) * 1.0f / 2);
        float offsetX = startX;        // Initialize the location of the subview
        for (int i = 0; i < getItemCount(); i++) {
            Rect rect = itemRects.get(i);
            if (rect == null) {
                rect = new Rect();
            }
            // Item i starts at startX + i * itemWidth, before scrolling is applied.
            rect.set(Math.round(offsetX), startY, Math.round(offsetX + itemWidth), startY + itemHeight);
            itemRects.put(i, rect);
            attachedFlags.put(i, false);    // The initial state of each subview is detached (not added in the layout)
            offsetX = offsetX + getItemSpace();        // Layout direction X From left to right
        }
        // This also detaches the view measured above, so layoutVisibleItems takes it back from
        // scrap.
        detachAndScrapAttachedViews(recycler);  // Separate all current subviews in the window (move the subview to scrap,
        // Note that it is not recycled, just separated)
        if (this.recycler == null || this.state == null) {                 // If it’s the first time to enter, scroll to the set position (initialized position)
            if (selectedPosition != 0) {
                scrollOffset = getOffsetForPosition(selectedPosition);
                updateSelectedPosition();
            }
        }
        layoutVisibleItems(recycler, state, DIRECTION_RIGHT); // Draw a view
        // Non-null recycler and state are how the scroll methods tell that the first layout has
        // happened.
        this.recycler = recycler;   // Reference variable
        this.state = state;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            snapToNearest();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A running snap animation would otherwise keep overwriting scrollOffset while the finger
        // scrolls.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }

        int targetX;
        int scrollBy;


        // At either end only part of dx is consumed. Example: offset 100 and dx -150 return -100.
        if (scrollOffset + dx < 0) {    // Prevent scrolling to the left beyond the scope of the first subview
            targetX = -scrollOffset;

        } else if (scrollOffset + dx > getMaxScrollOffset()) { // Prevent scrolling to the right beyond the scope of the last subview
            targetX = (int) (getMaxScrollOffset() - scrollOffset);
        } else {
            targetX = dx;
        }
        scrollBy = targetX;

        scrollOffset += scrollBy;   // This variable keeps track of the total distance that has been slid
        // Draw a view according to the direction of the finger
        layoutVisibleItems(recycler, state, dx > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT);
        return scrollBy;
    }

    @Override
    public void scrollToPosition(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position > getItemCount() - 1) {
            return;
        }
        scrollOffset = getOffsetForPosition(position);              // Get the total distance from the target subview to the scroll frame
        if (recycler != null && state != null) {    // recycler and state are notnull, indicating that onLayoutChildren has been called
            layoutVisibleItems(recycler, state, position > selectedPosition ? DIRECTION_RIGHT : DIRECTION_LEFT);
            updateSelectedPosition();
        } else {                                    // Otherwise, it means that it has not been drawn yet, only records where the sliding stops
            selectedPosition = position;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int dstOffset = getOffsetForPosition(position);
        if (this.recycler != null && this.state != null) {    // recycler and state are notnull, indicating that onLayoutChildren has been called
            animateScrollTo(scrollOffset, dstOffset);
        } else {                                    // Otherwise, it means that it has not been drawn yet, only records where the sliding stops
            selectedPosition = position;
        }
    }

    private void layoutItem(View child, Rect frame) {
        // Only the x position is shifted by scrollOffset. The top stays at startY.
        layoutDecorated(child, frame.left - scrollOffset, frame.top, frame.right - scrollOffset, frame.bottom);  // Use RecyclerView’s layout method to place the child view in that area,
        if (!flat) {
            child.setScaleX(computeScale(frame.left - scrollOffset));
            child.setScaleY(computeScale(frame.left - scrollOffset));
        }

        if (alphaEnabled) {
            child.setAlpha(computeAlphaFactor(frame.left - scrollOffset));
        }

        if (colorFilterEnabled) {
            applyColorFilter(child, frame);
        }
    }


    /**
     * Based on how far the item's centre is from the content centre, relative to half the content
     * width. The result is clamped to 0.1..1, then raised to 0.8 to lift middle values. Example:
     * content 1000, item 200 and x 550 give 0.7, which becomes about 0.75.
     */
    private float computeColorFactor(int x) {
        float factor = 1 - Math.abs((x + itemWidth / 2) - getContentWidth() / 2) * 1.0f / (getContentWidth() / 2);
        if (factor < 0.1) {
            factor = 0.1f;
        }
        if (factor > 1) {
            factor = 1;
        }
        factor = (float) Math.pow(factor, 0.8);
        return factor;
    }

    /**
     * Rounds to the nearest item, and an exact half rounds down. Example: width 200 and offset 350
     * snap to 400. selectedPosition changes at once, but the listener is only called when the
     * animation ends.
     */
    private void snapToNearest() {
        int index = (int) (scrollOffset * 1.0f / getItemSpace());
        if (scrollOffset % getItemSpace() > getItemSpace() * 0.5) {
            index = index + 1;
        }
        int dstOffset = (int) (index * getItemSpace());
        animateScrollTo(scrollOffset, dstOffset);
        selectedPosition = Math.round(dstOffset * 1.0f / getItemSpace());
    }

    /**
     * This is the place where the most subviews are placed. First mark all the subviews on the screen,
     * And then judge if it needs to be rearranged according to the rectangle occupied by each subview.
     */
    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state, int direction) {
        if (state.isPreLayout()) {  // Nothing is laid out during the pre-layout pass
            return;
        }
        // In the first step, use Rect to mark all visible subviews in the window. Of course, those that are partially exposed should also be counted in it.
        Rect displayFrame = new Rect(scrollOffset, 0, getContentWidth() + scrollOffset, getContentHeight());

        /*
         *In the second step, go through the attached subviews. The size and location of each item
         *were computed in onLayoutChildren and are kept in the SparseArray.
         */
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            Rect rect = itemRects.get(position);

            // If the rectangle that marks the subview is not in the displayFrame rectangle, the view is removed and recycled
            if (!Rect.intersects(displayFrame, rect)) {
                removeAndRecycleView(child, recycler);
                attachedFlags.put(position, false);
            } else {// itemView can be displayed in the display window
                layoutItem(child, itemRects.get(position));//Rearrange the display position of this subview
                attachedFlags.put(position, true);
            }


        }
        /*
       In the third step, add the subviews that should be displayed but are not attached yet
      */
        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayFrame, itemRects.get(i)) && !attachedFlags.get(i)) {  // If the rectangle of the subview is in the displayFrame rectangle, display it
                View scrap = recycler.getViewForPosition(i);       // Get the subview from the recycler
                measureChildWithMargins(scrap, 0, 0);               // Measure the subview, taking its margins into account
                // Index 0 draws beneath existing children, and appending draws on top. Flat
                // layouts always add beneath.
                if (direction == DIRECTION_LEFT || flat) {
                    addView(scrap, 0);
                } else {
                    addView(scrap);
                }

                layoutItem(scrap, itemRects.get(i));                // Rearrange the location of this Item
                attachedFlags.put(i, true);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * attachedFlags is keyed by adapter position, so i is a position. Returns the item count when
     * nothing is attached.
     */
    public int getFirstVisiblePosition() {
        int index = attachedFlags.size();
        for (int i = 0; i < attachedFlags.size(); i++) {
            if (attachedFlags.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The same curve as computeScale, but floored at 0.3.
     */
    private float computeAlphaFactor(int x) {  // 0.3 to 1
        float factor = 1 - Math.abs(x - startX) * 1.0f / Math.abs(startX + itemWidth / scaleFactor);
        if (factor < 0.3f) {
            factor = 0.3f;
        }
        if (factor > 1) {
            factor = 1;
        }
        return factor;
    }

    /**
     * Scales RGB by level and adds 120 * (1 - level) to each channel, plus 250 * (1 - level) to
     * alpha. Level 1 is the identity matrix. The hardware layer's paint applies the filter to the
     * whole view.
     */
    private void applyColorFilter(View child, Rect frame) {
        float level = computeColorFactor(frame.left - scrollOffset);
        float array[] = new float[]{
                level, 0, 0, 0, 120 * (1 - level),
                0, level, 0, 0, 120 * (1 - level),
                0, 0, level, 0, 120 * (1 - level),
                0, 0, 0, 1, 250 * (1 - level),};
        ColorMatrix lightnessMatrix = new ColorMatrix(array);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(lightnessMatrix));
        child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        if (level >= 1) { // The hardware layer is turned off when the view is not decolored
            child.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    private int getOffsetForPosition(int position) {
        return Math.round(position * getItemSpace());
    }

    /**
     * Uses the recycler and state stored by the last layout. Direction is fixed for the whole
     * animation. The selection is only updated when the animation ends, not when it is cancelled.
     */
    private void animateScrollTo(int src, int dst) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        final int direction = src < dst ? DIRECTION_RIGHT : DIRECTION_LEFT;     // Scroll direction of judgment
        scrollAnimator = ValueAnimator.ofFloat(src, dst);
        scrollAnimator.setDuration(500);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = Math.round((float) animation.getAnimatedValue());
                layoutVisibleItems(recycler, state, direction);//Rearrange the position of the subview
            }
        });
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateSelectedPosition();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.start();
    }

    /**
     * Uses the same rounding as snapToNearest, but the remainder is truncated to int before the
     * comparison.
     */
    public int getNearestPosition() {
        int position = (int) (scrollOffset / getItemSpace());
        if ((int) (scrollOffset % getItemSpace()) > getItemSpace() * 0.5f) {
            position = position + 1;
        }
        return position;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    /**
     * scaleFactor -1 tells the constructor to choose the default.
     */
    public static class Builder {
        boolean flat = false;
        float scaleFactor = -1f;
        boolean alphaEnabled = false;
        boolean colorFilterEnabled = false;

        public Builder setAlphaEnabled(boolean alphaEnabled) {
            this.alphaEnabled = alphaEnabled;
            return this;
        }

        /**
         * Whether the layout is tiled
         */
        public Builder setFlat(boolean flat) {
            this.flat = flat;
            return this;
        }

        public Builder setColorFilterEnabled(boolean colorFilterEnabled) {
            this.colorFilterEnabled = colorFilterEnabled;
            return this;
        }

        public Builder setScaleFactor(float scaleFactor) {
            this.scaleFactor = scaleFactor;
            return this;
        }

        public CoverFlowLayoutManger build() {
            return new CoverFlowLayoutManger(flat, colorFilterEnabled, alphaEnabled, scaleFactor);
        }
    }
}
