// Stand-in for the bramelio pay plugin helpers used by its NotifyActivity.
package com.bramelio.plugin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;

import java.io.IOException;
import java.io.InputStream;

public class PluginTools {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** An asset picture scaled to width x height dp, or null when the asset is absent. */
    public static Bitmap loadAssetBitmap(Context context, String name, int width, int height) {
        try (InputStream in = context.getAssets().open(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, dpToPx(width), dpToPx(height), true);
        } catch (IOException e) {
            return null;
        }
    }

    /** The order amount comes in fen; this gives yuan. */
    public static double parseAmount(String amount) {
        return Double.parseDouble(amount) / 100;
    }

    public static GradientDrawable createShapeDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
