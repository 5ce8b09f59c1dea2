package com.pelmebex.common.util;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public class TouchAlphaUtil {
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

                        int differentX = Math.abs(moveX) - downX;
                        int differentY = Math.abs(moveY) - downY;
                        if (Math.abs(differentX) > downX || Math.abs(differentY) > downY) {
                            moved = true;

                            v.setAlpha(1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            ObjectAnimator.ofFloat(v, "alpha", 0.5f, 1f).setDuration(200).start();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }
}
