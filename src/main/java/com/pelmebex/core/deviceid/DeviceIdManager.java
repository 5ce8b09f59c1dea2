/*
 * Obtains a device identifier from the server once and keeps copies in preferences and in a shared
 * external file, so the value can be restored from either copy. requestDeviceId starts a two-step
 * exchange: a timestamp request (id 900), whose reply onSuccess turns into a signed device-id
 * request (id 901). The 901 reply stores the id in preferences, in the external file and in
 * SysInfo.serverGeneratedDeviceId, and may report it to the push server. syncDeviceId reconciles
 * the preference copy with the external copy. That copy lives in MediaStore Downloads on Android Q
 * and later, and in a file at the external storage root on older versions. The static canRequest
 * flag is cleared before a request and set again at the end of onError and onSuccess.
 */
package com.pelmebex.core.deviceid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.file.IoUtils;
import com.pelmebex.push.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Singleton that is its own ResponseListener, so both the 900 and 901 replies come back to
 * onSuccess and are told apart by requestId.
 */
public class DeviceIdManager implements ResponseListener {

    // Guards against starting a second device id request while one is running
    private static boolean canRequest = true;

    /**
     * Created eagerly when the class loads, so DoubleBallApplication.getInstance() must already
     * return the application at that point.
     */
    private static DeviceIdManager instance = new DeviceIdManager();
    private Context context;

    private DeviceIdManager() {
        context = DoubleBallApplication.getInstance().getApplicationContext();

    }
    public static DeviceIdManager getInstance() {
        return instance;
    }

    /**
     * Returns without sending anything when an id is already known, the network is unavailable, or
     * a request is already in flight. Otherwise it starts step one of the exchange.
     */
    public void requestDeviceId() {
        if (!TextUtils.isEmpty(SysInfo.serverGeneratedDeviceId)) {
            return;
        }
        if (!CommonUtils.isNetworkAvailable(context)) {
            return;
        }
        if (!canRequest)
            return;
        // Cleared before the call, so a second call during the round trip stops at the canRequest
        // check.
        canRequest = false;
        // 900 is the request id that onSuccess matches to route the timestamp reply.
        MasterRankApi.getInstance().loadServerTimestamp(900, this);
        Log.e("TAG","send");

    }

