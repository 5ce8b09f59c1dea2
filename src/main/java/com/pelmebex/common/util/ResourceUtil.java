/*
 * Resolves colors, dimensions (as float pixels), drawables and strings by id through the
 * application's Resources, so callers need no Context and no Activity theme applies.
 */
package com.pelmebex.common.util;

import android.graphics.drawable.Drawable;

import com.pelmebex.common.DoubleBallApplication;

public class ResourceUtil {
    public static int getColorById(int colorId){
        return DoubleBallApplication.getInstance().getResources().getColor(colorId);
    }
    public static float getDimenById(int dimenId){
        return DoubleBallApplication.getInstance().getResources().getDimension(dimenId);
    }
    public static Drawable getDrawableById(int resourceId){
        return DoubleBallApplication.getInstance().getResources().getDrawable(resourceId);
    }
    public static String getStringById(int stringId) {
        return DoubleBallApplication.getInstance().getResources().getString(stringId);
    }
}
