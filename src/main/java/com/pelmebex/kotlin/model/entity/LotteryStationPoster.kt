/*
 * Builds a 1080x1920 poster bitmap in four layers: a downloaded background, a second downloaded
 * image, shop text and an optional local photo. It then notifies the activity callback.
 * PosterFactory creates two posters with fixed layout fractions. The Glide target from
 * createRequest stores whichever image arrives, and onEmptyUrl renders only once the background is
 * in image and isLoaded is true. buildPosterView multiplies the fractions kept in the inherited
 * Transform and Padding fields by the canvas size, and onRecycle drops the background and reloads
 * it so the same path runs again.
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
import com.pelmebex.core.util.StorageUtils
import com.pelmebex.kotlin.model.entity.ImageHolder.Padding
import com.pelmebex.kotlin.model.entity.ImageHolder.Transform
import com.pelmebex.view.SuccessCallback

class LotteryStationPoster : ImageHolder() {
    /**
     * A loaded url that contains this string is treated as the background and stored into image.
     */
    var posterUrl: String? = null
    /**
     * Stays null until the background arrives; buildPosterView requires it to be non-null.
     */
    var image: GlideDrawable? = null
    /**
     * Local path of the photo drawn into imageRect; when it is empty or null, that layer is
     * skipped.
     */
    var imagePath: String? = null
    /**
     * left and top are position fractions of canvas width and height, while right and bottom are
     * size fractions (width and height), not edges.
     */
    var imageRect: Padding? = null  //图片坐标信息

    override fun onRecycle() {
        // Clearing image first keeps onEmptyUrl from rendering with the old drawable before the
        // reload delivers a new one.
        image = null
        loadImage(posterUrl)
    }

    //创建通用的Glide加载回调
    override fun createRequest(url: String?): SimpleTarget<GlideDrawable> {
        // One target serves both downloads and tells them apart only by substring matching against
        // the requested url.
        return object : SimpleTarget<GlideDrawable>() {
            override fun onResourceReady(resource: GlideDrawable?, animation: GlideAnimation<in GlideDrawable>?) {
                // info.fourth is checked first, so a url containing both info.fourth and posterUrl
                // goes to target, not image.
                if (!TextUtils.isEmpty(url) && info?.fourth?.let { url!!.contains(it) } == true) {
                    target = resource
                    isLoaded = true
                } else if (!TextUtils.isEmpty(url) && posterUrl?.let { url!!.contains(it) } == true) {
                    image = resource
                }
                // Runs after every arrival, so whichever of the two downloads finishes second
                // triggers the render.
                onEmptyUrl()
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                // Only a failed info.fourth image is tolerated: isLoaded is still set, so the
                // poster renders with an empty white box. A failed background leaves image null,
                // and the poster is never built.
                if (!TextUtils.isEmpty(url) && info?.fourth?.let { url!!.contains(it) } == true) {
                    isLoaded = true
                    onEmptyUrl()
                }
            }
        }
    }

    override fun onEmptyUrl() {
        // image comes from the background download; isLoaded comes from the info.fourth request,
        // whether it succeeded or failed.
        if (image != null && isLoaded!!) {
            buildPosterView()
        }
    }

    /**
     * Renders off screen on a fixed 1080x1920 px canvas. Children are added in order, so later
     * views draw on top of earlier ones.
     */
    fun buildPosterView() {
        val activity = activity ?: return
        // activity is typed SuccessCallback<Activity> and is cast to Activity only to reach the
        // layout inflater.
        val parent = (activity as Activity).layoutInflater.inflate(R.layout.lottery_station_poster_shop, null) as RelativeLayout
        val layoutParams = RelativeLayout.LayoutParams(1080, 1920)
        parent.layoutParams = layoutParams
        // The inflated children are discarded; only the root is reused as the container.
        parent.removeAllViews()
        parent.setBackgroundColor(activity.resources.getColor(R.color.gray2))

        val imageView = ImageView(activity)
        imageView.layoutParams = RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height)
        imageView.setImageDrawable(image!!)
        parent.addView(imageView)

        // padding.right and bottom act as width and height fractions. For the first poster: width
        // 1080*265/1080 = 265 px, height 1920*53/384 = 265 px, top 1920*752/960 = 1504, left 743.
        val padding = this.padding!!

        val addressImageView = ImageView(activity)
        val addressParms = RelativeLayout.LayoutParams((layoutParams.width * padding.right).toInt(), (layoutParams.height * padding.bottom).toInt())
        addressParms.topMargin = (layoutParams.height * padding.top).toInt()
        addressParms.leftMargin = (layoutParams.width * padding.left).toInt()
        addressParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        addressParms.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        addressImageView.layoutParams = addressParms
        addressImageView.setBackgroundColor(activity.resources.getColor(R.color.white))
        // If the info.fourth download failed, target is null and the box stays plain white.
        target?.let {
            addressImageView.setImageDrawable(target)
        } ?: addressImageView.setImageDrawable(null)
        parent.addView(addressImageView)

        //店主
        if (!TextUtils.isEmpty(info?.first)) {
            val shopOwnerTextView = TextView(activity)
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.setMargins((layoutParams.width * startAnim!!.alpha).toInt(), (layoutParams.height * startAnim!!.translationX).toInt(), 0, 0)
            shopOwnerTextView.layoutParams = params
            shopOwnerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, startAnim!!.scale * 3)
            shopOwnerTextView.setTextColor(Color.parseColor(startAnim!!.animationName))
            shopOwnerTextView.text = "店主：" + info!!.first
            parent.addView(shopOwnerTextView)
        }

        //电话
        if (!TextUtils.isEmpty(info?.second)) {
            val telTextView = TextView(activity)
            val telParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            telParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            telParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            telParams.setMargins((layoutParams.width * endAnim!!.alpha).toInt(), (layoutParams.height * endAnim!!.translationX).toInt(), 0, 0)
            telTextView.layoutParams = telParams
            telTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, endAnim!!.scale * 3)
            telTextView.setTextColor(Color.parseColor(endAnim!!.animationName))
            telTextView.text = "电话：" + info!!.second
            parent.addView(telTextView)
        }

        //地址
        if (!TextUtils.isEmpty(info?.third)) {
            val addressTextView = TextView(activity)
            // The id lets the value view below be placed RIGHT_OF this label.
            addressTextView.id = R.id.addressTextView
            val addressTextParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            addressTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addressTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addressTextParams.setMargins((layoutParams.width * hideAnim!!.alpha).toInt(), (layoutParams.height * hideAnim!!.translationX).toInt(), 0, 0)
            addressTextView.layoutParams = addressTextParams
            addressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hideAnim!!.scale * 3)
            addressTextView.setTextColor(Color.parseColor(hideAnim!!.animationName))
            addressTextView.text = "地址："
            parent.addView(addressTextView)

            val addressTextView2 = TextView(activity)
            val addressTextView2Params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            addressTextView2Params.addRule(RelativeLayout.RIGHT_OF, R.id.addressTextView)
            addressTextView2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // The right margin pins the value's right edge at (alpha + translationY)*width. First
            // poster: 1080*(1 - 166/1080 - 550/1080) = 364 px of margin, so the text ends at x 716
            // and wraps there.
            addressTextView2Params.setMargins(0, (layoutParams.height * showAnim!!.translationX).toInt(), (layoutParams.width * (1 - showAnim!!.alpha - showAnim!!.translationY)).toInt(), 0)
            addressTextView2.layoutParams = addressTextView2Params
            addressTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, showAnim!!.scale * 3)
            addressTextView2.setTextColor(Color.parseColor(showAnim!!.animationName))
            addressTextView2.text = info!!.third
            parent.addView(addressTextView2)
        }

        // The photo is stretched with FIT_XY into imageRect, 702x753 px at left 189, top 659 on
        // the first poster. If the bitmap loads as null, the gray background shows instead.
        if (!TextUtils.isEmpty(imagePath)) {
            val imageView = ImageView(activity)
            val params = RelativeLayout.LayoutParams((layoutParams.width * imageRect!!.right).toInt(), (layoutParams.height * imageRect!!.bottom).toInt())
            params.topMargin = (layoutParams.height * imageRect!!.top).toInt()
            params.leftMargin = (layoutParams.width * imageRect!!.left).toInt()
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            imageView.layoutParams = params;
            imageView.setBackgroundColor(activity.resources.getColor(R.color.gray2))
            StorageUtils.loadBitmapFromPath(activity, imagePath!!)?.let {
                imageView.setImageBitmap(it)
            }
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            parent.addView(imageView)
        }

        // The bitmap is stored in the inherited field before success() tells the caller it is
        // ready.
        bitmap = me.kareluo.imaging.core.util.BitmapUtils.viewToBitmap(parent, layoutParams.width, layoutParams.height)
        activity.success()
    }

    /**
     * Produces the fixed set of posters; rendering starts later, once their downloads complete.
     */
    companion object PosterFactory {
        /**
         * 创建海报
         * @param imagePath 本地图片路径
         */
        fun createPosters(activity: SuccessCallback<Activity>, imagePath: String): ArrayList<LotteryStationPoster> {
            val result = ArrayList<LotteryStationPoster>()
            // 0..1 is inclusive, giving exactly two posters. Each is added to result before it is
            // configured, so result holds the configured objects.
            for (i in 0..1) {
                val poster = LotteryStationPoster()
                result.add(poster)
                poster.setPlaceholder(1)
                poster.activity = activity
                poster.imagePath = imagePath
                if (i == 0) {
                    // Layout values are pixel positions on the 1080x1920 canvas written as
                    // fractions; for example, 1506f/1920 becomes a 1506 px top margin in
                    // buildPosterView.
                    poster.posterUrl = AppConfig.getInstance().url("https://p.zhangkongshidai.cn/haibao/2_station_1_0.png")

                    poster.startAnim = Transform()
                    poster.startAnim!!.alpha = 40f / 1080
                    poster.startAnim!!.translationX = 1506f / 1920
                    poster.startAnim!!.scale = 15f
                    poster.startAnim!!.animationName = "#fbd853"

                    poster.endAnim = Transform()
                    poster.endAnim!!.alpha = 40f / 1080
                    poster.endAnim!!.translationX = 1592f / 1920
                    poster.endAnim!!.scale = 15f
                    poster.endAnim!!.animationName = "#fbd853"

                    poster.hideAnim = Transform()
                    poster.hideAnim!!.alpha = 40f / 1080
                    poster.hideAnim!!.translationX = 1678f / 1920
                    poster.hideAnim!!.scale = 15f
                    poster.hideAnim!!.animationName = "#fbd853"

                    poster.showAnim = Transform()
                    poster.showAnim!!.alpha = 166f / 1080
                    // translationY is read only from showAnim, where it sets the width of the
                    // address value column.
                    poster.showAnim!!.translationY = 550f / 1080
                    poster.showAnim!!.translationX = 1678f / 1920
                    poster.showAnim!!.scale = 15f
                    poster.showAnim!!.animationName = "#fbd853"

                    poster.padding = Padding()
                    poster.padding!!.left = 743f / 1080
                    poster.padding!!.right = 265f / 1080
                    // 53/384 equals 265/1920, so this address box is square, 265x265 px.
                    poster.padding!!.bottom = 53f / 384
                    // 752/960 equals 1504/1920, the box's top offset in pixels.
                    poster.padding!!.top = 752f / 960

                    poster.imageRect = Padding()
                    poster.imageRect!!.left = 189f / 1080
                    poster.imageRect!!.right = 702f / 1080
                    poster.imageRect!!.bottom = 753f / 1920
                    poster.imageRect!!.top = 659f / 1920
                } else if (i == 1) {
                    // The second poster differs in its background url, its text color and a few
                    // pixel offsets; for example, its address box starts at top 1575 instead of
                    // 1504.
                    poster.posterUrl = AppConfig.getInstance().url("https://p.zhangkongshidai.cn/haibao/2_station_1_1.png")

                    poster.startAnim = Transform()
                    poster.startAnim!!.alpha = 44f / 1080
                    poster.startAnim!!.translationX = 1508f / 1920
                    poster.startAnim!!.scale = 15f
                    poster.startAnim!!.animationName = "#cc1420"

                    poster.endAnim = Transform()
                    poster.endAnim!!.alpha = 44f / 1080
                    poster.endAnim!!.translationX = 1590f / 1920
                    poster.endAnim!!.scale = 15f
                    poster.endAnim!!.animationName = "#cc1420"

                    poster.hideAnim = Transform()
                    poster.hideAnim!!.alpha = 44f / 1080
                    poster.hideAnim!!.translationX = 1672f / 1920
                    poster.hideAnim!!.scale = 15f
                    poster.hideAnim!!.animationName = "#cc1420"

                    poster.showAnim = Transform()
                    poster.showAnim!!.alpha = 171f / 1080
                    poster.showAnim!!.translationY = 520f / 1080
                    poster.showAnim!!.translationX = 1672f / 1920
                    poster.showAnim!!.scale = 15f
                    poster.showAnim!!.animationName = "#cc1420"

                    poster.padding = Padding()
                    poster.padding!!.left = 749f / 1080
                    poster.padding!!.right = 265f / 1080
                    poster.padding!!.bottom = 53f / 384
                    // 1575/1920 puts this box at top 1575 px, using a height fraction, like the
                    // first poster's 752/960.
                    poster.padding!!.top = 1575f / 1920

                    poster.imageRect = Padding()
                    poster.imageRect!!.left = 169f / 1080
                    poster.imageRect!!.right = 702f / 1080
                    poster.imageRect!!.bottom = 753f / 1920
                    poster.imageRect!!.top = 653f / 1920
                }
            }
            // Both posters come back unrendered; each calls activity.success() separately when its
            // bitmap is ready.
            return result
        }
    }
}
