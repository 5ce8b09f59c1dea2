/*
 * Reads and writes small values in the private "cache" preferences file: each getter returns a
 * fixed default (empty string, 0, false) for an absent key, and each setter saves with apply. Two
 * helpers don't touch that file: one reads the last known position through PrefsHelper, and one
 * decodes a bitmap in two passes, reading its bounds first and then decoding at a power-of-two
 * sample size.
 */
package com.pelmebex.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Small values kept between runs in the private "cache" preferences.
 */
public class CacheUtil {

    public static SharedPreferences getCachePrefs(Context context) {
        return context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static String getCacheString(Context context, String key) {
        // An absent key gives "", so a caller can't tell a missing value from a stored empty one.
        return getCachePrefs(context).getString(key, "");
    }

    public static int getCacheInt(Context context, String key) {
        return getCachePrefs(context).getInt(key, 0);
    }

    public static int getCacheIntOr(Context context, String key, int defaultValue) {
        return getCachePrefs(context).getInt(key, defaultValue);
    }

    public static boolean getCacheBoolean(Context context, String key) {
        return getCachePrefs(context).getBoolean(key, false);
    }

    public static void putCacheString(Context context, String key, String value) {
        putStringPref(getCachePrefs(context), key, value);
    }

    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static void putCacheInt(Context context, String key, int value) {
        getCachePrefs(context).edit().putInt(key, value).apply();
    }

    public static void putCacheLong(Context context, String key, long value) {
        getCachePrefs(context).edit().putLong(key, value).apply();
    }

    public static void putCacheBoolean(Context context, String key, boolean value) {
        getCachePrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void removeCache(Context context, String key) {
        getCachePrefs(context).edit().remove(key).apply();
    }

    /**
     * The last known position ("gpsAddress" in the default preferences), "0.0,0.0" when unknown.
     */
    public static String getLocationString(Context context) {
        String location = PrefsHelper.getInstance().getString("gpsAddress");
        return location == null || location.length() == 0 ? "0.0,0.0" : location;
    }

    /** Decodes the file at path scaled down by a power of two to about width x height. */
    public static Bitmap decodeSampledBitmap(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the next halving still leaves either side at or above the
        // target. For a 4000x3000 file and a 1000x1000 target: 2000 ≥ 1000 gives 2, 1000 ≥ 1000
        // gives 4, then 500 and 375 both fall short, so the result is 4 and the picture decodes at
        // 1000x750. A target of zero or less keeps the sample at 1.
        while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        // The same options object is reused, so this flag must be cleared or the second decode
        // would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
