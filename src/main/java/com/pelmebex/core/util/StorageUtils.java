/*
 * Provides external storage helpers: path joining, storage-state checks, conversion between file
 * paths and MediaStore content URIs, reading files and bitmaps, and saving images into the shared
 * Pictures collection. Reads try direct file access first, then fall back to a content URI found
 * or created by getUriFromPath. Saving goes from saveBitmap to saveImage, which inserts a
 * MediaStore row, writes the bytes through the resolver and triggers a media scan. No state is
 * kept between calls, and streams are released through closeQuietly.
 */
package com.pelmebex.core.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {

    /**
     * Picks the MIME type saveImage stores; saveBitmap only ever produces PNG or JPEG.
     */
    public enum ImageTypeEnum {
        PNG,
        JPEG,
        GIF
    }

    /**
     * Selects the standard subdirectory in getExternalFilesDirPath; FILE and OTHER map to no
     * subdirectory.
     */
    public enum FileTypeEnum {
        PICTURE,
        MOVIE,
        MUSIC,
        FILE,
        OTHER,
    }

    /**
     * A null on one side returns the other. Otherwise it drops one trailing separator from path1
     * and one leading separator from path2, then joins them with a single one: "Pictures/" and
     * "/App" give "Pictures/App". An empty path2 leaves a trailing separator, so "a" and "" give
     * "a/".
     */
    @Nullable
    public static String joinPath(@Nullable String path1, @Nullable String path2) {
        if (null == path1) {
            return path2;
        } else if (null == path2) {
            return path1;
        }
        String tmpPath1 = path1;
        String tmpPath2 = path2;
        // When lastIndexOf + 1 equals the length, path1 ends with the separator.
        if (tmpPath1.length() > 0 && path1.lastIndexOf(File.separator) + 1 == tmpPath1.length()) {
            tmpPath1 = tmpPath1.substring(0, tmpPath1.length() - File.separator.length());
        }
        if (tmpPath2.length() > 0 && tmpPath2.startsWith(File.separator)) {
            tmpPath2 = tmpPath2.substring(File.separator.length());
        }
        return tmpPath1 + File.separator + tmpPath2;
    }

    /**
     * True only when fully mounted; a read-only mount counts as readable but not writable.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static boolean isExternalStorageReadable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment
                .getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * Performs the same check as isExternalStorageWritable.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads the DATA column of the first row the URI returns; null when the query gives no cursor
     * or no rows.
     */
    @Nullable
    public static String getFilePathFromUri(@Nullable Context context, @Nullable Uri uri) {
        if (null == context || null == uri) {
            return null;
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A path containing the app's package name becomes a plain file URI without touching
     * MediaStore. Any other path is looked up in the images collection by its DATA value, and a
     * match yields a content URI built from its _ID. An existing file with no row gets a new row
     * inserted, so this call can add to MediaStore. A missing, unindexed file gives null.
     */
    @Nullable
    public static Uri getUriFromPath(@NonNull Context context, @NonNull String fileAbsolutePath) {
        if (fileAbsolutePath.contains(context.getPackageName())) {
            return Uri.fromFile(new File(fileAbsolutePath));
        } else {
            File videoFile = new File(fileAbsolutePath);
            ContentResolver contentResolver = context.getContentResolver();
            Uri videoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = null;
            Cursor cursor = contentResolver.query(videoUri, new String[]{
                            MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                    new String[]{fileAbsolutePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(
                        Uri.parse("content://media/external/images/media"), id
                                + "");
            } else if (videoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);
                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            return uri;
        }
    }

    /**
     * FILE, OTHER and null all pass a null type, which asks for the root of the app's external
     * files directory. The result is null when that directory is unavailable.
     */
    @Nullable
    public static String getExternalFilesDirPath(@NonNull Context context, @Nullable FileTypeEnum fileType) {
        String type;
        if (FileTypeEnum.PICTURE.equals(fileType)) {
            type = Environment.DIRECTORY_PICTURES;
        } else if (FileTypeEnum.MOVIE.equals(fileType)) {
            type = Environment.DIRECTORY_MOVIES;
        } else if (FileTypeEnum.MUSIC.equals(fileType)) {
            type = Environment.DIRECTORY_MUSIC;
        } else {
            type = null;
        }
        File file = context.getExternalFilesDir(type);
        return file ==null ?null:file.getAbsolutePath();
    }

    /**
     * Makes two attempts. First it opens the path as a file URI through the content resolver and
     * returns the copied bytes at once if there are any. An empty file or any exception falls
     * through to the MediaStore URI from getUriFromPath, whose bytes are returned even if empty.
     * Null when both attempts fail.
     */
    public static byte[] readFileBytes(@NonNull Context context, @NonNull String fileAbsolutePath) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(new File(fileAbsolutePath)));
            if (inputStream != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); // 字节数组输出流
                byte data[] = new byte[1024]; // 设置读入缓冲区
                int count = -1; // 记录实际的读入长度
                while ((count = inputStream.read(data, 0, 1024)) != -1) {
                    outputStream.write(data, 0, count);
                }
                byte[] bytes = outputStream.toByteArray();
                closeQuietly(outputStream);
                closeQuietly(inputStream);
                if (bytes.length > 0) {
                    return bytes;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This lookup may insert a MediaStore row for an existing file.
        Uri uri = getUriFromPath(context, fileAbsolutePath);
        if (null != uri) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); // 字节数组输出流
                    byte data[] = new byte[1024]; // 设置读入缓冲区
                    int count = -1; // 记录实际的读入长度
                    while ((count = inputStream.read(data, 0, 1024)) != -1) {
                        outputStream.write(data, 0, count);
                    }
                    byte[] bytes = outputStream.toByteArray();
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                    return bytes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null when external storage offers no cache directory.
     */
    @Nullable
    public static String getExternalCacheDirPath(@NonNull Context context) {
        File file = context.getExternalCacheDir();
        return file == null?null:file.getAbsolutePath();
    }

    /**
     * Compresses at quality 100 and hands the bytes to saveImage. The format comes from the name's
     * ending alone: photo.png or PHOTO.PNG give PNG, while photo.jpg or photo.Png give JPEG. A
     * null bitmap or empty name returns null.
     */
    @Nullable
    public static Uri saveBitmap(@NonNull Context context, @Nullable Bitmap bitmap, @Nullable String fileName, @Nullable String dirName, @Nullable String addPath) {
        if (null == bitmap || TextUtils.isEmpty(fileName)) {
            return null;
        }
        boolean sIsPng = fileName.endsWith("png") || fileName.endsWith("PNG");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (sIsPng) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        }
        byte[] bytes = outputStream.toByteArray();
        closeQuietly(outputStream);
        return saveImage(context, bytes, sIsPng?ImageTypeEnum.PNG:ImageTypeEnum.JPEG, fileName, dirName, addPath);
    }

    /**
     * Returns the new content URI, or null on empty input, a null type, a failed insert or stream,
     * or any exception.
     */
    @Nullable
    public static Uri saveImage(@NonNull Context context, @Nullable byte[] bytes, @NonNull ImageTypeEnum imgType, @Nullable String fileName, @Nullable String dirName, @Nullable String addPath) {
        if (null == bytes || bytes.length == 0 || TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentResolverValues = new ContentValues();
            // With addPath "App" this becomes "Pictures/App"; a null addPath leaves just the
            // Pictures directory name.
            String fileDirPath = joinPath(Environment.DIRECTORY_PICTURES, addPath);
            contentResolverValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // From API level Q, MediaStore places the file according to RELATIVE_PATH. Older
            // levels need the directory created first and an absolute DATA path, such as the
            // external root followed by Pictures/App/name.png.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentResolverValues.put(MediaStore.MediaColumns.RELATIVE_PATH, fileDirPath);
            } else {
                // Also makes DCIM/Camera exist under external storage, whatever the target folder
                // is.
                createCameraDir();
                File dcimFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileDirPath);
                if (!dcimFile.exists()) {
                    dcimFile.mkdirs();
                }
                fileDirPath = dcimFile.getPath();
                contentResolverValues.put(MediaStore.MediaColumns.DATA, joinPath(fileDirPath, fileName));
            }
            if (ImageTypeEnum.PNG == imgType) {
                contentResolverValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            } else if (ImageTypeEnum.JPEG == imgType) {
                contentResolverValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            } else if (ImageTypeEnum.GIF == imgType) {
                contentResolverValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
            } else {
                // Reached only when imgType is null, since every enum constant is handled above.
                return null;
            }
            // Inserting first creates the row; the bytes are then written into it through the
            // resolver.
            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentResolverValues);
            if (null == imageUri) {
                return null;
            }
            OutputStream outputStream = contentResolver.openOutputStream(imageUri);
            if (null == outputStream) {
                return null;
            }
            outputStream.write(bytes);
            closeQuietly(outputStream);
            // The scan receives the file path read back from the new row's DATA column.
            MediaScannerConnection.scanFile(context, new String[]{getFilePathFromUri(context, imageUri)}, null, null);
            return imageUri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates DCIM/Camera under the external storage root when it is missing.
     */
    private static void createCameraDir() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir != null) {
            File file = new File(sdcardDir, "DCIM/Camera");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Decodes the path directly. When that yields null or throws, it falls back to the stream of
     * the MediaStore URI from getUriFromPath, which may insert a row. Null if both fail.
     */
    public static Bitmap loadBitmapFromPath(@NonNull Context context, @NonNull String fileAbsolutePath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(fileAbsolutePath);
            if (bitmap != null) {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = getUriFromPath(context, fileAbsolutePath);
        if (null != uri) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                closeQuietly(inputStream);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * First treats the URI's path part as a file path, which suits file URIs. If that gives null
     * or throws, it decodes the stream the content resolver opens for the URI. Null if both fail.
     */
    public static Bitmap loadBitmapFromUri(@NonNull Context context, @NonNull Uri uri) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            closeQuietly(inputStream);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes null-safely; an IOException is printed, not thrown, so cleanup never interrupts the
     * caller's return.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
