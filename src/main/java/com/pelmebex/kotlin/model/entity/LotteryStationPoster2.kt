/*
 * Renders a 1080×1920 lottery-station share poster. Two Glide loads deliver a background image and
 * the image at info.fourth, and once both have settled buildPoster stacks four things into a view:
 * the background, that image in a white box, and the owner, phone and address texts. It then turns
 * the view into bitmap and calls success on activity. Positions, sizes and colors come from
 * fractions held in padding and the four Transform fields, which createPosters fills for three
 * preset layouts.
 */
package com.pelmebex.kotlin.model.entity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.pelmebex.core.R
import com.pelmebex.core.net.AppConfig
import com.pelmebex.view.SuccessCallback

class LotteryStationPoster2 : ImageHolder() {

    /**
     * Background image URL; only a resource loaded for exactly this URL is kept in poster.
     */
    var posterUrl: String? = null
    /**
     * Background drawable: null until its load succeeds and cleared again by onRecycle, and
     * buildPoster runs only while it is non-null.
     */
    var poster: GlideDrawable? = null

    /**
     * Each request keeps its own url, so the callback tells the two loads apart by comparing it
     * with info.fourth and posterUrl; an empty url matches neither.
     */
    override fun createRequest(url: String?): SimpleTarget<GlideDrawable> = object : SimpleTarget<GlideDrawable>() {
        override fun onResourceReady(resource: GlideDrawable?, transition: GlideAnimation<in GlideDrawable>?) {
            if (!TextUtils.isEmpty(url) && url.equals(info?.fourth)) {
                target = resource
                isLoaded = true
                onEmptyUrl()
            } else {
                // A resource for any other URL is dropped, but onEmptyUrl still runs, so a
                // background that arrives after the info.fourth image triggers the build.
                if (!TextUtils.isEmpty(url) && url.equals(posterUrl)) {
                    poster = resource
                }
                onEmptyUrl()
            }
        }

        override fun onLoadFailed(exception: Exception?, drawable: Drawable?) {
            super.onLoadFailed(exception, drawable)
            // A failed info.fourth load still sets isLoaded, so the poster is built without a new
            // target and that slot shows only its white background; a failed background load
            // leaves poster null and nothing is built.
            if (!TextUtils.isEmpty(url) && url.equals(info?.fourth)) {
                isLoaded = true
                onEmptyUrl()
            }
        }
    }

    /**
     * Join point of the two loads: whichever callback settles second finds poster set and isLoaded
     * true and builds. isLoaded must be non-null by then, since !! throws otherwise.
     */
    override fun onEmptyUrl() {
        if (poster != null) {
            if (isLoaded!!) {
                buildPoster()
            }
        }
    }

    /**
     * Drops the cached background and requests posterUrl again; until that resource returns,
     * onEmptyUrl cannot build.
     */
    override fun onRecycle() {
        poster = null
        loadImage(posterUrl)
    }

    fun buildPoster() {
        // Without activity nothing is built and success is never called; the callback object must
        // also be an Activity, or the cast throws ClassCastException.
        val callback = activity ?: return
        val act = callback as Activity

        val layout = act.layoutInflater.inflate(R.layout.lottery_station_poster_shop, null) as RelativeLayout
        // Fixed 1080×1920 px canvas; every fraction below is multiplied by these sides, so
        // changing them scales all offsets together.
        val layoutParams = RelativeLayout.LayoutParams(1080, 1920)
        layout.layoutParams = layoutParams
        // Children inflated from the layout are cleared, leaving only its root as the container.
        layout.removeAllViews()
        layout.setBackgroundColor(act.resources.getColor(R.color.gray2))

        // 生成背景图
        val imageView = ImageView(act)
        imageView.layoutParams = RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height)
        imageView.setImageDrawable(poster!!)
        layout.addView(imageView)

        // 生成二维码
        val qr = ImageView(act)
        // padding.right and padding.bottom are the slot's width and height fractions, and left and
        // top are its offsets; for preset 0 this gives a 408×408 px box at 336 px from the left
        // and 1009 px from the top.
        val qrLayoutParams = RelativeLayout.LayoutParams((layoutParams.width * padding!!.right).toInt(), (layoutParams.height * padding!!.bottom).toInt())
        qrLayoutParams.setMargins((layoutParams.width * padding!!.left).toInt(), (layoutParams.height * padding!!.top).toInt(), 0, 0)
        qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        qr.layoutParams = qrLayoutParams
        qr.setBackgroundColor(act.resources.getColor(R.color.white))
        qr.setImageDrawable(target)
        layout.addView(qr)

