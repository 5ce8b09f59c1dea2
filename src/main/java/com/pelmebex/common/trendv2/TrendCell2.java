/*
 * Represents one labelled cell of a trend row. The owner assigns its position, its size and the
 * inclusive series index range it spans. drawCell then paints a highlight background, a bottom
 * rule and centered text, using colors and sizes from the shared TrendConfig.
 */
package com.pelmebex.common.trendv2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

public class TrendCell2 {
	private String text;
	private int startIndex, endIndex;
	private float x, y, width, height;

	public void setHeight(float height) {
		this.height = height;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public float getWidth() {
		return width;
	}

	public boolean hasText() {
		return !TextUtils.isEmpty(text);
	}

	public void setEndIndex(int vindex) {
		endIndex = vindex;
	}

	public void setStartIndex(int vindex) {
		startIndex = vindex;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getHeight() {
		return height;
	}

	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * Changes the passed Paint's style, color, stroke width, text size and alignment and does not
	 * restore them, so callers set what they need afterwards. text must be non-null here; TrendRow
	 * only calls this when hasText is true.
	 */
	public void drawCell(Canvas canvas, int w, int h, Paint paint) {
		if (!isVisible(w, h))
			return;

		// fill background
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(TrendConfig.getInstance().getHighlightColor());
		canvas.drawRect(x, y, x + width, y + height, paint);

		// draw border
		paint.setStrokeWidth(TrendConfig.getInstance().getStrokeWidth());
		paint.setColor(TrendConfig.getInstance().getLineColor());
		canvas.drawLine(x, y + height, x + width, y + height, paint);

		// draw text
		paint.setTextSize(TrendConfig.getInstance().getTextSize());
		paint.setColor(TrendConfig.getInstance().getStatColor());
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// This baseline centers the glyph box vertically: with height 50, top -30 and bottom 8 it
		// gives (50 - 8 + 30) / 2 = 36 below y.
		float textY = (height - fontMetrics.bottom - fontMetrics.top) / 2;
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x + width / 2, textY + y, paint);
	}

	/**
	 * A cell is skipped only when it lies wholly outside the 0..w by 0..h viewport; a cell
	 * touching an edge still counts as visible.
	 */
	private boolean isVisible(int w, int h) {
		if (x > w || x + width < 0) {
			return false;
		} else if (y > h || y + height < 0) {
			return false;
		} else {
			return true;
		}
	}
}
