/*
 * Builds lottery-station poster bitmaps from three downloaded background slices (top, middle,
 * bottom), the image at info.fourth, and a list of lottery results. Glide callbacks from
 * createRequest store each drawable by matching its URL, then call onEmptyUrl. onEmptyUrl only
 * goes on to buildPoster once all three slices are present and isLoaded is true, which is set when
 * the info.fourth image loads or fails. buildPoster lays out a view tree 1080 pixels wide (a top
 * band with date text, a middle band with one row per LotteryItem, a bottom band with that image
 * and owner, phone and address text), renders it to a bitmap and calls success on the callback.
 * createPosters configures two layout variants, reusing the inherited Padding and Transform fields
 * to hold positions, sizes and colours as fractions of the 1080 width.
 */
package com.pelmebex.kotlin.model.entity

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelmebex.common.lotteryopen.LotteryItem
import com.pelmebex.core.R
import com.pelmebex.core.net.AppConfig
import com.pelmebex.core.view.LotteryResultView3
import com.pelmebex.kotlin.model.entity.ImageHolder.Padding
import com.pelmebex.kotlin.model.entity.ImageHolder.Transform
import com.pelmebex.view.SuccessCallback
import me.kareluo.imaging.core.util.BitmapUtils
import java.text.SimpleDateFormat

class StationPoster : ImageHolder() {
    /**
     * Source URLs for the three background slices; createRequest compares each finished download's
     * URL against these to decide which drawable field it fills.
     */
    var topUrl: String? = null
    var middleUrl: String? = null
    var bottomUrl: String? = null

    /**
     * Loaded slices. A null here keeps onEmptyUrl from building, so all three must arrive before
     * any poster is drawn.
     */
    var topImage: com.bumptech.glide.load.resource.drawable.GlideDrawable? = null
    var middleImage: com.bumptech.glide.load.resource.drawable.GlideDrawable? = null
    var bottomImage: com.bumptech.glide.load.resource.drawable.GlideDrawable? = null

    /**
     * Only bottom is read: it is the slice height as a fraction of the 1080 width, e.g. 1112/1080f
     * gives a top band of about 1112 px.
     */
    var topRatio: Padding? = null
    var bottomRatio: Padding? = null

    /**
     * translationY is the top margin as a fraction of the width, scale times 3 is the text size in
     * px, and animationName is a colour string for Color.parseColor.
     */
    var titleStyle: Transform? = null
    var subtitleStyle: Transform? = null
    /**
     * One row per item is added to the middle band, and the list size also feeds the initial
     * aspectRatio in createPosters.
     */
    var items: ArrayList<LotteryItem>? = null

    /**
     * Gate for building: returns until all three slices exist, then builds only if isLoaded is
     * set. Both the slice callbacks and the info.fourth callback call this, so whichever arrives
     * last triggers buildPoster. isLoaded!! throws if isLoaded is still null when the slices are
     * ready.
     */
    override fun onEmptyUrl() {

        if (topImage == null || middleImage == null || bottomImage == null)
            return

        if (isLoaded!!) {
            buildPoster()
        }
    }

    /**
     * Drops the three drawables and requests each URL again through loadImage, so the poster is
     * rebuilt only after createRequest's callbacks refill them.
     */
    override fun onRecycle() {
        topImage = null
        middleImage = null
        bottomImage = null
        loadImage(topUrl)
        loadImage(middleUrl)
        loadImage(bottomUrl)
    }

