/*
 * Starts the system camera to capture a photo into a newly inserted MediaStore image entry, and
 * shows a short toast when camera permission or external storage is missing or when starting
 * fails.
 */
package com.pelmebex.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.StorageUtils;

public class CameraUtil {
    public static Uri photoUri;

    public static void openCamera(Activity activity, boolean isCrop) {
        Uri inserted = null;
        try {
            if (CommonUtils.hasCameraPermission(activity)) {
                if (StorageUtils.isExternalStorageAvailable()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The entry is inserted first so its address can be passed as EXTRA_OUTPUT;
                    // keeping it in the static photoUri lets it outlive this call, and the result
                    // returns to the activity under request code 2001.
                    photoUri = inserted = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    activity.startActivityForResult(intent, 2001);
                } else {
                    Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "请您打开相机权限", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // On failure an already inserted entry is deleted and photoUri cleared, so no empty
            // image row is left.
            if (inserted != null) {
                activity.getContentResolver().delete(inserted, null, null);
                photoUri = null;
            }
            Toast.makeText(activity, "打开相机失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
