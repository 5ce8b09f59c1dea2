/*
 * Runs a one-shot ObjectAnimator on the view's rotation, rotationX or rotationY property, and any
 * axis value other than 1 or 2 falls back to plain rotation.
 */
package com.pelmebex.core.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a view about an axis (0 the screen's normal, 1 the x axis, 2 the y axis).
 */
public class FlipAnimation {

    public static void startFlip(View view, float fromDegrees, float toDegrees, int axis,
                                 boolean flip, boolean forward, int duration) {
        String property = axis == 1 ? "rotationX" : axis == 2 ? "rotationY" : "rotation";
        // With forward false, the start and end angles swap.
        ObjectAnimator animator = forward
                ? ObjectAnimator.ofFloat(view, property, fromDegrees, toDegrees)
                : ObjectAnimator.ofFloat(view, property, toDegrees, fromDegrees);
        if (flip) {
            // flip plays the turn once more in reverse, so the view ends at its start angle after
            // twice the duration.
            animator.setRepeatCount(1);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
        }
        animator.setDuration(duration);
        animator.start();
    }
}
