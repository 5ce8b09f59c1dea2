/*
 * Keeps one shared instance that queues APK downloads with the system DownloadManager and matches
 * each completion broadcast back to its download. download records the caller id and the end
 * reports, then fires the start reports. The receiver that register installs clears both records
 * and fires the end reports only when the download's status is successful. Completion handling
 * runs only after register has been called.
 */
package com.dorvabex.api.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.common.ExecutorHolder;
import com.common.NetworkUtil;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * 下载广告中的应用：用系统下载器下载 apk，开始与完成时上报对应的监测地址
 */
public class AppDownloader {
    private static final AppDownloader instance = new AppDownloader();

    /**
     * End-report URLs keyed by DownloadManager id, removed when that download's completion
     * broadcast arrives.
     */
    private final HashMap<Long, JSONArray> downloadEndReports = new HashMap<>();
    /**
     * Maps caller id to DownloadManager id; while an entry exists, a second download for the same
     * caller id is refused.
     */
    private final SparseArray<Long> runningDownloads = new SparseArray<>();

    public static AppDownloader getInstance() {
        return instance;
    }

    public void register(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Walks backwards so that removeAt does not shift entries still to be checked.
                for (int i = runningDownloads.size() - 1; i >= 0; i--) {
                    if (runningDownloads.valueAt(i) == downloadId) {
                        runningDownloads.removeAt(i);
                    }
                }
                // Removed before the status check, so a failed download drops its end reports.
                JSONArray reports = downloadEndReports.remove(downloadId);
                boolean success = false;
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // Only STATUS_SUCCESSFUL counts; a missing row or a cursor that cannot
                            // move to its first row leaves success false.
                            success = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                    == DownloadManager.STATUS_SUCCESSFUL;
                        }
                    } finally {
                        cursor.close();
                    }
                }
                if (success) {
                    report(reports);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void download(Context context, String url, String title, String packageName,
                         JSONArray downloadStartReports, JSONArray downloadEndReports,
                         JSONArray installStartReports, JSONArray installEndReports,
                         JSONArray openReports, String originalUrl, int id) {
        // An empty url, or a caller id that is already downloading, returns without queueing
        // anything.
        if (TextUtils.isEmpty(url) || runningDownloads.get(id) != null) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved in the app's external downloads folder as packageName.apk, or as id.apk when there
        // is no package name, e.g. 7.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                (TextUtils.isEmpty(packageName) ? String.valueOf(id) : packageName) + ".apk");
        long downloadId = manager.enqueue(request);
        runningDownloads.put(id, downloadId);
        this.downloadEndReports.put(downloadId, downloadEndReports);
        report(downloadStartReports);
    }

    /**
     * Each URL is requested on the shared executor, off the calling thread; a failure is only
     * printed.
     */
    private static void report(final JSONArray urls) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            final String url = urls.optString(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetworkUtil.requestUrlNoRead(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