    /**
     * The preference copy wins: if it exists and the external copy differs or is missing, the
     * external copy is rewritten. If only the external copy exists, it is copied into preferences.
     * If neither exists, serverGeneratedDeviceId is left as it was.
     */
    public void syncDeviceId() {
        // Migration runs only on Q+ while the app still has legacy storage access and can read the
        // old root file. The preference flag is set whether or not the copy succeeded, because
        // migrateToDownloads catches its own exceptions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy()) {
            if (!PrefsHelper.getInstance().getBooleanOrDefault("KEY_MOVED_DEVICE_ID", false)) {
                migrateToDownloads();
                PrefsHelper.getInstance().putBoolean("KEY_MOVED_DEVICE_ID", true);
            }
        }
        String cached = PrefsHelper.getInstance().getStringOrDefault("__vcx__zgv2awnlx2lk__", null);
        String stored = readFromDownloads();
        if (!TextUtils.isEmpty(cached)) {
            // readFromDownloads may return null, and equals(null) is false, so a missing external
            // copy is rewritten from preferences.
            if (!cached.equals(stored)) {
                saveDeviceId(cached);
            }
            SysInfo.serverGeneratedDeviceId = cached;
        } else if (!TextUtils.isEmpty(stored)) {
            PrefsHelper.getInstance().putString("__vcx__zgv2awnlx2lk__", stored);
            SysInfo.serverGeneratedDeviceId = stored;
        }
    }

    /**
     * The same name is used for the root file before Q and for the Downloads entry from Q on. When
     * scanning Downloads, it is also the substring that identifies the entry.
     */
    private String getFlagFileName() {
        return ".system_" + CommonUtils.encodePackageName(SysInfo.packageName);
    }

    private File getFlagFile() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                getFlagFileName());
    }

    /**
     * Takes the preference copy first and falls back to the old root file. Only values longer than
     * five characters are copied, so for example "ab12" is skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void migrateToDownloads() {
        String cached = PrefsHelper.getInstance().getStringOrDefault("__vcx__zgv2awnlx2lk__", null);
        if (TextUtils.isEmpty(cached)) {
            cached = readFromFile();
        }
        if (!TextUtils.isEmpty(cached) && cached.length() > 5) {
            try {
                saveToDownloads(context, cached, getFlagFileName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * On Q+ it scans the Downloads rows the resolver returns, takes the first whose display name
     * contains the flag name, and decodes the whole content as UTF-8. It returns null when nothing
     * matches or on any exception. Below Q it delegates to readFromFile.
     */
    private String readFromDownloads() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                String[] projection = {MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME};
                String selection = null;
                String[] selectionArgs = null;
                Cursor cursor = contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, null);

                Uri uri = null;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int nameColumn =
                                cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME);

                        String name = cursor.getString(nameColumn);
                        // Uses contains rather than equals, so a display name with extra
                        // characters around the flag name still matches.
                        if (name!=null&&name.contains(getFlagFileName())) {
                            int idColumn = cursor.getColumnIndex(MediaStore.Downloads._ID);

                            // The id is read with getInt and then widened to long before being
                            // appended to the content URI.
                            long id = cursor.getInt(idColumn);

                             uri = Uri.withAppendedPath(
                                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                                    "" + id);
                             break;
                        }

                    }

                    // The cursor is closed before the matched entry is opened; only the URI is
                    // carried past this point.
                    cursor.close();
                }
                    if (uri!=null) {

                        ParcelFileDescriptor parcelFileDescriptor =
                                context.getContentResolver().openFileDescriptor(uri, "r");
                        if (parcelFileDescriptor == null)
                            return null;
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                        byte[] textData = null;
                        if (fileDescriptor != null) {
                            FileInputStream inputStream = new FileInputStream(fileDescriptor);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int len;
                            // Copies in 1024-byte chunks until read returns -1. Unlike
                            // readFromFile, the text is not trimmed.
                            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                                bos.write(buffer, 0, len);
                            }
                            textData = bos.toByteArray();
                        }
                        parcelFileDescriptor.close();

                        if (textData != null) {
                            return new String(textData, StandardCharsets.UTF_8);
                        }

                    }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return readFromFile();
        }
    }

    /**
     * Returns the trimmed file text, or null when the file is absent or reading throws. All
     * throwables are swallowed.
     */
    private String readFromFile() {
        String content = null;
        File file = getFlagFile();
        if (file.isFile()) {
            try {
                content = IoUtils.fetchText(file.toURI()).trim();
            } catch (Throwable exp) {
            }
        }

        return content;
    }


    /**
     * Chooses the storage backend by API level. Failures are printed and otherwise ignored, so
     * callers go on as if the write succeeded.
     */
    private void saveDeviceId(String cached) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToDownloads(context, cached, getFlagFileName());
            } else {
                saveToFile(cached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every matching Downloads row, then inserts a new text/plain row named filename and
     * writes the text into it. Matching uses getFlagFileName, not the filename argument. It
     * returns true only if the bytes were written; empty text returns false before MediaStore is
     * touched.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean saveToDownloads(Context context, String mtext, String filename) {
        if (TextUtils.isEmpty(mtext)) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME};
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);

        Uri uri = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {

                int nameColumn =
                        cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME);

                String name = cursor.getString(nameColumn);
                if (name!=null&&name.contains(getFlagFileName())) {
                    int idColumn = cursor.getColumnIndex(MediaStore.Downloads._ID);

                    long id = cursor.getInt(idColumn);

                     uri = Uri.withAppendedPath(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                            "" + id);
                    if (uri!=null){
                        // Unlike the read loop, this loop does not break, so all matching rows are
                        // removed. readFromDownloads, which stops at the first match, then sees
                        // only the row inserted below.
                        context.getContentResolver().delete(uri, null, null);
                    }

                }

            }

            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.DownloadColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");

        boolean result = false;
        contentResolver = context.getContentResolver();
        uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                values);
        OutputStream outputStream = null;
        try {
            if (uri != null) {
                outputStream = contentResolver.openOutputStream(uri);
            }
            if (outputStream != null) {
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the UTF-8 decoding in readFromDownloads.
                outputStream.write(mtext.getBytes());
                result = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * PrintWriter creates the root file or truncates an existing one. A FileNotFoundException is
     * printed and the old content, if any, stays.
     */
    private void saveToFile(String did) {
        try {
            PrintWriter writer;
            writer = new PrintWriter(getFlagFile());
            writer.write(did);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(int requestId, Object ret, Object arg) {
        // Re-enables requestDeviceId after a failed step, so a later call can start the exchange
        // again.
        canRequest = true;
        Log.e("TAG","error");
        return true;
    }

    @Override
    public void onSuccess(int requestId, Object ret, Object arg) throws Exception {
        // Step one reply: reads data.errno and data.timestamp, gathers app and device attributes,
        // signs them, and sends request 901.
        if (requestId == 900) {
            JSONObject response = (JSONObject) ret;
            JSONObject errorAndMessage = response.optJSONObject("data");
            int errorCode = errorAndMessage.optInt("errno");
            String timestamp = errorAndMessage.optString("timestamp");
            String appVersionCode = SysInfo.clientVersionName;
            String appChannel = SysInfo.installChannel;
            String clientModel = Build.MANUFACTURER + "-" + Build.MODEL;
            String clientIdentifier = CommonUtils.getDeviceId(context);
            String deviceLocation = CacheUtil.getLocationString(context);
            // When the location string is exactly "0.0,0.0", a boolean under "location_key" is
            // cached as true. The string itself is still sent unchanged.
            if (deviceLocation.equals("0.0,0.0")) {
                CacheUtil.putCacheBoolean(context, "location_key", true);
            }
            String macAddress = CommonUtils.getMacAddress(context);
            String queryAppId = SysInfo.APP_FLAG;
            String osVersion = String.valueOf(Build.VERSION.SDK_INT);
            String queryOsType = "android";
            String networkType = CommonUtils.getNetworkTypeName(context);

            // Request signature over all parameters, the server timestamp and its errno
            String source = "a=" + appVersionCode + "&c=" + appChannel + "&d=" + clientModel + "&i=" + clientIdentifier + "&l=" + deviceLocation + "&m=" + macAddress + "&n=" + queryAppId + "&o=" + osVersion + "&p=" + queryOsType + "&s=" + networkType + "&t=" + timestamp + errorCode;
            // The errno is appended right after the timestamp with no separator; for example
            // t=12345 and errno 0 give "...&t=123450". The server must build the same string for
            // the signature to match.
            String sign = CommonUtils.sha256Hex(source);

            // The argument order must match requestDeviceIdFromServer. The reply returns to this
            // listener with id 901.
            MasterRankApi.getInstance().requestDeviceIdFromServer(901, this, timestamp, clientIdentifier, macAddress, queryOsType, clientModel, networkType, osVersion, appVersionCode, appChannel, deviceLocation, sign, queryAppId);

            Log.e("TAG","time");
        } else if (requestId == 901) {
            JSONObject response = (JSONObject) ret;
            JSONObject errorAndMessage = response.optJSONObject("data");
            int errorCode = errorAndMessage.optInt("errno");
            if (errorCode == 1) {
                String deviceID = errorAndMessage.optString("errmsg");
                // The id is written to preferences, the external file and SysInfo, so later
                // syncDeviceId calls find matching copies.
                PrefsHelper.getInstance().putString("__vcx__zgv2awnlx2lk__", deviceID);
                saveDeviceId(deviceID);
                SysInfo.serverGeneratedDeviceId = deviceID;
                System.out.println("======" + SysInfo.serverGeneratedDeviceId);
                Logger.logDebug("devid", "Successfully got device id from server");

                //将设备号上传到推送服务器进行保存
                String clientId = PrefsHelper.getInstance().getString(PushManager.pushClientIdKey);
                // The report is also sent when push is enabled but no client id is stored, in
                // which case clientId is passed as it was read.
                if (!TextUtils.isEmpty(clientId) || SysInfo.isPushEnabled()) {
                    MasterRankApi.getInstance().reportDeviceIdToServer(0, clientId, SysInfo.APP_FLAG, deviceID, "android", new ResponseListener() {
                        @Override
                        public boolean onError(int requestId, Object ret, Object arg) {
                            Logger.logError("push", "report device id to server failed!");
                            return true;
                        }

                        @Override
                        public void onSuccess(int requestId, Object ret, Object arg) throws Exception {
                            Logger.logDebug("push", "report device id to server success!");
                        }
                    });

                }

            }
            Log.e("TAG","device");
        }
        // Reached after either branch. Once serverGeneratedDeviceId is set, requestDeviceId
        // returns early anyway, so this mainly allows a retry after a non-success errno.
        canRequest = true;

    }
}
