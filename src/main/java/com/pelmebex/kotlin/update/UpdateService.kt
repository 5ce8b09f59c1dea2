/*
 * Started service that downloads an update APK and shows its progress. onStartCommand reads the
 * URL, version, expected MD5 and size, notification flag and save path from the Intent, announces
 * progress 0, and hands the download to DownloadManager. Every progress value goes through
 * notifyProgress, which updates an optional notification and sends a "DownloadApk" broadcast plus
 * the floating window's wave bar. At 100 the notification switches to an install action from
 * createInstallIntent, which first checks the file against the expected MD5 and size.
 */
package com.pelmebex.kotlin.update

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import app.network.ApiConstants
import app.lottery.stats.NotificationChannelHelper
import com.lzf.easyfloat.EasyFloat
import com.pelmebex.common.util.AppUpdateHelper
import com.pelmebex.core.R
import com.pelmebex.core.util.FileUtil
import com.pelmebex.core.util.NotificationHelper
import com.pelmebex.core.util.SysInfo
import com.pelmebex.doubleball.EventBus
import com.pelmebex.view.WaveProgressBar
import java.io.File
import java.text.SimpleDateFormat

class UpdateService : Service() {
    private var notificationManager: NotificationManager? = null
    private var showNotification: Boolean = false
    private var remoteViews: RemoteViews? = null
    private var compatBuilder: NotificationCompat.Builder? = null
    private var builder: Notification.Builder? = null
    private var apkUrl: String = ""
    private var versionName: String = ""
    private var savePath: String = ""
    private var fileMd5Online: String = ""
    private var fileSizeOnline: String = ""

    override fun onCreate() {
        super.onCreate()
        // The manager comes from NotificationChannelHelper; the download channel is created only
        // on O and later, where notifications need a channel.
        notificationManager = NotificationChannelHelper.notificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.createDownloadChannel()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Service's default returns START_STICKY, so the system may restart the service with a
        // null intent, which the first branch reports as a failure.
        val returnValue = super.onStartCommand(intent, flags, startId)
        if (intent == null) {
            // Here and in the empty-path branch no notification appears unless one was built
            // earlier, because the builder is only created at progress 0.
            notifyProgress(getString(R.string.update_download_failed), getString(R.string.update_download_failed), -1)
            stopSelf()
        } else {
            apkUrl = intent.getStringExtra("apkUrl") ?: ""
            versionName = intent.getStringExtra("versionName") ?: ""
            fileSizeOnline = intent.getStringExtra("fileSizeOnline") ?: ""
            fileMd5Online = intent.getStringExtra("fileMd5Online") ?: ""
            showNotification = intent.getBooleanExtra("showNoti", false)
            val path = intent.getStringExtra("savePath")
            if (TextUtils.isEmpty(path)) {
                notifyProgress(getString(R.string.update_download_failed), getString(R.string.update_download_failed), -1)
                EventBus.getInstance().post(ApiConstants.downloadFailedAction)
                stopSelf()
            } else {
                savePath = path!!
                // Progress 0 must come before startDownload: it creates the RemoteViews and
                // builder that later updates change.
                notifyProgress(getString(R.string.update_download_start), getString(R.string.update_download_start), 0)
                startDownload()
            }
        }
        return returnValue
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun startDownload() {
        DownloadManager.getInstance()
                .download(apkUrl, savePath, object : DownloadListener2 {
                    override fun onProgress(percent: Int, url: String?) {
                        // Keeps the shared manager's progress in step so other code can read it; a
                        // failure arrives here as -1.
                        DownloadManager.getInstance().setProgress(percent)
                        notifyProgress(getString(R.string.update_download_progressing), getString(R.string.update_download_progressing), percent)
                    }

                    override fun onFinished(bytes: Float, url: String?) {
                        // The service stops itself only here and in the two start-up failure
                        // branches.
                        DownloadManager.getInstance().setProgress(100)
                        notifyProgress(getString(R.string.update_download_finish), getString(R.string.update_download_finish), 100)
                        EventBus.getInstance().post(ApiConstants.downloadSuccessAction)
                        stopSelf()
                    }
                })
    }

    private fun notifyProgress(ticker: String, title: String, progress: Int) {
        buildNotification(ticker, title, progress)
        broadcastProgress(ticker, title, progress)
    }

    private fun broadcastProgress(ticker: String, title: String, progress: Int) {
        // Receivers get the raw value, including -1 for failure and 100 for done; ticker and title
        // are not sent.
        val intent = Intent("DownloadApk")
        intent.putExtra("progress", progress)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The wave bar is updated only if a floating window with this tag exists and holds a
            // WaveProgressBar with id wave.
            EasyFloat.getFloatView(null, "download_float_window")?.let { view ->
                view.findViewById<WaveProgressBar>(R.id.wave)?.let {
                    it.progress = progress

                }
            }
        }
        sendBroadcast(intent)
    }

