/*
 * Downloads a file while showing its state in a system notification, then starts the install and,
 * once the matching package appears, offers to launch it. The constructor picks the save directory
 * and file name; if the file is already there it installs at once and marks the task inactive
 * without setting up anything else. Otherwise it builds the notification objects and attaches a
 * listener that turns start, progress, completion and failure into notifications. It uses
 * builder-based notifications on API 14 and later and a custom RemoteViews layout below that.
 * Every post uses the task's notificationId, so each one replaces the last.
 */
package com.pelmebex.core.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelmebex.common.DoubleBallApplication;
import app.lottery.stats.NotificationChannelHelper;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.core.util.SysInfo;

import java.io.File;
import java.text.DecimalFormat;

public class NotificationDownloadTask extends DownloadTask {

    /**
     * Compared with the package in ACTION_PACKAGE_ADDED broadcasts and used to look up the launch
     * intent; set through setPackageName after construction.
     */
    private String packageName;
    private String appName;
    /**
     * Registered on completion and unregistered when the matching package is added.
     */
    private PackageInstallReceiver installReceiver;
    private Context context;
    /**
     * Drawn from the shared counter, so each task posts under its own id and replaces only its own
     * notification; it is also the request code for the install and launch PendingIntents.
     */
    private int notificationId = DownloadListener3.getInstance().nextTaskId();
    /**
     * Created only on API 26 and later and bound to the download channel; every use sits behind
     * the same version check.
     */
    private Notification.Builder builder;
    /**
     * Used in the branches below API 26.
     */
    private NotificationCompat.Builder compatBuilder;
    /**
     * Cleared only when the file already exists at construction, and isActive then returns
     * false.
     */
    private boolean active = true;
    /**
     * True on API 14 and later; chooses between the builder-based notifications and the
     * RemoteViews ones.
     */
    private boolean modernApi;
    private NotificationManager notificationManager;
    private NotificationManagerCompat compatManager;

