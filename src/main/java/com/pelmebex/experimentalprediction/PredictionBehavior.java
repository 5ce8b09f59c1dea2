/*
 * An app bar behavior that tracks each RecyclerView flung under it and, when a fling carries the
 * list back to or above its starting offset with no finger on it, replays the stored fling
 * velocity to the app bar. onNestedFling creates one ScrollTracker per RecyclerView on first
 * fling, registers it as a scroll listener, saves the fling velocity and reports the fling as
 * consumed while the list sits below that offset. The tracker counts scrolled pixels and calls
 * back into onNestedFling when the count drops to zero or less outside a drag.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class PredictionBehavior extends AppBarLayout.Behavior {

    private Map<RecyclerView, ScrollTracker> scrollTrackers = new HashMap<>();

    @Override
    public boolean onNestedFling(
            CoordinatorLayout coordinatorLayout,
            AppBarLayout child,
            View target,
            float velocityX,
            float velocityY,
            boolean consumed) {
        if (target instanceof RecyclerView) {
            RecyclerView recycler = ((RecyclerView) target);
            // totalDy starts at 0 when a tracker is registered, so it measures scrolling relative
            // to where the list was at its first fling.
            if (scrollTrackers.get(recycler) == null) {
                ScrollTracker scrollTracker = new ScrollTracker(
                        coordinatorLayout,
                        child,
                        this);
                scrollTrackers.put(recycler, scrollTracker);
                recycler.addOnScrollListener(scrollTracker);
            }
            // The fling is stored at its full speed. The app bar is
            // told the fling is consumed while the list sits below its start (totalDy > 0).
            scrollTrackers.get(recycler).setVelocity(velocityY);
            consumed = scrollTrackers.get(recycler).getTotalDy() > 0;
        }
        return super.onNestedFling(
                coordinatorLayout,
                child,
                target,
                velocityX,
                velocityY,
                consumed);
    }

    public PredictionBehavior() {
    }

    /**
     * This two-argument constructor is the one CoordinatorLayout uses when the behavior is named
     * in a layout attribute.
     */
    public PredictionBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Holds weak references because the RecyclerView keeps the listener alive, and the listener
     * must not keep the layout, app bar or behavior alive in turn.
     */
    private static class ScrollTracker extends RecyclerView.OnScrollListener {

        private boolean isDragging;
        private int totalDy;
        private float velocity;
        private WeakReference<CoordinatorLayout> layoutRef;
        private WeakReference<AppBarLayout>      appBarRef;
        private WeakReference<PredictionBehavior> behaviorRef;

        public ScrollTracker(
                CoordinatorLayout layout, AppBarLayout appBar, PredictionBehavior behavior) {
            layoutRef = new WeakReference<>(layout);
            appBarRef = new WeakReference<>(appBar);
            behaviorRef = new WeakReference<>(behavior);
        }

        public void setVelocity(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only a finger drag counts; settling and idle states both clear the flag, so a replay
            // can happen during a fling.
            isDragging = (newState == RecyclerView.SCROLL_STATE_DRAGGING);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Accumulates signed offsets, e.g. 300 down and then a fling of -300 brings totalDy to
            // 0.
            totalDy += dy;
            if (totalDy <= 0 && !isDragging
                    && appBarRef.get() != null
                    && layoutRef.get() != null
                    && behaviorRef.get() != null) {
                // Replays the last fling velocity with consumed false; it fires on every scroll
                // step while the condition holds, and the call passes back through onNestedFling,
                // where totalDy <= 0 keeps consumed false.
                behaviorRef.get().onNestedFling(
                        layoutRef.get(),
                        appBarRef.get(),
                        recyclerView,
                        0,
                        velocity,
                        false);
            }

        }

        public int getTotalDy() {
            return totalDy;
        }
    }
}
