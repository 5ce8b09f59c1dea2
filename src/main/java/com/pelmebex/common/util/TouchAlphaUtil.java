/*
 * Gives press feedback: on touch down, alpha fades from 1 to 0.5 over 200 ms, and on up or cancel
 * it fades back. A move beyond the touch slop snaps alpha to 1 and skips the fade-back.
 */
package com.pelmebex.common.util;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchAlphaUtil {
    /**
     * Replaces any existing OnTouchListener, and a null view is ignored. Each view gets its own
     * listener, so it tracks its own down point and moved flag.
     */
    public static void applyPressAlpha(View object) {
        if (object == null) {
            return;
        }

        object.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();

                        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.5f);
                        animator.setDuration(200).start();

                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();

                        int differentX = moveX - downX;
                        int differentY = moveY - downY;
                        int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // With a slop of 16 px, a 20 px drift in x marks the touch as moved, while
                        // 10 px in both x and y does not.
                        if (Math.abs(differentX) > touchSlop || Math.abs(differentY) > touchSlop) {
                            moved = true;

                            v.setAlpha(1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!moved) {
                            ObjectAnimator.ofFloat(v, "alpha", 0.5f, 1f).setDuration(200).start();
                        }
                        break;
                    default:
                        break;
                }

                // Returning false hands each event to the view's onTouchEvent, so clicks still
                // fire. The view must consume the down event, for example by being clickable, to
                // receive the later events that restore alpha.
                return false;
            }
        });
    }
}
