package com.pelmebex.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    /** Fetches and decodes the picture at url (off the main thread); null on failure. */
    public static Bitmap downloadBitmap(String url, Context context) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the bitmap to the system gallery; false when it could not be stored. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static Bitmap loadAssetBitmap(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
