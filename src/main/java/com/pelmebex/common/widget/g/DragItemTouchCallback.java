/*
 * ItemTouchHelper callback that allows dragging but no swiping. The movement flags allow all four
 * drag directions under a GridLayoutManager and only up and down otherwise, with swipe flags of 0.
 * Each move over another holder is handed to moveItem and accepted. selectItem fires when a drag
 * starts, and releaseItem fires when the helper clears the view after the drop.
 */
package com.pelmebex.common.widget.g;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the items of a list or grid be dragged to another place after a long press; the adapter
 * moves its data in moveItem and marks the picked-up item in selectItem/releaseItem.
 */
public class DragItemTouchCallback extends ItemTouchHelper.Callback {

    public interface DragCallbacks {
        void selectItem(RecyclerView.ViewHolder holder);

        void releaseItem(RecyclerView.ViewHolder holder);

        void moveItem(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);
    }

    private final DragCallbacks callbacks;

    public DragItemTouchCallback(DragCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids need sideways drags to reach items in other columns; lists only reorder
        // vertically.
        int drag = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe flags of 0 disable swiping.
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        callbacks.moveItem(from, to);
        // Returning true tells the helper the move happened, so moveItem has to move the adapter's
        // data and notify the change.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Other states, such as idle, pass through without calling selectItem.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            callbacks.selectItem(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after super clears the view, once the drag or its settle animation ends.
        callbacks.releaseItem(viewHolder);
    }
}
