/*
 * Dims the row to 60% opacity while it is pressed and restores full opacity on release; because
 * the hook is in setPressed, every press-state change, including those the framework makes,
 * updates the alpha.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A title-bar button row that dims while it is pressed.
 */
public class SSQTitleAlphaLinearLayout extends LinearLayout {

    public SSQTitleAlphaLinearLayout(Context context) {
        super(context);
    }

    public SSQTitleAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
