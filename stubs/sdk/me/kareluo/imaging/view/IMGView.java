// Stand-in for the kareluo image editor canvas: shows the picture; in doodle and mosaic mode a finger draws strokes
// (undone last first), text stickers are drawn over it, and the clip mode turns it by quarter turns.
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;

public class IMGView extends ImageView {
    private IMGMode mode = IMGMode.NONE;
    private int penColor = Color.RED;
    private float clipStartRotation;
    private final List<Stroke> doodles = new ArrayList<>();
    private final List<Stroke> mosaics = new ArrayList<>();
    private final List<IMGText> texts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    public IMGView(Context context) {
        super(context);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGMode getMode() { return mode; }

    public void setMode(IMGMode mode) {
        if (mode == IMGMode.CLIP) clipStartRotation = getRotation();
        this.mode = mode;
    }

    public void setPenColor(int color) { penColor = color; }

    public void undoDoodle() { undo(doodles); }

    public void undoMosaic() { undo(mosaics); }

    private void undo(List<Stroke> strokes) {
        if (!strokes.isEmpty()) strokes.remove(strokes.size() - 1);
        invalidate();
    }

    public void doRotate() { setRotation(getRotation() + 90); }

    public void resetClip() { setRotation(clipStartRotation); }

    public void cancelClip() {
        resetClip();
        mode = IMGMode.NONE;
    }

    /**
     * Nothing is cropped here: leaving clip mode keeps only the quarter turns, where the library
     * cuts the picture to its clip frame.
     */
    public void doClip() { mode = IMGMode.NONE; }

    public void addStickerText(IMGText text) {
        texts.add(text);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != IMGMode.DOODLE && mode != IMGMode.MOSAIC) return super.onTouchEvent(event);
        List<Stroke> strokes = mode == IMGMode.DOODLE ? doodles : mosaics;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Mosaic strokes are only wide grey lines here, where the library pixelates the
            // picture under the finger.
            Stroke stroke = mode == IMGMode.DOODLE ? new Stroke(penColor, 8) : new Stroke(Color.GRAY, 40);
            stroke.path.moveTo(event.getX(), event.getY());
            strokes.add(stroke);
        } else if (!strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        for (List<Stroke> strokes : new List[]{mosaics, doodles}) {
            for (Stroke stroke : strokes) {
                paint.setColor(stroke.color);
                paint.setStrokeWidth(stroke.width);
                canvas.drawPath(stroke.path, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(48);
        for (int i = 0; i < texts.size(); i++) {
            paint.setColor(texts.get(i).getColor());
            canvas.drawText(texts.get(i).getText(), getWidth() / 4f, getHeight() / 2f + i * 60, paint);
        }
    }
}
