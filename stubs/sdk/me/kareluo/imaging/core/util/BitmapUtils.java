// Stand-in for the view-to-picture helper the app added to its copy of the kareluo image editor: lays the view out
// at the given size (its own size, or its wanted size where one is not positive) and draws it into a bitmap.
package me.kareluo.imaging.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {
    public static Bitmap viewToBitmap(View view) {
        return viewToBitmap(view, view.getWidth(), view.getHeight());
    }

    public static Bitmap viewToBitmap(View view, int width, int height) {
        view.measure(spec(width), spec(height));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int spec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
