/*
 * Keeps one ImageWatcher per activity and exposes the last one handed out through the static
 * watcher field. getOrCreateWatcher reuses a cached watcher or builds a new one with a loader tied
 * to that activity. release removes the activity's entry and clears watcher.
 */
package app.lottery.stats

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import com.pelmebex.common.widget.imagewatcher.ImageWatcher
import com.pelmebex.core.R
import java.util.HashMap

object ImageWatcherHelper {

    @SuppressLint("StaticFieldLeak")
    @JvmStatic
    var watcher: ImageWatcher? = null
        private set
    private var watcherMap: HashMap<Context, ImageWatcher?>? = HashMap()

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    @JvmStatic
    fun getOrCreateWatcher(activity: Activity, longClickListener: ImageWatcher.OnPictureLongPressListener): ImageWatcher? {
        // On a cache hit the stored watcher is reused and the new long-press listener is not
        // applied.
        if (watcherMap?.containsKey(activity)!!) {
            watcher = watcherMap?.get(activity)
        } else {
            val builder = ImageWatcher.Builder.with(activity)
            builder.setOffset(0)
            builder.setDefaultImage(R.drawable.default_image)
            builder.setLongClickListener(longClickListener)
            builder.setLoader(ImageWatcherLoader(activity))
            watcher = builder.create()
        }
        watcherMap?.put(activity, watcher)
        return watcher
    }

    fun release(activity: Activity) {
        if (watcherMap != null) {
            watcherMap?.remove(activity)
            // watcher is cleared even when the last returned watcher belongs to another activity.
            watcher = null
        }
    }

}
