package com.pelmebex.core.base;

import android.support.v4.app.FragmentActivity;

/**
 * Root of the app's activities. Subclasses may turn off the swipe-back gesture of a screen whose
 * content scrolls sideways itself (charts, pagers, video).
 */
public class TranslucentActivity extends FragmentActivity {

    private boolean enableGesture = true;

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }
}
