/*
 * Draws a grey disc, then the same disc in red clipped to its lower part so the fill rises with
 * the percentage, then the percentage text in the centre.
 */
package com.pelmebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: the circle fills from the bottom up to the percentage, which is also
 * written in the middle.
 */
public class WaveProgressBar extends View {
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveProgressBar(Context context) {
        this(context, null);
    }

    public WaveProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so setProgress(150) shows 100% and setProgress(-5) shows 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffeeeeee);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        canvas.save();
        // The clip top starts at the disc's bottom (h/2 + r) and rises by the filled share of the
        // diameter; with h = 200, r = 100 and progress 25 it sits at 150, so the lower quarter is
        // red.
        canvas.clipRect(0, h / 2f + r - 2 * r * progress / 100f, w, h);
        paint.setColor(0xffd91d36);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        canvas.restore();
        paint.setColor(Color.BLACK);
        paint.setTextSize(r / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is lowered by r/6 so the r/2-sized text sits roughly centred vertically.
        canvas.drawText(progress + "%", w / 2f, h / 2f + r / 6f, paint);
    }
}
