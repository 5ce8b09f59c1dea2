/*
 * Wraps PopupWindow so a menu can be built from a view or inflated from a layout id, with a
 * transparent background and outside touches turned on so a touch outside dismisses it.
 * bindClickListeners looks items up in the content view and routes their clicks to one listener,
 * and by default it closes the menu first.
 */
package com.pelmebex.core.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu built from a layout; a touch outside closes it.
 */
public class PopupMenu extends PopupWindow {

    public PopupMenu(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // A background drawable is set so outside touches close the window; colour 0 keeps it
        // transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public static PopupMenu createMenu(View contentView, int width, int height, boolean focusable) {
        return new PopupMenu(contentView, width, height, focusable);
    }

    public static PopupMenu inflateMenu(Activity activity, int layout, int width, int height, boolean focusable) {
        // With a null parent, the layout root's own size attributes are ignored, and the given
        // width and height size the window instead.
        View contentView = LayoutInflater.from(activity).inflate(layout, null);
        return new PopupMenu(contentView, width, height, focusable);
    }

    public static PopupMenu inflateMenuWrap(Activity activity, int layout) {
        return inflateMenu(activity, layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public View findView(int id) {
        return getContentView().findViewById(id);
    }

    /** The listener gets the clicks on the given items; the menu closes after each one. */
    public void bindClickListeners(View.OnClickListener listener, int... ids) {
        bindClickListeners(listener, true, ids);
    }

    public void bindClickListeners(final View.OnClickListener listener, final boolean dismissOnClick, int... ids) {
        for (int id : ids) {
            View item = findView(id);
            // Ids not found in the content view are skipped rather than failing.
            if (item == null) {
                continue;
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss runs before the listener, so the menu is already closed when the
                    // listener acts.
                    if (dismissOnClick) {
                        dismiss();
                    }
                    listener.onClick(v);
                }
            });
        }
    }
}
