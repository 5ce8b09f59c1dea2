/*
 * Draws a horizontal pill-shaped bar whose length is the fraction present of the view's measured
 * width, with number written in white inside its right end. Each onDraw rebuilds the shared path
 * and fills it with paint. Setting present or number does not request a redraw, so new values
 * appear on the next draw pass.
 */
package com.pelmebex.experimentalprediction.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.pelmebex.common.util.BallUtil

class ColumnView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Clamped to 0..1 on assignment, so 1.4 is stored as 1.0 and -0.2 as 0.0.
     */
    var present: Double = 0.0
        set(value) {
            field = if (value > 1) {
                1.0
            } else if (value < 0) {
                0.0
            } else {
                value
            }
        }

    var color = Color.parseColor("#df6969")

    var number = 0

    val path = Path()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@ColumnView.color
        style = Paint.Style.FILL
    }

    val paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = BallUtil.dpToPxFloat(context, 13F)
    }

    constructor(context: Context) : this(context, null)

    val h = BallUtil.dpToPx(context, 23F)
    val padding = BallUtil.dpToPx(context, 10F)
    val radius = BallUtil.dpToPxFloat(context, 12.5F)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var width = (measuredWidth * present)

        val measureText = paintText.measureText(number.toString())
        // The bar is never shorter than the label plus one end cap and padding on both sides. For
        // example, a 20px label, radius 25 and padding 20 lift a 60px bar to 85px.
        if (width < measureText + radius + padding * 2) {
            width = (measureText + radius + padding * 2).toDouble()
        }

        val centerY = (measuredHeight / 2).toFloat()

        path.let {
            it.reset()
            // Two end circles joined by a rectangle between their centres give a capsule 2 *
            // radius tall.
            it.addCircle(radius, centerY, radius, Path.Direction.CW)
            it.addRect(radius, centerY - radius, width.toFloat() - radius, centerY + radius, Path.Direction.CW)
            it.addCircle(width.toFloat() - radius, centerY, radius, Path.Direction.CW)
        }

        canvas?.drawPath(path, paint)

        val fontMetrics = paintText.fontMetrics
        // Ascent is negative and descent positive, so half their sum, negated, is the distance
        // from the vertical centre down to the baseline. Ascent -12 and descent 3 give 4.5.
        val baseline = 0 - (fontMetrics.ascent + fontMetrics.descent) / 2
        val y = (centerY + Math.abs(baseline)).toInt()

        // The label is right-aligned so it ends one cap radius plus padding before the bar's end.
        canvas?.drawText(number.toString(), width.toFloat() - measureText - radius - padding, y.toFloat(), paintText)
    }
}
