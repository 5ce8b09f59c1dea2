// Stand-in for the bramelio pay plugin view helper.
package com.bramelio.plugin.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewStyleUtils {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