    public NotificationDownloadTask(Context context, String directoryPath, String url, int taskType) {
        // A null or empty directory falls back to the external cache directory.
        if (TextUtils.isEmpty(directoryPath)) {
            setSaveDir(StorageUtils.getExternalCacheDirPath(context));
        } else {
            setSaveDir(directoryPath);
        }
        setFileName(url);

        // An existing file skips the download: the install starts right away and the method
        // returns before context, the builders, the managers and the listener are set.
        final boolean downloaded = isDownloaded();
        if (downloaded) {
            CommonUtils.installApk(getFile(), context);
            active = false;
            return;
        }

        modernApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        compatBuilder = new NotificationCompat.Builder(context);
        notificationManager = NotificationChannelHelper.INSTANCE.getNotificationManager();
        // The channel has to exist before the builder names it, since on API 26 and later a
        // notification posted to a missing channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.INSTANCE.createDownloadChannel();
            builder = new Notification.Builder(context, "com.pelmebex.wangcai.download");
        }
        this.context = context;
        compatManager = NotificationManagerCompat.from(context);
        // The package data scheme is required because ACTION_PACKAGE_ADDED carries a package: URI,
        // and a filter without that scheme does not match it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        installReceiver = new PackageInstallReceiver();
        // Every notification change is driven from this listener, so notifications appear only for
        // events the task reports.
        addListener(new DownloadListener2() {

            @Override
            public void onFailed(DownloadTask downloadTask) {
                if (modernApi) {
                    NotificationDownloadTask.this.onDownloadFailed();
                } else {
                    showStatusNotification(context, 1, TextUtils.isEmpty(NotificationDownloadTask.this.getAppName()) ? "正在下载" : "正在下载：" + NotificationDownloadTask.this.getAppName(), NotificationDownloadTask.this.getSizeText(), "下载失败");
                }
            }

            @Override
            public void onConnecting(DownloadTask downloadTask) {

            }

            @Override
            public void onStarted(DownloadTask downloadTask) {
                // The start event posts the first notification; on the modern path this also sets
                // the title, icon and ongoing flag that later updates reuse from the builder.
                if (modernApi) {
                    showProgressNotification();
                } else {
                    showNotification(context, NotificationDownloadTask.this.getSizeText(), "正在下载");
                }
            }

            @Override
            public void onCancelled(DownloadTask downloadTask) {
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                // The receiver is registered before the installer starts so the package-added
                // broadcast that follows the install is not missed; below API 11 nothing is
                // registered and no installed notification appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    context.registerReceiver(installReceiver, intentFilter);
                }
                CommonUtils.installApk(new File(getSaveDir(), getFileName()), context);
                if (modernApi) {
                    NotificationDownloadTask.this.showCompletedNotification();
                } else {
                    showStatusNotification(context, 2, TextUtils.isEmpty(NotificationDownloadTask.this.getAppName()) ? "下载完成" : "下载完成：" + NotificationDownloadTask.this.getAppName(), NotificationDownloadTask.this.getSizeText(), "点击安装");
                }
            }

            @Override
            public void onRemoved(DownloadTask downloadTask) {

            }

            @Override
            public void onProgress(DownloadTask downloadTask) {
                // The older path rebuilds the whole layout notification on each progress event
                // instead of updating a builder.
                if (modernApi) {
                    updateProgressNotification();
                } else {
                    showStatusNotification(context, 1, TextUtils.isEmpty(NotificationDownloadTask.this.getAppName()) ? "正在下载" : "正在下载：" + NotificationDownloadTask.this.getAppName(), NotificationDownloadTask.this.getSizeText(), "正在下载");
                }
            }
        });
    }

    /**
     * Reuses the builder state from showProgressNotification, turns off ongoing, removes the bar
     * with setProgress(0, 0, false) and points the tap at an install intent for the file;
     * auto-cancel dismisses it once tapped.
     */
    private void showCompletedNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, createInstallIntent(new File(getSaveDir(), getFileName())), PendingIntent.FLAG_UPDATE_CURRENT);
            builder
                    .setContentTitle(TextUtils.isEmpty(getAppName()) ? "下载完成" : getAppName() + ":下载完成")
                    .setContentText("下载完成,点击安装")
                    .setContentIntent(pendingIntent)
                    .setOngoing(false)
                    .setProgress(0, 0, false)
                    .setAutoCancel(true);
            notificationManager.notify(notificationId, builder.build());
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, createInstallIntent(new File(getSaveDir(), getFileName())), PendingIntent.FLAG_UPDATE_CURRENT);
            compatBuilder
                    .setContentTitle(TextUtils.isEmpty(getAppName()) ? "下载完成" : getAppName() + ":下载完成")
                    .setContentText("下载完成,点击安装")
                    .setContentIntent(pendingIntent)
                    .setOngoing(false)
                    .setProgress(0, 0, false)
                    .setAutoCancel(true);
            notificationManager.notify(notificationId, compatBuilder.build());
        }
    }

    /**
     * Reports megabytes with two decimals: 1572864 of 10485760 bytes gives "1.50M/10.00M", and
     * with no known total (0 or less) only "1.50M" is shown.
     */
    private String getSizeText() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String downloadedStr = decimalFormat.format(getDownloadedSize() / 1024f / 1024f);
        String totalStr = getTotalSize() > 0 ? "/" + decimalFormat.format(getTotalSize() / 1024f / 1024f) + "M" : "";
        return downloadedStr + "M" + totalStr;
    }

    @NonNull
    private Intent createRedirectIntent() {
        final Intent intent = new Intent();
        intent.setAction("com.pelmebex.push.redirect");
        intent.setPackage(SysInfo.packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Uses request code 0, so with FLAG_UPDATE_CURRENT every task shares one PendingIntent for
     * this action.
     */
    private PendingIntent createRedirectPendingIntent() {
        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.pelmebex.push.redirect");
        intent.setPackage(SysInfo.packageName);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns without posting when no package name was set, because the launch intent is looked up
     * by it, or when the package has no launch intent.
     */
    private void showInstalledNotification() {
        if (TextUtils.isEmpty(packageName) || context.getPackageManager().getLaunchIntentForPackage(packageName) == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder
                    .setContentTitle(TextUtils.isEmpty(getAppName()) ? "安装完成" : getAppName())
                    .setContentText("点击启动")
                    .setContentIntent(pendingIntent)
                    .setProgress(0, 0, false)
                    .setAutoCancel(true);
            notificationManager.notify(notificationId, builder.build());
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            compatBuilder
                    .setContentTitle(TextUtils.isEmpty(getAppName()) ? "安装完成" : getAppName())
                    .setContentText("点击启动")
                    .setContentIntent(pendingIntent)
                    .setProgress(0, 0, false)
                    .setAutoCancel(true);
            notificationManager.notify(notificationId, compatBuilder.build());
        }
    }

    /**
     * The title, small icon, content intent and ongoing flag are set only here, so
     * updateProgressNotification, showCompletedNotification and showInstalledNotification depend
     * on onStarted having run this first; the bar starts at 0 of 100.
     */
    private void showProgressNotification() {
        PendingIntent pendingIntent = createRedirectPendingIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setContentTitle(TextUtils.isEmpty(getAppName()) ? "正在下载" : "正在下载：" + getAppName())
                    .setContentText(getSizeText())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(true)
                    .setProgress(100, 0, false)
                    .setSmallIcon(R.drawable.icon)
                    .build();
            // On API 26 and later the default vibration is requested; below it an explicit pattern
            // is set instead.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            notificationManager.notify(notificationId, builder.build());
        } else {
            compatBuilder.setContentTitle(TextUtils.isEmpty(getAppName()) ? "正在下载" : "正在下载：" + getAppName())
                    .setContentText(getSizeText())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(true)
                    .setProgress(100, 0, false)
                    .setVibrate(new long[]{0, 300, 500, 700})
                    .setSmallIcon(R.drawable.icon)
                    .build();
            notificationManager.notify(notificationId, compatBuilder.build());
        }
    }

    /**
     * Moves the bar to the current progress out of 100 and refreshes the size text; the all-zero
     * vibration pattern replaces the one set at start so updates do not vibrate.
     */
    private void updateProgressNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setProgress(100, (int) getProgress(), false)
                    .setContentText(getSizeText())
                    .setVibrate(new long[]{0, 0, 0, 0});
            notificationManager.notify(notificationId, builder.build());
        } else {
            compatBuilder.setProgress(100, (int) getProgress(), false)
                    .setContentText(getSizeText())
                    .setVibrate(new long[]{0, 0, 0, 0});
            notificationManager.notify(notificationId, compatBuilder.build());
        }
    }

    private void onDownloadFailed() {

    }

    public boolean isActive() {
        return active;
    }

    /**
     * A null or empty name makes each title fall back to the generic text without the name.
     */
    public void setAppName(String title) {
        this.appName = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setMessage(String msg) {
    }

    /**
     * Listens for the package-added broadcast after the install starts; handled ensures the
     * installed notification is posted once even if the broadcast repeats.
     */
    public class PackageInstallReceiver extends BroadcastReceiver {

        boolean handled;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String data = intent.getData().getSchemeSpecificPart();
                // Only the package this task installs counts; other packages are ignored and the
                // receiver stays registered.
                if (data.equals(packageName)) {
                    // Unregisters through the outer context, which is the one it was registered
                    // on.
                    NotificationDownloadTask.this.context.unregisterReceiver(installReceiver);
                    if (!handled) {
                        handled = true;
                        if (modernApi) {
                            showInstalledNotification();
                        } else {
                            showStatusNotification(context, 3, "安装完成：" + getAppName(), getSizeText(), "点击启动");
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the start notification for the older path: the custom layout with the size and status
     * text, default sound, vibration and lights, and a tap that opens the redirect action; no
     * progress bar is set here.
     */
    private void showNotification(Context context, String subText, String statusText) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        RemoteViews content = new RemoteViews(context.getPackageName(), R.layout.notification_app_download_layout);
        content.setTextViewText(R.id.sub_text, subText);
        content.setTextViewText(R.id.title_text, TextUtils.isEmpty(getAppName()) ? "正在下载" : "正在下载：" + getAppName());
        content.setTextViewText(R.id.status_text, statusText);

        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.pelmebex.push.redirect");
        intent.setPackage(SysInfo.packageName);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContent(content)
                .setWhen(System.currentTimeMillis())
                .setContent(content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);
        Notification build = mBuilder.build();
        compatManager.notify(notificationId, build);
    }

    /**
     * Builds a layout notification for each status. Status 1 shows the bar at the current progress
     * with the redirect tap, 2 a full bar with the install tap, 3 a full bar with the launch tap
     * and auto-cancel, and 0 only the redirect tap. Every status carries a delete broadcast with
     * request code notificationId + 1.
     */
    private void showStatusNotification(Context context, int status, String title, String subText, String statusText) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        Intent deleteIntent = new Intent("com.pelmebex.action_NOTIFICATION_DELETE");
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, notificationId + 1, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setDeleteIntent(deletePendingIntent);
        RemoteViews content = new RemoteViews(context.getPackageName(), R.layout.notification_app_download_layout);
        content.setTextViewText(R.id.sub_text, subText);
        content.setTextViewText(R.id.title_text, title);
        content.setTextViewText(R.id.status_text, statusText);


        if (status == 0) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, createRedirectIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        } else if (status == 1) {
            content.setProgressBar(R.id.notification_progressbar, 100, (int) getProgress(), false);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, createRedirectIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        }

        if (status == 2) {
            content.setProgressBar(R.id.notification_progressbar, 100, 100, false);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, createInstallIntent(new File(getSaveDir(), getFileName())), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        } else if (status == 3) {
            // Without a package name or its launch intent nothing is posted for status 3.
            if (TextUtils.isEmpty(packageName) || context.getPackageManager().getLaunchIntentForPackage(packageName) == null) return;
            content.setProgressBar(R.id.notification_progressbar, 100, 100, false);
            Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        }

        Notification build = mBuilder.setContent(content).setSmallIcon(R.drawable.icon).build();
        build.contentView = content;
        compatManager.notify(notificationId, build);
    }

    /**
     * Above API 23 a file URI may not leave the app, so the file is shared as a FileProvider
     * content URI under the authority packageName + ".provider" with a read grant, and a provider
     * with that authority must be declared in the manifest; older versions take the plain file
     * URI.
     */
    private Intent createInstallIntent(File destFile) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, SysInfo.packageName + ".provider", destFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(destFile), "application/vnd.android.package-archive");
        }
        return intent;
    }

    /**
     * Collects settings for a task, and build creates the task.
     */
    public static class Builder {
        public String url;
        private int taskType;
        public String packageName;
        public String appName;
        public String extra;
        public String message;
        /**
         * savePath has no setter; if left null, the constructor falls back to the external cache
         * directory.
         */
        public String savePath;
        /**
         * Set by useAppContext or by assigning the field; build passes it straight to the
         * constructor.
         */
        public Context context;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAppName(String appName) {
            // The literal strings "null" and "NULL" become empty, so titles use the generic text
            // instead of showing that word.
            if ("null".equals(appName) || "NULL".equals(appName)) {
                this.appName = "";
            } else {
                this.appName = appName;
            }
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTaskType(int taskType) {
            this.taskType = taskType;
            return this;
        }

        public Builder useAppContext() {
            this.context = DoubleBallApplication.getInstance();
            return this;
        }

        public NotificationDownloadTask build() {
            // The constructor runs before the setters. So if the file already exists, the install
            // starts before the app name and package name are set, and the file name is taken from
            // url before setUrl receives extra.
            final NotificationDownloadTask notificationDownloadTask = new NotificationDownloadTask(context, savePath, url, taskType);
            notificationDownloadTask.setMessage(message);
            notificationDownloadTask.setAppName(appName);
            notificationDownloadTask.setUrl(extra);
            notificationDownloadTask.setPackageName(packageName);
            return notificationDownloadTask;
        }
    }
}
