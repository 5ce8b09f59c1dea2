/*
 * Supplies ImageWatcher with bitmaps through Glide, choosing the source from the url string and
 * the network state. load builds its request on the application context and shows a low-resolution
 * thumbnail first. It then forwards Glide's start, ready and failure events to the watcher's
 * LoadCallback. The activity is used for the path lookup, the network and cache checks, and the
 * failure toast.
 */
package app.lottery.stats

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.common.widget.imagewatcher.ImageWatcher
import com.pelmebex.core.R
import com.pelmebex.core.base.glidemodule.CompressedImageUrl
import com.pelmebex.core.base.glidemodule.OriginalImageUrl
import com.pelmebex.core.util.CacheUtil
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.StorageUtils

internal class ImageWatcherLoader(private val activity: Activity) : ImageWatcher.Loader {

    override fun load(context: Context, url: String, imageWatcher: ImageWatcher.LoadCallback) {
        // 本地路径直接加载；否则 wifi 或开启流量标记时加载原图，其余加载压缩图
        val model: Any? = if (url.contains("/")) {
            // Any url that contains a slash is turned into a uri by StorageUtils instead of being
            // wrapped as a remote image url.
            StorageUtils.getUriFromPath(activity, url)
        } else {
            if (CommonUtils.isWifiConnected(activity)) {
                OriginalImageUrl(url)
            } else {
                // The flow_flag cache entry lets a non-wifi connection still fetch the original
                // image.
                if (CacheUtil.getCacheBoolean(activity, "flow_flag")) {
                    OriginalImageUrl(url)
                } else {
                    CompressedImageUrl(url)
                }
            }
        }
        val glideRequest = Glide.with(DoubleBallApplication.getInstance()).load(model).asBitmap()
        // 0.1f requests a thumbnail at a tenth of the full size, shown until the full bitmap
        // arrives.
        glideRequest.thumbnail(0.1f)
        // RESULT caches the final decoded bitmap on disk rather than the source data.
        glideRequest.diskCacheStrategy(DiskCacheStrategy.RESULT)
        glideRequest.placeholder(R.drawable.img_default)
        glideRequest.error(R.drawable.img_default)
        glideRequest.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap?,
                transition: GlideAnimation<in Bitmap>?
            ) {
                imageWatcher.onResourceReady(resource)
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                imageWatcher.onLoadStarted(placeholder)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                // The toast is shown before the error drawable is passed to the watcher.
                CommonUtils.showToast("加载错误", activity)
                imageWatcher.onLoadFailed(errorDrawable)
            }

        })
    }

}
