/*
 * Draws a 1dp dashed vertical line down the horizontal centre of the view. The paint is set up
 * once at construction, and onLayout records the bounds that onDraw reads to get the width and
 * height.
 */
package com.pelmebex.experimentalprediction.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class VerticalDashView : View {

    private val paint = Paint()
    private lateinit var mBounds: Rect

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        //属性初始化
        initPaint()
    }

    @SuppressLint("InlinedApi", "NewApi") private fun initPaint() {
        val d = resources.displayMetrics
        // Renders this view in software; the version check keeps the call off releases below
        // HONEYCOMB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, d)
        val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, d)
        val length = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, d)

        //设置画笔的绘画属性
        paint.color = Color.parseColor("#d8d8d8")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth //画笔宽度
        paint.isAntiAlias = true
        // Dashes and gaps are each 3dp long, starting at phase 0.
        paint.pathEffect = DashPathEffect(floatArrayOf(length, offset), 0f)
        mBounds = Rect()
    }

    override protected fun onDraw(canvas: Canvas) {
        val y = 0f
        // mBounds holds coordinates in the parent, but only differences are used, so x is half the
        // view's width and the line runs its full height. Before the first layout the bounds are
        // all zero.
        canvas.drawLine((mBounds.right - mBounds.left) / 2f, y,
                (mBounds.right - mBounds.left) / 2f,
                y + mBounds.bottom - mBounds.top, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mBounds.left = left
        mBounds.top = top
        mBounds.right = right
        mBounds.bottom = bottom
    }
}
