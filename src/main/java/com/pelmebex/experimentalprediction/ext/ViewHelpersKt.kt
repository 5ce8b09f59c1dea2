/*
 * Shared helpers for null-tolerant list checks, in-place list truncation, Glide image loading and
 * chainable SpannableString styling; the span helpers change the receiver and return it.
 */
package com.pelmebex.experimentalprediction.ext

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.common.util.StringUtil
import com.pelmebex.core.R
import com.pelmebex.core.base.glidemodule.GlideImageTransform
import com.pelmebex.core.base.glidemodule.GlideUrlModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.Target

fun <E> isEmpty(list: List<E>?): Boolean {
    // A null list counts as empty.
    return list?.isEmpty() ?: true
}

/**
 * Because isEmpty returns true for null, this returns false for a null list.
 */
fun <E> isNotEmpty(list: List<E>?): Boolean {
    return !isEmpty(list)
}

/**
 * Removes every element after the first [targetCount] ones.
 */
fun <T> MutableList<T>.clip(targetCount: Int) {
    if (this.size > targetCount) {
        var size = this.size
        var index = 0
        // Each removal steps index back so the loop revisits the slot the next element shifted
        // into. Example: size 5 and targetCount 3 remove at index 3 twice, leaving 3 items; a
        // targetCount of 0 or less empties the list.
        while (index < size) {
            if (index >= targetCount) {
                this.removeAt(index)
                size--
                index--
            }
            index++
        }
    }
}

fun loadImage(context: Context, view: ImageView, url: String): Target<GlideDrawable> {
    // An empty url or the literal text null gets a plain empty model instead of a GlideUrlModel.
    val model: Any = if (StringUtil.isEmptyString(url) or ("null" == url)) "" else GlideUrlModel(url)

    // The request is bound to the application instance, not to the passed context, which only
    // feeds the transform.
    return Glide.with(DoubleBallApplication.getInstance())
            .load(model)
            .apply {
                dontAnimate()
                placeholder(R.drawable.icon_1)
                error(R.drawable.icon_1)
                centerCrop()
                bitmapTransform(GlideImageTransform(context, false))
            }
            .into(view)
}

fun SpannableString.clolor(start: Int, end: Int, color: Int): SpannableString {
    setSpan(ForegroundColorSpan(color),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun SpannableString.clickSpanDefault(context: Context, start: Int, click: (View) -> Unit): SpannableString {
    // Both spans cover exactly four characters from start, so start + 4 must not exceed the text
    // length or setSpan throws.
    setSpan(RelativeSizeSpan(1.1f), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setSpan(object : ClickableSpan() {

        override fun onClick(view: View) {
            click(view)
        }

        override fun updateDrawState(ds: TextPaint) {
            // The colour and the underline are set after the default link styling, so they
            // override it.
            super.updateDrawState(ds)
            ds.setColor(Color.rgb(42, 148, 237))
            ds.isUnderlineText = false
        }
    }, start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    return this
}
