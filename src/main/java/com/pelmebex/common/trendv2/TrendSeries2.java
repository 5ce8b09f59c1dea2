/*
 * Stacks an optional axis header above a plot for one series and treats the pair as one block.
 * measure sizes both parts and makes them equally wide. It must run before draw, because
 * visibility and TrendRow's column widths depend on the size it stores. draw then places the plot
 * below the axis at the stored offset.
 */
package com.pelmebex.common.trendv2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class TrendSeries2 {
	private TrendSeries plot;
	private TrendHeader axis;
	private float offsetX;
	private float offsetY;
	private float width, height;
	private boolean reversed;
	public String status;// 1-正常开启

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public TrendSeries getPlot() {
		return plot;
	}

	public TrendHeader getAxis() {
		return axis;
	}

	public float getWidth() {
		return width;
	}

	public boolean isAxisVisible() {
		return axis != null && axis.isHighlighted();
	}

	public boolean isActive() {
		if ("1".equals(status)) {
			return true;
		} else {
			return false;
		}
	}

	public void setAxis(TrendHeader axis) {
		this.axis = axis;
	}

	public void setPlot(TrendSeries TrendSeries2) {
		this.plot = TrendSeries2;
	}

	public float getHeight() {
		return height;
	}

	public void setOffset(float x, float y) {
		offsetX = reversed ? 0 : x;
		offsetY = y;
	}

	/**
	 * Touches reach the plot only while status is "1"; a null or any other status returns false.
	 */
	public boolean handleTouch(MotionEvent e, TrendView.OnSelectListener listener) {
		if (isActive()) {
			return plot.handleTouch(e, listener);
		}

		return false;
	}

	public void draw(Canvas canvas, int w, int h, Paint paint, int start,
			int count, String TrendName, String[] colors) {
		if (!isVisible(w, h)) {
			return;
		}

		// The plot starts below the axis, so with offsetY 10 and an axis 40 high it is drawn from
		// y 50.
		plot.setOrigin(offsetX, offsetY + (axis == null ? 0 : axis.getHeight()));
		plot.draw(canvas, w, h, paint, start, count, TrendName, colors);

		if (axis != null) {
			axis.setOrigin(offsetX, offsetY);
			axis.draw(canvas, w, h, paint);
		}
	}

	public void measure(Paint paint) {
		width = 0;
		height = 0;

		if (axis != null) {
			axis.measure(paint);
		}

		plot.measure(paint);

		float ps = plot.getWidth();
		float as = axis == null ? 0 : axis.getWidth();

		// The wider part sets both widths: a plot 120 wide under an axis 150 wide is widened to
		// 150, giving a block width of 150.
		if (as <= ps) {
			if (axis != null) {
				axis.setSize(ps, axis.getHeight());
			}
		} else {
			plot.setSize(as, plot.getHeight());
		}

		width = plot.getWidth();
		height = plot.getHeight() + (axis != null ? axis.getHeight() : 0);
	}

	private boolean isVisible(int w, int h) {
		if (offsetX > w || offsetX + width < 0) {
			return false;
		} else if (offsetY > h || offsetY + height < 0) {
			return false;
		} else {
			return true;
		}
	}
}