    /**
     * Assembles the full poster from the loaded drawables and the style fields. Every style field
     * used with !! (topRatio, bottomRatio, titleStyle, padding, and the Transforms for whichever
     * info texts are present) must be set first, as createPosters does.
     */
    fun buildPoster() {


        if (activity == null)
            return
        // The callback object is cast to Activity, so whatever is passed to createPosters as
        // activity must itself be an Activity, or this throws ClassCastException.
        val act = (activity!! as Activity)

        val parent = act.layoutInflater.inflate(R.layout.lottery_station_poster_num_all, null) as LinearLayout
        parent.setBackgroundColor(act.resources.getColor(R.color.gray2))

        val topBgLayout = act.layoutInflater.inflate(R.layout.lottery_station_poster_shop, null) as RelativeLayout
        // Band height comes from the ratio: poster 0 gives 1080 * (1112/1080f), about 1112 px,
        // after toInt truncation.
        topBgLayout.layoutParams = LinearLayout.LayoutParams(1080, (1080 * topRatio!!.bottom).toInt())
        parent.addView(topBgLayout)

        val topImageView = ImageView(act)
        topImageView.layoutParams = RelativeLayout.LayoutParams(1080, (1080 * topRatio!!.bottom).toInt())
        topImageView.setImageDrawable(topImage!!)
        topBgLayout.addView(topImageView)

        // Today's date, formatted when the poster is built; both title views below show this same
        // text.
        var dateText = SimpleDateFormat("yyyy年MM月dd日").format(System.currentTimeMillis())

        // Only poster variant 0 sets subtitleStyle. Its margin uses titleStyle's translationY plus
        // 6 px on the top and left, so this copy sits slightly offset from the title. Because it
        // is added first, the title is drawn over it.
        if (subtitleStyle != null) {
            val subTitle = TextView(act)
            val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.setMargins(6, (titleStyle!!.translationY * 1080).toInt() + 6, 0, 0)
            subTitle.layoutParams = params
            // Text size is scale times 3 in raw pixels, e.g. 35f gives 105 px.
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleStyle!!.scale * 3)
            subTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            subTitle.setTextColor(Color.parseColor(subtitleStyle!!.animationName))
            subTitle.text = dateText
            topBgLayout.addView(subTitle)
        }

