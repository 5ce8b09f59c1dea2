/*
 * Badge TextView that paints a shape in color behind its text: a circle in dot mode, otherwise a
 * pill that fills the view, but only when there is text.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;

public class TipNumber extends TextView {

	private Paint paint = null;

	public int color = android.graphics.Color.WHITE;

	public boolean dotMode = false;

	public TipNumber(Context context) {
		super(context);
		initPaint();
	}

	public TipNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public TipNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(color);

		if (dotMode) {
			// The circle is centered at half the height on both axes and has a fixed
			// dpToPxScaled(10) radius, whatever the width.
			canvas.drawCircle(getMeasuredHeight() / 2,
					getMeasuredHeight() / 2,
					BallUtil.dpToPxScaled(getContext(), 10), paint);
		} else {
			if (!TextUtils.isEmpty(getText())) {
				RectF rect = new RectF(0, 0, getMeasuredWidth(),
						getMeasuredHeight());
				canvas.drawRoundRect(rect, getMeasuredHeight() / 2,
						getMeasuredHeight() / 2, paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (!dotMode) {
			int p = BallUtil.dpToPxScaled(getContext(), 16);
			setPadding(p, 0, p, 0);
		}

		// Reads the size left by the previous measure: after a 40 by 60 pass, the next one sets 60
		// by 60 without calling super. On the first pass both are 0, so super measures.
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (w < h) {

			setMeasuredDimension(h, h);
		}

		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
