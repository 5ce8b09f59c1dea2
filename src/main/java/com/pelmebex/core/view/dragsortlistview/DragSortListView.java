package com.pelmebex.core.view.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new position (the drop listener gets the old and new
 * positions) or swiped sideways to remove them (the remove listener gets the position). The last
 * row can only be swiped away when setCanDeleteAll(true).
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean canDeleteAll = true;
    private int downPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private int downScrollOffset;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setCanDeleteAll(boolean canDeleteAll) {
        this.canDeleteAll = canDeleteAll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                downScrollOffset = computeVerticalScrollOffset();
                break;
            case MotionEvent.ACTION_UP:
                if (downPosition != INVALID_POSITION && finishGesture(ev.getX(), ev.getY())) {
                    downPosition = INVALID_POSITION;
                    // The list ends its own touch as cancelled, so the release taps no row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    ev.setAction(MotionEvent.ACTION_UP);
                    return true;
                }
                downPosition = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                downPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A sideways move of more than a third of the width removes the row; otherwise a release over
     * another row moves the row there, unless the list scrolled under the finger.
     */
    private boolean finishGesture(float x, float y) {
        if (Math.abs(x - downX) > getWidth() / 3f && Math.abs(x - downX) > Math.abs(y - downY)) {
            if (removeListener != null && (canDeleteAll || getCount() > 1)) {
                removeListener.remove(downPosition);
                return true;
            }
            return false;
        }
        int to = pointToPosition((int) x, (int) y);
        if (to == INVALID_POSITION && y > downY) {
            to = getCount() - 1;
        } else if (to == INVALID_POSITION) {
            to = 0;
        }
        if (to != downPosition && dropListener != null && computeVerticalScrollOffset() == downScrollOffset) {
            dropListener.drop(downPosition, to);
            return true;
        }
        return false;
    }
}