        val mTitle = TextView(act)
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.setMargins(0, (titleStyle!!.translationY * 1080).toInt(), 0, 0)
        mTitle.layoutParams = params
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleStyle!!.scale * 3.0f)
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        mTitle.setTextColor(Color.parseColor(titleStyle!!.animationName))
        mTitle.text = dateText
        topBgLayout.addView(mTitle)

        // The middle band reuses the shop layout. The middle drawable is stretched with FIT_XY to
        // whatever height the rows need, and an 880-wide white column is centred on top of it.
        val lotteryResultLayout = act.layoutInflater.inflate(R.layout.lottery_station_poster_shop, null) as RelativeLayout
        val lotteryResultImageView = ImageView(act)
        lotteryResultImageView.scaleType = ImageView.ScaleType.FIT_XY
        lotteryResultImageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lotteryResultImageView.setImageDrawable(middleImage!!)
        lotteryResultLayout.addView(lotteryResultImageView)

        val totalLayout = act.layoutInflater.inflate(R.layout.lottery_station_poster_total_num, null) as LinearLayout
        val resutlParam = RelativeLayout.LayoutParams(880, RelativeLayout.LayoutParams.MATCH_PARENT)
        resutlParam.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        resutlParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
        totalLayout.layoutParams = resutlParam
        totalLayout.setBackgroundColor(act.resources.getColor(R.color.white))

        //计算期号高度
        var totalHeight = 0
        // Adds one row per item and sums their explicit heights. The middle band is given exactly
        // this height, because rows are not measured before rendering. items!! throws if no list
        // was given.
        items!!.forEach {
            val v = buildItemRow(it)
            totalLayout.addView(v)
            totalHeight += v.layoutParams.height
        }

        lotteryResultLayout.addView(totalLayout)

        lotteryResultLayout.layoutParams = LinearLayout.LayoutParams(1080, totalHeight)
        parent.addView(lotteryResultLayout)
        val bottomLayout = act.layoutInflater.inflate(R.layout.lottery_station_poster_shop, null) as RelativeLayout
        // Overall height is top band plus bottom band plus rows, e.g. 1112 + 325 + 621 = 2058 for
        // poster 0 with three rows of 207 px.
        val param = LinearLayout.LayoutParams(1080, (1080 * topRatio!!.bottom).toInt() + ((1080 * bottomRatio!!.bottom).toInt() + totalHeight))
        parent.layoutParams = param
        bottomLayout.layoutParams = LinearLayout.LayoutParams(param.width, (param.width * bottomRatio!!.bottom).toInt())
        parent.addView(bottomLayout)
        val bottomImageView = ImageView(act)
        bottomImageView.layoutParams = RelativeLayout.LayoutParams(param.width, (param.width * bottomRatio!!.bottom).toInt())
        bottomImageView.setImageDrawable(bottomImage!!)
        bottomLayout.addView(bottomImageView)

        val imageView = ImageView(act)
        // The info.fourth image box takes its width from padding.right, its height from
        // padding.bottom, and its left and top margins from padding.left and padding.top. For
        // poster 0 that is about a 151x151 box at (826, 51) within the bottom band.
        val imageViewParam = RelativeLayout.LayoutParams((param.width * padding!!.right).toInt(), (param.width * padding!!.bottom).toInt())
        imageViewParam.topMargin = (param.width * padding!!.top).toInt()
        imageViewParam.leftMargin = (param.width * padding!!.left).toInt()
        imageViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        imageViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        imageView.layoutParams = imageViewParam
        imageView.setBackgroundColor(act.resources.getColor(R.color.white))
        // When the info.fourth download failed, target stays null and the white box is drawn with
        // no image.
        if (target != null) {
            imageView.setImageDrawable(target!!)
        } else {
            imageView.setImageDrawable(null)
        }
        bottomLayout.addView(imageView)

        // Owner text, shown only when info.first is non-empty. hideAnim.alpha is reused as the
        // left margin fraction and translationY as the top margin fraction, e.g. 86/1080f gives
        // about 86 px.
        if (!TextUtils.isEmpty(info?.first)) {
            val manage = TextView(act)
            val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.setMargins((param.width * hideAnim!!.alpha).toInt(), (param.width * hideAnim!!.translationY).toInt(), 0, 0)
            manage.layoutParams = params
            manage.setTextSize(TypedValue.COMPLEX_UNIT_PX, hideAnim!!.scale * 3)
            manage.setTextColor(Color.parseColor(hideAnim!!.animationName))
            manage.text = "店主：" + info!!.first
            bottomLayout.addView(manage)
        }

        // Phone text uses startAnim the same way, sharing its top offset with the owner line in
        // both variants.
        if (!TextUtils.isEmpty(info?.second)) {
            val phone = TextView(act)
            val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.setMargins((param.width * startAnim!!.alpha).toInt(), (param.width * startAnim!!.translationY).toInt(), 0, 0)
            phone.layoutParams = params
            phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, startAnim!!.scale * 3)
            phone.setTextColor(Color.parseColor(startAnim!!.animationName))
            phone.text = "电话：" + info!!.second
            bottomLayout.addView(phone)
        }

        // Address label and value. The label gets a fixed id so the value can be placed RIGHT_OF
        // it.
        if (!TextUtils.isEmpty(info?.third)) {
            val addrst = TextView(act)
            addrst.id = R.id.addressTextView
            val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.setMargins((param.width * showAnim!!.alpha).toInt(), (param.width * showAnim!!.translationY).toInt(), 0, 0)
            addrst.layoutParams = params
            addrst.setTextSize(TypedValue.COMPLEX_UNIT_PX, showAnim!!.scale * 3)
            addrst.setTextColor(Color.parseColor(showAnim!!.animationName))
            addrst.text = "地址："
            bottomLayout.addView(addrst)

            val addr = TextView(act)
            val params1 = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params1.addRule(RelativeLayout.RIGHT_OF, R.id.addressTextView)
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // The right margin is 1 - alpha - translationX of the width. For poster 0 that is 1080
            // - 170 - 640, about 270 px, which bounds how far the address text can extend.
            params1.setMargins(0, (param.width * endAnim!!.translationY).toInt(), (param.width * (1 - endAnim!!.alpha - endAnim!!.translationX)).toInt(), 0)
            addr.layoutParams = params1
            addr.setTextSize(TypedValue.COMPLEX_UNIT_PX, endAnim!!.scale * 3)
            addr.setTextColor(Color.parseColor(endAnim!!.animationName))
            addr.text = info!!.third
            bottomLayout.addView(addr)
        }

        // Replaces the estimate from createPosters with the real height over 1080, e.g. 2058/1080
        // ≈ 1.906.
        aspectRatio = param.height.toFloat() / 1080
        // Renders the unattached view tree at the computed size, so the explicit LayoutParams
        // sizes above determine the result.
        bitmap = BitmapUtils.viewToBitmap(parent, param.width, param.height)
        activity!!.success()
    }

    /**
     * Builds one result row 880 px wide. Its height is itemHeight - 68 plus the measured result
     * height, e.g. 175 - 68 + 100 = 207 px when the result view measures 100.
     */
    fun buildItemRow(item: LotteryItem): RelativeLayout {
        val act = (activity!! as Activity)
        val relativeLayout = act.layoutInflater.inflate(R.layout.lottery_station_poster_num, null) as RelativeLayout
        relativeLayout.setBackgroundColor(act.resources.getColor(R.color.white))

        val lotteryName = relativeLayout.findViewById<TextView>(R.id.topView)
        // Header text is the lottery name, then the issue number with its period suffix.
        lotteryName.text = "${item.latestResult.config.name} ${item.latestResult.issue}期"
        lotteryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42f)

        val lotteryResult = relativeLayout.findViewById<LotteryResultView3>(R.id.lotteryResult)
        lotteryResult.setDEFAULT_BALL_TEXT_SIZE(12)
        lotteryResult.setDEFAULT_HORIZONTAL_CELL_SPACING(7)
        lotteryResult.setDEFAULT_CELLS_SIZE(23)
        lotteryResult.setBALL_TEXT_BOLD(false)
        lotteryResult.setLotteryResult(item.latestResult)
        // The measured height depends on the cell and text sizes set just above, so those setters
        // must run before this call.
        val resultHeight = lotteryResult.computeMeasuredHeight(880)

        relativeLayout.layoutParams = RelativeLayout.LayoutParams(880, itemHeight - 34 * 2 + resultHeight)

        return relativeLayout
    }

    /**
     * Each request gets its own target that remembers its url, and completion is routed by
     * comparing that url against info.fourth first, then the three slice URLs.
     */
    override fun createRequest(url: String?) =
            object : com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                override fun onResourceReady(resource: com.bumptech.glide.load.resource.drawable.GlideDrawable?, transition: com.bumptech.glide.request.animation.GlideAnimation<in com.bumptech.glide.load.resource.drawable.GlideDrawable>?) {
                    when {
                        // The info.fourth image sets target and isLoaded, then returns after its
                        // own onEmptyUrl call so the shared call below does not run twice.
                        !TextUtils.isEmpty(url) && url.equals(info?.fourth) -> {
                            target = resource
                            isLoaded = true
                            onEmptyUrl()
                            return
                        }
                        !TextUtils.isEmpty(url) && url.equals(topUrl) -> {
                            topImage = resource
                        }
                        !TextUtils.isEmpty(url) && url.equals(middleUrl) -> {
                            middleImage = resource
                        }
                        !TextUtils.isEmpty(url) && url.equals(bottomUrl) -> {
                            bottomImage = resource
                        }
                    }
                    // Runs after any slice arrives; builds only once all three slices and isLoaded
                    // are in place.
                    onEmptyUrl()
                }

                // Only a failure of the info.fourth URL is handled: it still marks isLoaded so the
                // poster can build without that image. A failed slice leaves its drawable null,
                // and onEmptyUrl keeps returning early.
                override fun onLoadFailed(e: Exception?, drawable: Drawable?) {
                    super.onLoadFailed(e, drawable)
                    when {
                        !TextUtils.isEmpty(url) && url.equals(info?.fourth) -> {
                            isLoaded = true
                            onEmptyUrl()
                        }
                    }
                }

            }


    companion object {
        /**
         * Base row height used both by buildItemRow and by the initial aspectRatio estimate in
         * createPosters.
         */
        private var itemHeight = 175

        /**
         * Always returns two posters sharing the same callback and item list. They differ only in
         * slice URLs and layout fractions, with design pixel values divided by 1080f to become
         * width fractions. list!! throws if list is null.
         */
        fun createPosters(activity: SuccessCallback<Activity>?, list: ArrayList<LotteryItem>?): ArrayList<StationPoster> {
            val posters = ArrayList<StationPoster>()
            repeat(2) {
                val poster = StationPoster()
                posters.add(poster)
                poster.setPlaceholder(2)
                poster.activity = activity
                poster.items = list

                if (it == 0) {
                    poster.topUrl = AppConfig.getInstance().url("https://p.poster-assets.example/haibao/2_station_2_0_top.png")
                    poster.middleUrl = AppConfig.getInstance().url("https://p.poster-assets.example/haibao/2_station_2_0_middle.png")
                    poster.bottomUrl = AppConfig.getInstance().url("https://p.poster-assets.example/haibao/2_station_2_0_bottom.png")

                    poster.topRatio = Padding().also {
                        it.bottom = 1112 / 1080f
                    }
                    poster.bottomRatio = Padding().also {
                        it.bottom = 325 / 1080f
                    }
                    // Initial estimate from the base row height, e.g. three items give (525 + 1112
                    // + 325)/1080 ≈ 1.817. buildPoster later overwrites it with the real ratio.
                    poster.aspectRatio = (getItemHeight() * list!!.size + 1112 + 325) / 1080f

                    poster.titleStyle = Transform().also {
                        it.translationY = 620 / 1080f
                        it.scale = 35f
                        it.animationName = "#fac300"
                    }
                    poster.subtitleStyle = Transform().also {
                        it.translationY = 620 / 1080f
                        it.scale = 35f
                        it.animationName = "#6c1c04"
                    }
                    poster.hideAnim = Transform().also {
                        it.alpha = 86 / 1080f
                        it.translationY = 64 / 1080f
                        it.scale = 13f
                        it.animationName = "#ffffff"
                    }
                    poster.startAnim = Transform().also {
                        it.alpha = 406 / 1080f
                        it.translationY = 64 / 1080f
                        it.scale = 13f
                        it.animationName = "#ffffff"
                    }
                    poster.showAnim = Transform().also {
                        it.alpha = 86 / 1080f
                        it.translationY = 126 / 1080f
                        it.scale = 13f
                        it.animationName = "#ffffff"
                    }
                    poster.endAnim = Transform().also {
                        it.alpha = 170 / 1080f
                        it.translationX = 640 / 1080f
                        it.translationY = 126 / 1080f
                        it.scale = 13f
                        it.animationName = "#ffffff"
                    }
                    poster.padding = Padding().also {
                        it.left = 826 / 1080f
                        it.right = 151 / 1080f
                        it.bottom = 151 / 1080f
                        it.top = 51 / 1080f
                    }
                } else if (it == 1) {
                    poster.topUrl = AppConfig.getInstance().url("https://p.poster-assets.example/haibao/2_station_2_1_top.png")
                    poster.middleUrl = AppConfig.getInstance().url("https://p.poster-assets.example/haibao/2_station_2_1_middle.png")
                    poster.bottomUrl = AppConfig.getInstance().url("https://p.poster-assets.example/haibao/2_station_2_1_bottom.png")

                    poster.topRatio = Padding().also {
                        it.bottom = 984 / 1080f
                    }
                    poster.bottomRatio = Padding().also {
                        it.bottom = 470 / 1080f
                    }
                    poster.aspectRatio = (getItemHeight() * list!!.size + 984 + 470) / 1080f

                    poster.titleStyle = Transform().also {
                        it.translationY = 796 / 1080f
                        it.scale = 29f
                        it.animationName = "#ffffff"
                    }
                    poster.hideAnim = Transform().also {
                        it.alpha = 82 / 1080f
                        it.translationY = 215 / 1080f
                        it.scale = 13f
                        it.animationName = "#ffffff"
                    }
                    poster.startAnim = Transform().also {
                        it.alpha = 406 / 1080f
                        it.translationY = 215 / 1080f
                        it.scale = 13f
                        it.animationName = "#ffffff"
                    }
                    poster.showAnim = Transform().also {
                        it.alpha = 82 / 1080f
                        it.translationY = 280 / 1080f
                        it.scale = 13f
                        it.animationName = "#ffffff"
                    }
                    poster.endAnim = Transform().also {
                        it.alpha = 168 / 1080f
                        it.translationX = 610 / 1080f
                        it.translationY = 280 / 1080f
                        it.scale = 13f
                        it.animationName = "#ffffff"
                    }
                    poster.padding = Padding().also {
                        it.left = 839 / 1080f
                        it.right = 180 / 1080f
                        it.bottom = 180 / 1080f
                        it.top = 212 / 1080f
                    }
                }
            }

            return posters
        }

        /**
         * Read-only access to the shared base row height.
         */
        fun getItemHeight() = itemHeight
    }
}
