/*
 * Registers two notification channels on Android O and later, one named 开奖 and one named 下载. Both
 * use default importance and private lockscreen visibility. They differ in that the download
 * channel turns off lights, vibration and sound. The NotificationManager is fetched once from the
 * application instance through a nested holder object.
 */
package app.lottery.stats

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import com.pelmebex.common.DoubleBallApplication

object NotificationChannelHelper {
    val notificationManager: NotificationManager
        get() = NotificationManagerHolder.getManager()

    @RequiresApi(Build.VERSION_CODES.O)
    fun createOpenChannel() {
        val notificationChannel = NotificationChannel(
            "com.pelmebex.wangcai.open",
            "开奖",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(notificationChannel)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createDownloadChannel() {
        val notificationChannel = NotificationChannel(
            "com.pelmebex.wangcai.download",
            "下载",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.enableLights(false)
        notificationChannel.enableVibration(false)
        // A null sound keeps this channel silent even at default importance.
        notificationChannel.setSound(null, null)
        notificationChannel.lightColor = Color.RED
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * The holder object is initialized on first access, so the system service lookup waits until
     * notificationManager is first read.
     */
    private object NotificationManagerHolder {
        private val manager =
            DoubleBallApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        internal fun getManager(): NotificationManager = manager
    }
}
