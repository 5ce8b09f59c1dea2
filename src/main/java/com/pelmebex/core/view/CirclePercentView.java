/*
 * Draws a grey ring with a red arc covering a fraction of it, clockwise from the top, plus a small
 * label and the whole percentage in the centre. Nothing is drawn until setPercent supplies a value
 * of 0 or more, since the field starts at -1. The shared Paint has its style, colour and text size
 * reset before each shape is drawn.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelmebex.core.util.CommonUtils;

/**
 * 说明 ： 用于显示一个数值在一个圆环中的百分比，适用于命中率显示
 */
public class CirclePercentView extends View {
    private Paint paint = new Paint(); // 画笔
    private RectF arcRect; // 圆环的放置的范围

    /** 百分比显示的百分数，范围是0.00~1.00 */
    private float percent = -1;

    /** 圆环距离控件边缘的间距 default 2 dp */
    private int ringInset;

    /** 中间的百分数文字大小 default 15 dp */
    private int percentTextSize;
    /** 百分比旁边文字大小 default 12 dp */
    private int titleTextSize;
    /** 标题文字相对圆心向上的偏移 */
    private int titleOffset;
    /** 百分数文字相对圆心向下的偏移 */
    private int percentOffset;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 2));

        arcRect = new RectF();
        // 初始化参数
        ringInset = CommonUtils.dpToPx(getContext(), 2);
        percentTextSize = CommonUtils.dpToPx(getContext(), 15);
        titleTextSize = CommonUtils.dpToPx(getContext(), 12);
        titleOffset = CommonUtils.dpToPx(getContext(), 5);
        percentOffset = CommonUtils.dpToPx(getContext(), 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (percent < 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(242, 242, 242));
        // All geometry comes from the width alone: the centre is at width/2 on both axes, and the
        // height is not read.
        int radius = getWidth() / 2;
        int ringWidth = getWidth();
        canvas.drawCircle(radius, radius, radius - ringInset, paint);
        paint.setColor(Color.rgb(200, 52, 61));
        arcRect.set(ringInset, ringInset, ringWidth - ringInset, ringWidth - ringInset);
        // The arc starts at -90 degrees, the top, and sweeps 360 * percent truncated to whole
        // degrees; 0.375 gives 135 degrees and the text 37%.
        canvas.drawArc(arcRect, -90, (int) (360 * percent), false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(136, 136, 136));
        paint.setTextSize(titleTextSize);
        // Because the paint is centre-aligned, x = radius centres each text horizontally. The
        // label sits titleOffset above the centre and the percentage sits percentOffset below it.
        canvas.drawText("命中率", radius, radius - titleOffset, paint);
        paint.setColor(Color.rgb(68, 68, 68));
        paint.setTextSize(percentTextSize);
        canvas.drawText((int) (100 * percent) + "%", radius, radius + percentOffset, paint);

    }
    /**
     *  @功能说明 ： 传进0-1的数值
     */
    public void setPercent(float percent) {
        this.percent = percent;
        // invalidate schedules onDraw with the new value.
        invalidate();
    }

}
