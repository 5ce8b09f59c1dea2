package com.pelmebex.core.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelmebex.common.DoubleBallApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Files: the app's cache files, the Glide disk cache, saved pictures, and digests of downloads.
 */
public class FileUtil {

    private static File cacheFile(String name) {
        return new File(DoubleBallApplication.getInstance().getFilesDir(), name);
    }

    /** The bytes of the named cache file, or null when it is absent or unreadable. */
    public static byte[] readCacheFile(String name) {
        File file = cacheFile(name);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeCacheFile(String name, byte[] data) {
        try {
            FileOutputStream out = new FileOutputStream(cacheFile(name));
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the file, or the contents of the folder, and the folder itself when deleteSelf. */
    public static void deleteFile(String path, boolean deleteSelf) {
        if (path == null) return;
        deleteTree(new File(path), deleteSelf);
    }

    private static void deleteTree(File file, boolean deleteSelf) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    public static File getGlideCacheDir(Context context) {
        return new File(context.getCacheDir(), "image_manager_disk_cache");
    }

    /** Size of the folder in megabytes, two decimals. */
    public static double getDirSizeMb(File dir) {
        return Math.round(dirSize(dir) / 1024.0 / 1024.0 * 100) / 100.0;
    }

    private static long dirSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += dirSize(child);
        }
        return size;
    }

    public static long getFileLength(File file) {
        return file.length();
    }

    /** The MD5 of the file's content in lower-case hex, or "" when it can't be read. */
    public static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return CryptoUtil.toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /** Saves the bitmap as a JPEG under the app's external pictures folder; null on failure. */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String fileName) {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
