/*
 * Turns touches on a RecyclerView into item click and long-click callbacks without consuming them.
 * Each intercepted event goes to a GestureDetector and then records the child under the finger,
 * its ViewHolder and the RecyclerView. The detector's handlers report that child and its position,
 * and touches over empty space produce no callback.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Child under the latest event; it is null over empty space, which suppresses callbacks.
     */
    private View touchedView;
    private RecyclerView.ViewHolder touchedViewHolder;
    private RecyclerView recyclerView;

    public interface ItemTouchCallback {
        void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder);

        void onItemLongClick(View view, int position, RecyclerView.ViewHolder viewHolder);
    }

    GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final ItemTouchCallback callback) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (null != touchedView && null != callback) {
                    callback.onItemClick(touchedView, recyclerView.getChildPosition(touchedView),
                            touchedViewHolder);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (null != touchedView && null != callback) {
                    callback.onItemLongClick(touchedView, recyclerView.getChildPosition(touchedView),
                            touchedViewHolder);
                }
            }


        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // The detector is fed before touchedView is updated, so a tap fired on the up event
        // reports the child found on the previous event; a long press fires later from the
        // detector's timer, after the down event has set it.
        gestureDetector.onTouchEvent(e);
        touchedView = rv.findChildViewUnder(e.getX(), e.getY());
        recyclerView = rv;
        if (touchedView != null) {
            touchedViewHolder = rv.getChildViewHolder(touchedView);
        }

        // Returning false leaves every event to the RecyclerView, so onTouchEvent below is never
        // reached.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
