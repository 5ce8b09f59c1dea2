/*
 * Contract for anything the drawing view can paint onto its canvas.
 */
package com.pelmebex.core.view.compileview;

import android.graphics.Canvas;

public interface CanvasItem {
    void draw(Canvas canvas);
}
