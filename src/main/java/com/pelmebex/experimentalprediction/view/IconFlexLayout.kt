/*
 * Shows a row of overlapping round avatars loaded from urls, with a fixed more image at one end.
 * Assigning urls rebuilds every child: the more button is added first, then the avatars in list
 * order. onLayout places children from right to left, so index 0 sits rightmost. Later children
 * are drawn over earlier ones, so the leftmost avatar ends up on top.
 */
package com.pelmebex.experimentalprediction.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelmebex.common.util.BallUtil
import com.pelmebex.core.R
import com.pelmebex.experimentalprediction.ext.clip
import com.pelmebex.experimentalprediction.ext.loadImage

class IconFlexLayout(context: Context, attr: AttributeSet?): LinearLayout(context, attr) {

    constructor(context: Context): this(context, null)

    /**
     * border, space and diameter hold pixels, but their setters take dp and convert it. The
     * negative default space makes neighbours overlap.
     */
    var border = BallUtil.dpToPx(context, 1F)
        set(value) { field = BallUtil.dpToPx(context, value.toFloat()) }
    var space = BallUtil.dpToPx(context, -7F)
        set(value) { field = BallUtil.dpToPx(context, value.toFloat()) }
    var diameter = BallUtil.dpToPx(context, 32F)
        set(value) { field = BallUtil.dpToPx(context, value.toFloat()) }

    var urls: List<String> = ArrayList()
        set(value) {
            // Counts how many circles fit when each takes diameter + space and the last needs no
            // trailing space. With width 200, no padding, diameter 64 and space -14, this gives
            // 186 / 50 = 3. It reads width, so the result depends on the view having been laid
            // out.
            val count = (width + space - paddingLeft - paddingRight) / (diameter + space)
            field = value
            val list = value.toMutableList()
            list.clip(count - 1)
            removeAllViews()
            // reverse followed by asReversed cancel out, so avatars are added in the original list
            // order.
            list.reverse()
            addView(createMoreButton())
            list.asReversed().forEach { urlAdder(it) }
        }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Starts at the right edge of the whole overlapped row. With 3 children, diameter 64 and
        // space -14, x is 164, and the children then span 100..164, 50..114 and 0..64.
        var x = childCount * (diameter + space) + paddingLeft - space
        for (i in 0..childCount-1) {
            val child = getChildAt(i)
            child.layout(x - child.measuredWidth, paddingTop, x, paddingTop + child.measuredHeight)
            x -= child.measuredWidth + space
        }
    }

    private val urlAdder: (String) -> Unit = { url -> addView(createHeadPortraitView(url)) }

    private fun createHeadPortraitView(url: String): ImageView {
        val imageView = object: ImageView(context) {

            // The ring width is read once, when the avatar is created.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = border.toFloat()
            }

            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                canvas?.drawCircle(width / 2F, height / 2F, width / 2F, paint)
            }
        }
        imageView.layoutParams = LinearLayout.LayoutParams(diameter, diameter)
        loadImage(imageView.context, imageView, url)
        return imageView
    }

    private fun createMoreButton(): ImageView {
        val imageView = ImageView(context)
        imageView.layoutParams = LinearLayout.LayoutParams(diameter, diameter)
        imageView.setImageResource(R.drawable.ic_avatar_more)
        return imageView
    }
}
