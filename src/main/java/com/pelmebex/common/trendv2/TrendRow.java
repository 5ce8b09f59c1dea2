/*
 * Lays out one horizontal row of TrendCell2 cells over the series columns. computeColumnValues
 * sizes each cell from the widths of the series it spans. draw then places the cells edge to edge
 * from the row origin and rules vertical lines between them. hasCellAt reports whether a labelled
 * cell covers a given series index.
 */
package com.pelmebex.common.trendv2;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TrendRow {
	private ArrayList<TrendCell2> columns = new ArrayList<TrendCell2>();
	private float originX;
	private float originY;

	public ArrayList<TrendCell2> getColumns() {
		return columns;
	}

	public void setOrigin(float x, float y) {
		this.originX = x;
		// While divider display is on, the passed y is ignored and the row sits at y 0.
		this.originY = TrendConfig.getInstance().isShowDivider() ? 0 : y;
	}

	/**
	 * Needs at least one column, because the closing line reads the last one. Positions are
	 * reassigned on every call: cells 40 and 60 wide, starting at originX 10, land at x 10 and x
	 * 50, and the closing line is drawn at 110.
	 */
	public void draw(Canvas canvas, int w, int h, Paint paint) {
		float X = originX;
		float y = originY;

		for (int i = 0; i < columns.size(); i++) {
			TrendCell2 col = columns.get(i);
			col.setX(X);
			col.setY(y);

			if (col.hasText()) {
				col.drawCell(canvas, w, h, paint);
			}

			paint.setStrokeWidth(TrendConfig.getInstance().getStrokeWidth());
			paint.setColor(TrendConfig.getInstance().getLineColor());
			canvas.drawLine(X, y, X, col.getHeight() + y, paint);

			X += col.getWidth();
		}

		TrendCell2 lastCol = columns.get(columns.size() - 1);

		paint.setStrokeWidth(TrendConfig.getInstance().getStrokeWidth());
		paint.setColor(TrendConfig.getInstance().getLineColor());
		canvas.drawLine(lastCol.getX() + lastCol.getWidth(), lastCol.getY(),
				lastCol.getX() + lastCol.getWidth(),
				y + lastCol.getHeight(), paint);
	}

	public void addColumn(TrendCell2 cell) {
		columns.add(cell);
	}

	/**
	 * Requires the series to be measured first, and each cell's inclusive start..end range must be
	 * valid indices into seriesList.
	 */
	public void computeColumnValues(List<TrendSeries2> seriesList) {
		for (int i = 0; i < columns.size(); i++) {
			TrendCell2 col = columns.get(i);
			int colStartIndex = col.getStartIndex();
			int colEndIndex = col.getEndIndex();

			float width = 0.0f;
			for (int index = colStartIndex; index <= colEndIndex; index++) {
				TrendSeries2 series = seriesList.get(index);
				width += series.getWidth();
			}

			col.setWidth(width);
			col.setHeight(TrendConfig.getInstance().getColumnWidth());
		}
	}

	public boolean hasCellAt(int issueIndex) {
		if (columns != null) {
			for (TrendCell2 cell : columns) {
				if (cell.hasText() && issueIndex >= cell.getStartIndex()
						&& issueIndex <= cell.getEndIndex()) {
					return true;
				}
			}
		}

		return false;
	}
}
