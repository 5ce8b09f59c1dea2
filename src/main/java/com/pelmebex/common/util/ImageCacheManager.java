/*
 * Holds one lazily created instance that clears Glide's in-memory image cache for the application
 * context.
 */
package com.pelmebex.common.util;

import android.os.Looper;

import com.pelmebex.common.DoubleBallApplication;

public class ImageCacheManager {

    private static ImageCacheManager instance;

    public static ImageCacheManager getInstance() {
        if (instance == null)
            instance = new ImageCacheManager();
        return instance;
    }

    public boolean clearGlideMemory() {
        try {
            // Off the main thread nothing is cleared and false is returned; an exception thrown
            // while clearing also returns false.
            if (Looper.myLooper() == Looper.getMainLooper()) { // 只能在主线程执行
                com.bumptech.glide.Glide.get(DoubleBallApplication.getInstance())
                        .clearMemory();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
