/*
 * Holds a Path and the Paint to draw it with; the view calls moveTo once, then lineTo for each
 * touch point, and draw renders the path with that paint.
 */
package com.pelmebex.core.view.compileview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class StrokePath implements CanvasItem {

    private Paint paint;
    private Path path = new Path();

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void moveTo(float x, float y) {
        path.moveTo(x,y);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x,y);
    }
}