    private fun buildNotification(ticker: String, title: String, progress: Int) {
        if (!showNotification) {
            return
        }
        // Only progress 0 creates the views and builder; the other branches change the same
        // RemoteViews object, and build() below picks up those changes.
        if (progress == 0) {
            remoteViews = RemoteViews(packageName, R.layout.notification_update)
            val date = SimpleDateFormat("HH:mm").format(System.currentTimeMillis())
            remoteViews.apply {
                this?.setTextViewText(R.id.tv_when_time, date)
                this?.setTextViewText(R.id.tv_content, "${getString(R.string.app_name)}最新版本${versionName}")
                if (NotificationHelper.getInstance().isTitleNearWhite(this@UpdateService)) {
                    this?.setTextColor(R.id.tv_content, Color.WHITE)
                    this?.setTextColor(R.id.tv_progress, Color.WHITE)
                    this?.setTextColor(R.id.tv_when_time, Color.WHITE)
                } else {
                    this?.setTextColor(R.id.tv_content, Color.BLACK)
                    this?.setTextColor(R.id.tv_progress, Color.BLACK)
                    this?.setTextColor(R.id.tv_when_time, Color.BLACK)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = Notification.Builder(this, "com.pelmebex.wangcai.download")
                // In this branch progress is 0, so the content intent is always the empty
                // placeholder until the 100 branch replaces it.
                builder?.setSmallIcon(R.drawable.icon)
                        ?.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.icon))
                        ?.setContent(remoteViews)
                        ?.setAutoCancel(true)
                        ?.setTicker(ticker)
                        ?.setContentIntent(
                                if (progress >= 100) createInstallIntent()
                                else PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT)
                        )
            } else {
                compatBuilder = NotificationCompat.Builder(this)
                compatBuilder?.setSmallIcon(R.drawable.icon)
                        ?.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.icon))
                        ?.setContent(remoteViews)
                        ?.setAutoCancel(true)
                        ?.setTicker(ticker)
                        ?.setContentIntent(
                                if (progress >= 100) createInstallIntent()
                                else PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT)
                        )
            }
        } else if (progress in 1..99) {
            // E.g. 42 shows "42%" and fills the bar to 42 of 100.
            remoteViews?.setTextViewText(R.id.tv_progress, progress.toString() + "%")
            remoteViews?.setProgressBar(R.id.progress, 100, progress, false)
        } else if (progress == 100) {
            // The bar is hidden and the tap action becomes the install intent; building that
            // intent also launches the installer directly.
            remoteViews?.setViewVisibility(R.id.progress, View.GONE)
            remoteViews?.setTextViewText(R.id.tv_content, getString(R.string.app_name))
            remoteViews?.setTextViewText(R.id.tv_progress, "已下载新版本${versionName},点击安装")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder?.setContentIntent(createInstallIntent())
            } else {
                compatBuilder?.setContentIntent(createInstallIntent())
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder?.setProgress(0, 0, false)
        } else {
            compatBuilder?.setProgress(0, 0, false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fixed id of 0 makes each post replace the previous notification instead of adding
            // one.
            builder?.let { notificationManager!!.notify(0, it.build()) }
        } else {
            compatBuilder?.let { notificationManager!!.notify(0, it.build()) }
        }
    }

    /**
     * 创建安装的Intent
     */
    private fun createInstallIntent(): PendingIntent {
        val apkName: String
        // Same name rule as DownloadSink.writeStream, leading slash kept, so this points at the
        // file just written.
        if (apkUrl.lastIndexOf("/") >= 0) {
            apkName = apkUrl.substring(apkUrl.lastIndexOf("/"))
        } else {
            apkName = apkUrl
        }
        val apkFile = File(savePath, apkName)
        val md5Local = FileUtil.md5(apkFile)
        val sizeLocal = "${FileUtil.getFileLength(apkFile)}"
        // Missing expected values or any mismatch return a PendingIntent with an empty Intent;
        // size is compared as text, so e.g. "5242880" must equal the file length string exactly.
        if (TextUtils.isEmpty(fileMd5Online) || TextUtils.isEmpty(fileSizeOnline) || fileMd5Online != md5Local || fileSizeOnline != sizeLocal) {
            return PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val isNewPackageRequired = AppUpdateHelper.isNewPackageRequired()
        // When AppUpdateHelper reports a new package is required, installing is left to
        // installApkCheckPermission and the notification gets the empty placeholder.
        if (isNewPackageRequired) {
            AppUpdateHelper.installApkCheckPermission(this, apkFile.path)
            return PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(
                    FileProvider.getUriForFile(this, SysInfo.packageName + ".provider", apkFile),
                    "application/vnd.android.package-archive"
            )
        } else {
            intent.setDataAndType(
                    Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive"
            )
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // The installer starts right away as well as being attached to the notification; since
        // only buildNotification calls this, nothing is installed here when showNotification is
        // false.
        startActivity(intent)
        return pendingIntent
    }
}
