/*
 * Compresses an image, given by file path, into a file under the app cache directory. It goes
 * through PhotoUtils.compressToFile with fixed limits of 1080 by 1920, JPEG at quality 80,
 * ARGB_8888, and a Compressor cache subfolder. One shared instance is served by getInstance.
 */
package com.pelmebex.publish;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.util.StorageUtils;

import java.io.File;

public class Compressor {

    private volatile static Compressor instance = null;

    /**
     * Double-checked locking on the volatile field; the first caller's context is kept, and later
     * context arguments are ignored.
     */
    public static Compressor getInstance(Context context) {
        if (instance == null) {
            synchronized (Compressor.class) {
                if (instance == null) {
                    instance = new Compressor(context);
                }
            }
        }
        return instance;
    }

    private Context context;
    private float maxWidth = 1080.0f;
    private float maxHeight = 1920.0f;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private int quality = 80;
    private String cachePath; //compress cache path

    public static class Builder {

        public Builder(Context context) {
            new Compressor(context);
        }


    }

    private Compressor(Context context) {
        this.context = context;
        cachePath = context.getCacheDir().getPath() + File.separator + "Compressor";
    }

    public File compressImage(String path) {
        // The path is first turned into a Uri through StorageUtils before compression.
        return PhotoUtils.compressToFile(context, StorageUtils.getUriFromPath(DoubleBallApplication.getInstance(), path), maxWidth, maxHeight, format, config, quality, cachePath);
    }


}
