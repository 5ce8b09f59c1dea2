package com.pelmebex.kotlin.model.entity

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.view.SuccessCallback

/**
 * Open base for image slots. Subclasses supply the request target through createRequest and handle
 * empty URLs through onEmptyUrl.
 */
open class ImageHolder {

    private var info: KeyInfo? = null
    private var startAnim: Transform? = null
    private var endAnim: Transform? = null
    private var hideAnim: Transform? = null
    private var showAnim: Transform? = null
    private var padding: Padding? = null
    /**
     * Nullable flag that becomes true after an empty URL and is reset to false by setInfo before
     * loading.
     */
    private var loaded: Boolean? = false
    /**
     * Default ratio, used until setAspectRatio replaces it.
     */
    private var aspectRatio = 1.7777778f
    private var bitmap: Bitmap? = null
    private var activity: SuccessCallback<Activity>? = null
    private var target: com.bumptech.glide.load.resource.drawable.GlideDrawable? = null

    open fun onRecycle() {

    }

    protected fun getInfo(): KeyInfo? {
        return info
    }

    fun setActivity(activity: SuccessCallback<Activity>?) {
        this.activity = activity
    }

    fun getHideAnim(): Transform? {
        return hideAnim
    }

    fun getActivity(): SuccessCallback<Activity>? {
        return activity
    }

    fun getStartAnim(): Transform? {
        return startAnim
    }

    fun getEndAnim(): Transform? {
        return endAnim
    }

    fun getTarget(): com.bumptech.glide.load.resource.drawable.GlideDrawable? {
        return target
    }

    fun isLoaded(): Boolean? {
        return loaded
    }

    fun getPadding(): Padding? {
        return padding
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    fun getAspectRatio(): Float {
        return aspectRatio
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setHideAnim(hideAnim: Transform?) {
        this.hideAnim = hideAnim
    }

    fun setStartAnim(startAnim: Transform?) {
        this.startAnim = startAnim
    }

    fun setEndAnim(endAnim: Transform?) {
        this.endAnim = endAnim
    }

    fun setPlaceholder(placeholder: Int) {}

    open fun onEmptyUrl() {
    }

    fun setAspectRatio(aspectRatio: Float) {
        this.aspectRatio = aspectRatio
    }

    /**
     * The base returns null. Its result is passed to the request built in loadImage, so subclasses
     * override it to supply one.
     */
    open fun createRequest(url: String?): com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>? {
        return null
    }

    /**
     * A null or empty URL starts no request. It marks the holder loaded and calls onEmptyUrl
     * instead.
     */
    fun loadImage(url: String?) {
        if (TextUtils.isEmpty(url)) {
            loaded = true
            onEmptyUrl()
            return
        }
        val request = com.bumptech.glide.Glide.with(DoubleBallApplication.getInstance()).load(url)
        // DiskCacheStrategy.SOURCE keeps the original downloaded data in the disk cache.
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
        request.into(createRequest(url))
    }

    fun getShowAnim(): Transform? {
        return showAnim
    }

    fun setShowAnim(showAnim: Transform?) {
        this.showAnim = showAnim
    }

    fun setPadding(padding: Padding?) {
        this.padding = padding
    }

    fun setLoaded(loaded: Boolean?) {
        this.loaded = loaded
    }

    fun setTarget(target: com.bumptech.glide.load.resource.drawable.GlideDrawable?) {
        this.target = target
    }

    /**
     * Target and loaded are reset before loadImage because an empty fourth level sets loaded back
     * to true inside it. The fourth level is used as the image URL.
     */
    fun setInfo(info: KeyInfo) {
        this.info = info
        this.target = null
        this.loaded = false
        loadImage(this.info?.getFourth())
    }

    class Padding {
        private var left = 0f
        private var top = 0f
        private var right = 0f
        private var bottom = 0f

        fun getBottom(): Float {
            return bottom
        }

        fun setBottom(bottom: Float) {
            this.bottom = bottom
        }

        fun getLeft(): Float {
            return left
        }

        fun setLeft(left: Float) {
            this.left = left
        }

        fun getTop(): Float {
            return top
        }

        fun setTop(top: Float) {
            this.top = top
        }

        fun getRight(): Float {
            return right
        }

        fun setRight(right: Float) {
            this.right = right
        }

    }

    /**
     * Every value defaults to 0 and the name to an empty string, so an unset Transform has zero
     * scale and alpha.
     */
    class Transform {
        private var animationName: String /*动画名称*/ = ""
        private var scale /*缩放*/: Float = 0.toFloat()
        private var alpha /*透明度*/: Float = 0.toFloat()
        private var translationX /*x轴位移*/: Float = 0.toFloat()
        private var translationY /*y轴位移*/: Float = 0.toFloat()

        fun getAlpha(): Float {
            return alpha
        }

        fun setAlpha(alpha: Float) {
            this.alpha = alpha
        }

        fun getAnimationName(): String {
            return animationName
        }

        fun setAnimationName(animationName: String) {
            this.animationName = animationName
        }

        fun getScale(): Float {
            return scale
        }

        fun setScale(scale: Float) {
            this.scale = scale
        }

        fun getTranslationX(): Float {
            return translationX
        }

        fun setTranslationX(translationX: Float) {
            this.translationX = translationX
        }

        fun getTranslationY(): Float {
            return translationY
        }

        fun setTranslationY(translationY: Float) {
            this.translationY = translationY
        }
    }
}
