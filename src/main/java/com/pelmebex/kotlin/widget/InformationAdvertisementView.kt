/*
 * A RelativeLayout that inflates an ad-message layout into itself on every constructor path. It
 * then sizes content to the screen width minus two 15dp margins, with height at a 607:1080 ratio.
 */
package com.pelmebex.kotlin.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.core.util.CommonUtils

class InformationAdvertisementView : RelativeLayout {
    constructor(context: Context) : super(context) {
        setupView(context)
    }



    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        setupView(context)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        setupView(context)
    }

    private var contentWidth: Int = 0

    fun setupView(context: Context) {
        val view = View.inflate(context, R.layout.item_information_ad_message_layout, this)
        val regionImage = view.findViewById<ImageView>(R.id.img_poster)
        val forecastTensText = view.findViewById<TextView>(R.id.ad_type)
        val previousText = view.findViewById<TextView>(R.id.title)
        val tensText = view.findViewById<TextView>(R.id.name)

        // The context must be an Activity, or this cast throws. For example, a 1080px-wide screen
        // with 15dp equal to 45px gives 1080 − 45 − 45 = 990.
        contentWidth = (CommonUtils.getScreenWidth(context as Activity) - ResourceUtil.getDimenById(R.dimen.dimens_15_dp) - ResourceUtil.getDimenById(R.dimen.dimens_15_dp)).toInt()
        // Integer math: 990 * 607 / 1080 = 600930 / 1080 = 556.
        val contentHeight = contentWidth * 607 / 1080

    }
}
