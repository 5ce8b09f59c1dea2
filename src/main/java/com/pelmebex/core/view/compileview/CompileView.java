/*
 * Freehand drawing surface: in draw mode each touch-down starts a new StrokePath with a Paint
 * built from the current color, width and style, and move and lift events extend that stroke. Each
 * move redraws only a padded rectangle around the new segment. onDraw paints an optional
 * background bitmap and then every stored item in order. The result can be captured as a Bitmap.
 */
package com.pelmebex.core.view.compileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CompileView extends View {

    /**
     * Draw list in insertion order; onDraw paints later items over earlier ones.
     */
    private ArrayList<CanvasItem> strokes = new ArrayList<CanvasItem>();
    Paint strokePaint;
    /**
     * Stroke that MOVE and UP events extend; it is set by the latest ACTION_DOWN, so those events
     * assume one has already occurred.
     */
    StrokePath currentStroke;

    /**
     * Previous touch point, used as the other corner of the dirty rectangle for the next event.
     */
    private float lastX;
    private float lastY;


    /**
     * Color, width and style are read only at ACTION_DOWN, so changing them affects the next
     * stroke, not the one in progress.
     */
    private int color = Color.BLACK;
    private float size = 5;

    /**
     * 0 draw, 1 select, 2 move, 3 idle; setInteractionMode keeps the value in this range.
     */
    private int interactionMode = 0;

    private int backgroundColor = Color.WHITE;
    private Paint.Style style = Paint.Style.STROKE;



    private int backgroundMode;

    /**
     * Reused on each move event to hold the bounds of the newly added segment.
     */
    private final RectF dirtyRect = new RectF();

    private Bitmap bitmapBackground = null;

    //Constructor
    public CompileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(backgroundColor);
    }

    /**
     * Renders through the drawing cache, builds a bitmap from it, then destroys the cache.
     */
    public Bitmap getCanvasBitmap() {
        /*Cache the view*/
        this.buildDrawingCache();
        Bitmap newBitmap = Bitmap.createBitmap(this.getDrawingCache());
        this.destroyDrawingCache();
        return newBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background bitmap goes first, at the origin, so strokes appear on top of it.
        if (bitmapBackground != null) {
            canvas.drawBitmap(bitmapBackground, 0, 0, null);
        }
        for (int i = 0; i < strokes.size(); i++) {
            // Each item is guarded separately, so one that throws does not stop the rest from
            // drawing.
            try {
                CanvasItem item = strokes.get(i);
                item.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearStrokes() {
        while (!strokes.isEmpty())
            strokes.remove(0);
        // Redraws so the cleared strokes disappear at once.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the draw handler can return true; returning false for ACTION_DOWN means the view
        // gets no further events of that gesture.
        if (getInteractionMode() == 0) {
            return handleDrawTouch(event);
        } else if (getInteractionMode() == 1) {
            return handleSelectTouch(event);
        } else if (getInteractionMode() == 2){
            return handleMoveTouch(event);
        } else{
            return handleIdleTouch(event);
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int color) {

        this.backgroundColor = color;
    }


    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int mode) {
        this.backgroundMode = mode;
        invalidate();
    }

    /**
     * Renders the whole view, background and strokes, into a new ARGB_8888 bitmap; returns null
     * when the view has zero width or height or rendering throws.
     */
    public Bitmap getBitmap() {

        Bitmap bmp = null;
        try {
            int width = getWidth();
            int height = getHeight();

            if (width != 0 && height != 0) {
                Bitmap rendered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rendered);
                layout(getLeft(), getTop(), getRight(), getBottom());
                draw(canvas);
                bmp = rendered;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bmp;
    }


    public int getColor() {
        return this.color;

    }

    public void setColor(int color) {
        this.color = color;
    }

    //getter and setters
    public int getInteractionMode() {
        return interactionMode;
    }

    public void setInteractionMode(int interactionMode) {
        // Out-of-range values become 3, idle: for example 7 or -1 both give 3, so touches are
        // ignored.
        this.interactionMode = interactionMode > 3 || interactionMode < 0 ? 3 : interactionMode;

    }

    /**
     * Writes the same field as setColor.
     */
    public void setPaintColor(int paintColor) {
        this.color = paintColor;

    }

    /**
     * Writes the same field as setSize.
     */
    public void setPaintWidth(float paintWidth) {
        this.size = paintWidth;

    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getSize() {
        return this.size;

    }

    public Paint.Style getStyle() {
        return style;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }

    public boolean handleDrawTouch(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        // getAction is compared unmasked, so secondary-pointer actions, which carry a pointer
        // index in their upper bits, fall to default.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // A fresh Paint per stroke keeps each stroke's color, width and style fixed when
                // the settings change later.
                currentStroke = new StrokePath();
                strokePaint = new Paint();
                strokePaint.setAntiAlias(true);
                strokePaint.setColor(color);
                strokePaint.setStyle(style);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeWidth(size);

                currentStroke.moveTo(eventX, eventY);
                currentStroke.setPaint(strokePaint);

                lastX = eventX;
                lastY = eventY;
                // Added at once so the stroke shows while it is still being drawn.
                strokes.add(currentStroke);

                return true;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Starts the dirty rectangle from the previous point and this one; last (10,10)
                // and now (50,30) give left 10, top 10, right 50, bottom 30.
                updateDirtyRect(eventX, eventY);
                final int historySize = event.getHistorySize();
                // Batched samples older than the current point are joined in order, each widening
                // the rectangle if it lies outside it.
                for (int i = 0; i < historySize; i++) {
                    final float historicalX = event.getHistoricalX(i);
                    final float historicalY = event.getHistoricalY(i);
                    if (historicalX < dirtyRect.left) {
                        dirtyRect.left = historicalX;
                    } else if (historicalX > dirtyRect.right) {
                        dirtyRect.right = historicalX;
                    }
                    if (historicalY < dirtyRect.top) {
                        dirtyRect.top = historicalY;
                    } else if (historicalY > dirtyRect.bottom) {
                        dirtyRect.bottom = historicalY;
                    }
                    currentStroke.lineTo(historicalX, historicalY);
                }

                // ACTION_UP also adds its point, ending the stroke at the lift position.
                currentStroke.lineTo(eventX, eventY);
                // Pads by 20 pixels on each side: the example rectangle invalidates (-10,-10) to
                // (70,50), which covers the default 5-pixel stroke's half width at the edges.
                invalidate((int) (dirtyRect.left - 20), (int) (dirtyRect.top - 20),
                        (int) (dirtyRect.right + 20), (int) (dirtyRect.bottom + 20));


                // This point becomes the start of the next event's dirty rectangle.
                lastX = eventX;
                lastY = eventY;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // The cancelled stroke stays in the draw list.
                return false;

            default:
                return false;
        }
    }

    private boolean handleSelectTouch(MotionEvent event) {
        return false;

    }

    private boolean handleIdleTouch(MotionEvent event) {

        return false;

    }

    private boolean handleMoveTouch(MotionEvent event) {
        return false;
    }

    private void updateDirtyRect(float eventX, float eventY) {
        // Min and max order the corners whatever the drag direction.
        dirtyRect.left = Math.min(lastX, eventX);
        dirtyRect.right = Math.max(lastX, eventX);
        dirtyRect.top = Math.min(lastY, eventY);
        dirtyRect.bottom = Math.max(lastY, eventY);

    }


    /**
     * Doesn't invalidate; the new bitmap shows on the next redraw.
     */
    public void setBitmapBackGround(Bitmap bitmap) {
        this.bitmapBackground = bitmap;
    }

}
