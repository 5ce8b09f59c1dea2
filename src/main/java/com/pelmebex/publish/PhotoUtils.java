/*
 * compressToFile reads the picture twice through the content resolver: first only its bounds, to
 * choose a power-of-two sample size, then the sampled pixels. These are scaled again with
 * filtering to fit the limits before being written. Any exception along the way is printed and
 * gives a null result.
 */
package com.pelmebex.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picture helpers: compressToFile scales a picture down to fit maxWidth x maxHeight (keeping its
 * aspect) and writes it in the given format and quality into cachePath (null when it can't be
 * read); drawableToBitmap draws a Drawable into a Bitmap.
 */
public class PhotoUtils {

    public static File compressToFile(Context context, Uri uri, float maxWidth, float maxHeight,
                                      Bitmap.CompressFormat format, Bitmap.Config config, int quality, String cachePath) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            // A stream that doesn't decode as a picture leaves the bounds at -1, so nothing more
            // is read.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // Doubles the sample while one more halving would still reach a limit, so the decoded
            // image stays at least as large as needed. Example: 4000x3000 into 1080x1920. At
            // sample 1, 4000/2=2000 ≥ 1080, so the sample becomes 2. At sample 2, 1000 < 1080 and
            // 750 < 1920, so the loop stops and about 2000x1500 is decoded.
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = config;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Continuing the example: min(1080/2000, 1920/1500) = 0.54, so 2000x1500 is scaled to
            // 1080x810. A picture already inside the limits keeps scale 1 and is not rescaled.
            float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            File dir = new File(cachePath);
            dir.mkdirs();
            // Any format other than PNG or WEBP gets the .jpg extension.
            String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
            File out = new File(dir, System.currentTimeMillis() + ext);
            FileOutputStream os = new FileOutputStream(out);
            // PNG is lossless, so the quality argument has no effect for it.
            bitmap.compress(format, quality, os);
            os.close();
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned as it is, not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1. The floor of 1 keeps createBitmap from being
        // given a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