        if (!info?.first.isNullOrEmpty()) {
            // 店主
            val phone = TextView(act)
            val phoneParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            phoneParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            phoneParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // startAnim.alpha is the x fraction, translationX the y fraction, scale times 3 the
            // text size in px, and animationName a color string for Color.parseColor, which throws
            // on a malformed value; preset 0 puts this text at 80, 1572 with 45 px text.
            phoneParams.setMargins((layoutParams.width * startAnim!!.alpha).toInt(), (layoutParams.height * startAnim!!.translationX).toInt(), 0, 0)
            phone.layoutParams = phoneParams
            phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, startAnim!!.scale.times(3))
            phone.setTextColor(Color.parseColor(startAnim!!.animationName))
            phone.text = "店主：${info!!.first}"
            layout.addView(phone)
        }

        if (!info?.second.isNullOrEmpty()) {
            // 电话
            val phone = TextView(act)
            val phoneParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            phoneParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            phoneParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // endAnim uses the same mapping; in preset 2 its x fraction of 0.4648148 puts the
            // phone at 502 px, on the same row as the owner at 74 px.
            phoneParams.setMargins((layoutParams.width * endAnim!!.alpha).toInt(), (layoutParams.height * endAnim!!.translationX).toInt(), 0, 0)
            phone.layoutParams = phoneParams
            phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, endAnim!!.scale.times(3))
            phone.setTextColor(Color.parseColor(endAnim!!.animationName))
            phone.text = "电话：${info!!.second}"
            layout.addView(phone)
        }
        if (!info?.third.isNullOrEmpty()) {
            // title
            val titleTextView = TextView(act)
            val titleParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // The margins set on the next line still take effect because the view keeps this same
            // params object.
            titleTextView.layoutParams = titleParams
            titleParams.setMargins((layoutParams.width * hideAnim!!.alpha).toInt(), (layoutParams.height * hideAnim!!.translationX).toInt(), 0, 0)
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hideAnim!!.scale.times(3))
            titleTextView.setTextColor(Color.parseColor(hideAnim!!.animationName))
            titleTextView.text = "地址："
            // The id lets the address view below be placed RIGHT_OF this label.
            titleTextView.id = R.id.addressTextView
            layout.addView(titleTextView)

            // 地址
            val addressView = TextView(act)
            addressView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            val params = addressView.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.RIGHT_OF, R.id.addressTextView)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // The top margin reuses showAnim.translationX, which equals hideAnim.translationX in
            // all three presets, so the address shares the label's row. The right margin is width
            // × (1 − alpha − translationY), about 80 px for preset 0, and it bounds how far the
            // address runs before wrapping.
            params.setMargins(0, (layoutParams.height * showAnim!!.translationX).toInt(), (layoutParams.width * (1 - showAnim!!.alpha - showAnim!!.translationY)).toInt(), 0)
            addressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, showAnim!!.scale.times(3))
            addressView.setTextColor(Color.parseColor(showAnim!!.animationName))
            addressView.text = info!!.third
            layout.addView(addressView)
        }

        // Renders the finished layout at the canvas size into bitmap before the callback is
        // notified.
        bitmap = me.kareluo.imaging.core.util.BitmapUtils.viewToBitmap(layout, layoutParams.width, layoutParams.height)
        callback.success()
    }

    companion object PosterFactory {
        /**
         * Builds three posters in fixed order, one preset per index, all sharing the given
         * callback; with a null callback their buildPoster returns early.
         */
        fun createPosters(callback: SuccessCallback<Activity>?): ArrayList<LotteryStationPoster2> {
            val images = ArrayList<LotteryStationPoster2>()
            for (i in 0..2) {
                val image = LotteryStationPoster2()
                images.add(image)
                image.setPlaceholder(0)
                image.activity = callback
                when (i) {
                    0 -> {
                        // Each preset has its own background URL passed through AppConfig, and a
                        // single text color used for all three text blocks.
                        image.posterUrl = AppConfig.getInstance().url("https://p.posters.example/haibao/3_station_0_0.png")
                        image.startAnim = Transform()
                        image.startAnim?.alpha = 0.074074075f
                        image.startAnim?.translationX = 0.81875f
                        image.startAnim?.scale = 15f
                        image.startAnim?.animationName = "#fff000"
                        image.endAnim = Transform()
                        image.endAnim?.alpha = 0.074074075f
                        image.endAnim?.translationX = 0.859375f
                        image.endAnim?.scale = 15f
                        image.endAnim?.animationName = "#fff000"
                        image.hideAnim = Transform()
                        image.hideAnim?.alpha = 0.074074075f
                        image.hideAnim?.translationX = 0.9f
                        image.hideAnim?.scale = 15f
                        image.hideAnim?.animationName = "#fff000"
                        image.showAnim = Transform()
                        image.showAnim?.alpha = 0.25925925f
                        image.showAnim?.translationY = 0.6666667f
                        image.showAnim?.translationX = 0.9f
                        image.showAnim?.scale = 15f
                        image.showAnim?.animationName = "#fff000"
                        image.padding = Padding()
                        image.padding?.left = 0.31111112f
                        image.padding?.right = 0.37777779f
                        image.padding?.bottom = 0.2125f
                        image.padding?.top = 0.52552086f
                    }
                    1 -> {
                        image.posterUrl = AppConfig.getInstance().url("https://p.posters.example/haibao/3_station_0_1.png")
                        image.startAnim = Transform()
                        image.startAnim?.alpha = 0.042592593f
                        image.startAnim?.translationX = 0.78229165f
                        image.startAnim?.scale = 12f
                        image.startAnim?.animationName = "#fcae00"
                        image.endAnim = Transform()
                        image.endAnim?.alpha = 0.09259259f
                        image.endAnim?.translationX = 0.821875f
                        image.endAnim?.scale = 12f
                        image.endAnim?.animationName = "#fcae00"
                        image.hideAnim = Transform()
                        image.hideAnim?.alpha = 0.25f
                        image.hideAnim?.translationX = 0.86145836f
                        image.hideAnim?.scale = 12f
                        image.hideAnim?.animationName = "#fcae00"
                        image.showAnim = Transform()
                        image.showAnim?.alpha = 0.3425926f
                        image.showAnim?.translationY = 0.625f
                        image.showAnim?.translationX = 0.86145836f
                        image.showAnim?.scale = 12f
                        image.showAnim?.animationName = "#fcae00"
                        image.padding = Padding()
                        image.padding?.left = 0.30555555f
                        image.padding?.right = 0.37777779f
                        image.padding?.bottom = 0.2125f
                        image.padding?.top = 0.5171875f
                    }
                    2 -> {
                        image.posterUrl = AppConfig.getInstance().url("https://p.posters.example/haibao/3_station_0_2.png")
                        image.startAnim = Transform()
                        image.startAnim?.alpha = 0.06851852f
                        image.startAnim?.translationX = 0.85f
                        image.startAnim?.scale = 12f
                        image.startAnim?.animationName = "#704700"
                        image.endAnim = Transform()
                        image.endAnim?.alpha = 0.4648148f
                        image.endAnim?.translationX = 0.85f
                        image.endAnim?.scale = 12f
                        image.endAnim?.animationName = "#704700"
                        image.hideAnim = Transform()
                        image.hideAnim?.alpha = 0.06851852f
                        image.hideAnim?.translationX = 0.89166665f
                        image.hideAnim?.scale = 12f
                        image.hideAnim?.animationName = "#704700"
                        image.showAnim = Transform()
                        image.showAnim?.alpha = 0.18518518f
                        image.showAnim?.translationY = 0.7462963f
                        image.showAnim?.translationX = 0.89166665f
                        image.showAnim?.scale = 12f
                        image.showAnim?.animationName = "#704700"
                        image.padding = Padding()
                        image.padding?.left = 0.31111112f
                        image.padding?.right = 0.37777779f
                        image.padding?.bottom = 0.2125f
                        image.padding?.top = 0.54114586f
                    }
                }
            }
            return images
        }
    }

}
