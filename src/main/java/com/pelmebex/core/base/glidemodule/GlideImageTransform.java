/*
 * Turns a Glide-decoded bitmap into a round avatar. It centre-crops the largest square, paints it
 * through a clamped shader onto a circle in a pooled or new ARGB_8888 bitmap, and can stroke a
 * ring over it. getId includes the border flag, so Glide caches the ringed and plain results
 * apart.
 */
package com.pelmebex.core.base.glidemodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops a picture to a circle (an avatar); with border a white ring is drawn around it.
 */
public class GlideImageTransform extends BitmapTransformation {

    private final boolean border;

    public GlideImageTransform(Context context, boolean border) {
        super(context);
        this.border = border;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // For a 300x200 source, size is 200, x is 50 and y is 0, so the middle 200x200 is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Reuses a bitmap of this size from Glide's pool, or allocates one when the pool has none.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (border) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(Color.WHITE);
            ring.setStrokeWidth(size / 20f);
            // A stroke is centred on its path. With width size/20 and radius r - size/40, the
            // ring's outer edge meets the circle's edge: for size 200 it spans radius 90 to 100.
            canvas.drawCircle(r, r, r - size / 40f, ring);
        }
        return result;
    }

    @Override
    public String getId() {
        return "GlideImageTransform" + border;
    }
}
