/*
 * Base for an image slot that loads a URL with Glide and carries animation transforms, padding and
 * an aspect ratio. setInfo resets the loaded state and the target, then loads the URL held in the
 * key info's fourth field. Subclasses supply the load target through createRequest and react to a
 * blank URL through onEmptyUrl.
 */
package com.pelmebex.kotlin.model.entity

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.view.SuccessCallback

open class ImageHolder {

    protected var info: KeyInfo? = null
        private set
    var startAnim: Transform? = null
    var endAnim: Transform? = null
    var hideAnim: Transform? = null
    var showAnim: Transform? = null
    var padding: Padding? = null
    var isLoaded: Boolean? = false
    var aspectRatio = 1.7777778f
    var bitmap: Bitmap? = null
    var activity: SuccessCallback<Activity>? = null
    var target: com.bumptech.glide.load.resource.drawable.GlideDrawable? = null

    open fun onRecycle() {

    }

    fun setPlaceholder(placeholder: Int) {}

    open fun onEmptyUrl() {
    }

    open fun createRequest(url: String?): com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>? {
        return null
    }

    /**
     * A null or empty URL skips Glide entirely: the holder is marked loaded at once and onEmptyUrl
     * runs. Otherwise the request is bound to the application instance rather than to an activity,
     * and it caches the source data on disk.
     */
    fun loadImage(url: String?) {
        if (TextUtils.isEmpty(url)) {
            isLoaded = true
            onEmptyUrl()
            return
        }
        val request = com.bumptech.glide.Glide.with(DoubleBallApplication.getInstance()).load(url)
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
        request.into(createRequest(url))
    }

    /**
     * Order matters: target and isLoaded are cleared before loading, so the true that loadImage
     * sets for a blank URL is not overwritten afterwards.
     */
    fun setInfo(info: KeyInfo) {
        this.info = info
        this.target = null
        this.isLoaded = false
        loadImage(this.info?.fourth)
    }

    class Padding {
        var left = 0f
        var top = 0f
        var right = 0f
        var bottom = 0f

    }

    class Transform {
        var animationName: String /*动画名称*/ = ""
        var scale /*缩放*/: Float = 0.toFloat()
        var alpha /*透明度*/: Float = 0.toFloat()
        var translationX /*x轴位移*/: Float = 0.toFloat()
        var translationY /*y轴位移*/: Float = 0.toFloat()

    }
}
