/*
 * Scales an image's dimensions to fit inside a target box while keeping its aspect ratio.
 * calculateFitSize stores the result in width and height, and the getters return them afterwards;
 * both are 0 before the first call.
 */
package com.pelmebex.core.util;

import android.content.Context;

public class ImageSizeUtil {

    private int width;
    private int height;

    public ImageSizeUtil(Context context){

        CommonUtils.initScreenSize(context, 200.0F);

    }


    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void calculateFitSize(int imgW, int imgH, int scaleWidth, int scaleHeight){

        float imgRatio = (float) imgW / (float) imgH;
        float scaleRatio = (float) scaleWidth / (float) scaleHeight;

        // If the image is wider than the box, width is pinned. For example, 400x200 (ratio 2) into
        // 300x300 gives 300x150, while a taller 100x200 image takes the else branch and gives
        // 150x300.
        if (imgRatio > scaleRatio) {

            width = scaleWidth;
            height = (int) (width / imgRatio);

        } else if (imgRatio == scaleRatio) {
            width = scaleWidth;
            height = scaleHeight;
        } else {
            height = scaleHeight;
            width = (int) (height * imgRatio);
        }
    }

}
