/*
 * Draws a lottery result as a grid of fixed-size cells that wraps into rows to fit the view's
 * width. setLotteryResult flattens the result into items (red balls then blue balls, or
 * characters), picks the text paint, widens cellWidth to fit the widest text and requests layout.
 * onMeasure turns ballCount and the available width into column and row counts and a size. onDraw
 * walks items in the same order, drawing a colored circle behind numbers and centred text in each
 * cell. Text widths are cached per string and shared by setLotteryResult and onDraw.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.pelmebex.common.lotteryopen.lotteryresult.CharacterLotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.core.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws a lottery result
 */
public class LotteryResultView extends View {
	/** Padding size */
	private int horizontalSpacing;
	/**
	 * Gap between rows in pixels (8dp); it is also left above the first row and below the last,
	 * since onMeasure counts rows + 1 gaps.
	 */
	private int verticalSpacing;
	/**
	 * Row height in pixels (32dp); text is centred vertically within it and it is never widened.
	 */
	private int cellSize;
	/**
	 * Cell width in pixels; it starts equal to cellSize and is reset, and possibly widened, by
	 * setLotteryResult to fit the widest item.
	 */
	private int cellWidth;

	/** The paints for certain concepts */
	private Paint bluePaint;
	private Paint redPaint;
	private TextPaint bigTextPaint;
	private TextPaint smallTextPaint;

	/** Lottery stats */
	private LotteryResult lotteryResult;
	/**
	 * Taken from getCount() in setLotteryResult; while it is zero, onMeasure reports 0x0 and
	 * onDraw draws nothing.
	 */
	private int ballCount;// Ball count
	private int columnCount;// Column count
	private int rowCount;// Row count

	/** Items */
	private ArrayList<String> items = new ArrayList<String>();

	public LotteryResultView(Context context) {
		super(context);
		initPaints();
	}

	public LotteryResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * Widths are keyed by the text alone, so an entry only holds for the paint it was measured
	 * with. onDraw and setLotteryResult clear the map when the paint's hash changes.
	 */
	private HashMap<String, Float> textWidthCache = new HashMap<String, Float>();
	private int paintHash = 0;

	/**
	 * Returns the cached width for the text if present, otherwise measures it with the given paint
	 * and stores it; callers clear the cache first when the paint changes.
	 */
	private final float measureTextWidth(String item, TextPaint paint) {
		Float width = textWidthCache.get(item);
		if (width == null) {
			width = paint.measureText(item);
			textWidthCache.put(item, width);
		}
		return width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ballCount == 0) {
			return;
		}

		boolean isString = false, isRedBlue = false;
		RedBlueLotteryResult rlr = null;
		TextPaint paint = null;
		// Number results use the small white text over circles and character results the large
		// black text with no circle; rlr is kept only so blue balls can be told apart by index.
		if (lotteryResult instanceof RedBlueLotteryResult) {
			rlr = (RedBlueLotteryResult) lotteryResult;
			paint = smallTextPaint;
			isString = false;
			isRedBlue = true;
		} else if (lotteryResult instanceof RedOnlyLotteryResult) {
			paint = smallTextPaint;
			isString = false;
			isRedBlue = false;
		} else if (lotteryResult instanceof CharacterLotteryResult) {
			paint = bigTextPaint;
			isString = true;
			isRedBlue = false;
		}

		// 注意,每换一个paint,hashcode就会变,这里不想每次设置paint都清空cache，
		if(paintHash != paint.hashCode()){
			textWidthCache.clear();
			paintHash = paint.hashCode();
		}

		int measuredWidth = getMeasuredWidth();

		float textHeight = paint.descent() - paint.ascent();

		// Baseline offset from the cell bottom that centres the ascent-to-descent box: e.g.
		// cellSize 64, ascent -30 and descent 8 give textHeight 38 and an offset of (64-38)/2+8 =
		// 21, leaving 13px above and below the text.
		float verticalOffsetY = (cellSize - textHeight) / 2.0f + paint.descent();

		int itemIndex = 0;
		int preX = 0;
		// The first row starts one verticalSpacing down, matching the extra gap onMeasure adds.
		int preY = verticalSpacing;
		for (String item : items) {
			float top = preY;
			float bottom = preY + cellSize;
			float left = preX;
			float right = preX + cellWidth;
			if (!isString) {
				Paint circlePaint = null;
				// items holds the red balls before the blue ones, so any index at or past the red
				// count is a blue ball.
				if (isRedBlue && itemIndex >= rlr.redBalls.length) {
					circlePaint = bluePaint;
				} else {
					circlePaint = redPaint;
				}
				// The radius is half of cellWidth (integer division), so a widened cell draws a
				// larger circle, still centred on the cell.
				canvas.drawCircle((left + right) / 2.0f, (top + bottom) / 2.0f,
						cellWidth / 2, circlePaint);
			}
			float textWidth = measureTextWidth(item, paint);
			float horizontalOffsetX = (cellWidth - textWidth) / 2.0f;
			canvas.drawText(item, preX + horizontalOffsetX, bottom
					- verticalOffsetY, paint);
			itemIndex++;

			preX += cellWidth + horizontalSpacing;
			// Wraps once the next cell would cross the measured width; this is the same test that
			// gives onMeasure's column count, so the rows drawn match the rows measured.
			if (preX + cellWidth > measuredWidth) {
				// Update the x and y
				preX = 0;
				preY += cellSize + verticalSpacing;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A missing or empty result takes no space.
		if (ballCount == 0) {
			this.setMeasuredDimension(0, 0);
			return;
		}
		// ////////////////////
		int vWidth = 0;

		// From the chosen width: columns = max(1, (width + horizontalSpacing) / (cellWidth +
		// horizontalSpacing)), rows = ceil(ballCount / columns), height = rows * cellSize + (rows
		// + 1) * verticalSpacing; e.g. width 300, cell 64 and gaps 4 and 16 give 304/68 = 4
		// columns, and 7 balls give 2 rows and height 128 + 48 = 176. The height spec is not
		// consulted.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			// EXACTLY takes the parent's width; AT_MOST takes the smaller of it and the width of
			// all balls in one row; UNSPECIFIED takes that one-row width.
			vWidth = MeasureSpec.getSize(widthMeasureSpec);
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// minimum, maximum usage
			vWidth = Math.min(widthSize, cellWidth * ballCount
					+ horizontalSpacing * (ballCount - 1));// smaller than the
															// max-width
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			vWidth = cellWidth * ballCount + horizontalSpacing
					* (ballCount - 1);
		}
		// ////////////////////
		// 计算列数-rownumber
		columnCount = Math.max(1, (vWidth + horizontalSpacing)
				/ (cellWidth + horizontalSpacing));

		// Set the measurements
		rowCount = ballCount / columnCount + (ballCount % columnCount != 0 ? 1 : 0);
		// Set the measurement
		setMeasuredDimension(vWidth, rowCount
				* cellSize + ((rowCount + 1)* verticalSpacing));
	}

	/**
	 * Converts the fixed dp and sp sizes to pixels with the current display metrics and builds the
	 * four paints; both constructors call it before any result is set.
	 */
	private void initPaints() {
		Resources rs = getResources();
		DisplayMetrics dm = rs.getDisplayMetrics();

		horizontalSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm);
		verticalSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8.0f, dm);
		cellSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 32.0f, dm);
		// Cells start square; setLotteryResult may widen cellWidth later.
		cellWidth = cellSize;
		
		bigTextPaint = new TextPaint();
		bigTextPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, dm));
		bigTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		bigTextPaint.setAntiAlias(true);
		bigTextPaint.setColor(rs.getColor(R.color.black));//开奖结果的字体颜色为黑色

		smallTextPaint = new TextPaint();
		smallTextPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		smallTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		smallTextPaint.setAntiAlias(true);
		smallTextPaint.setColor(rs.getColor(R.color.white));//开奖结果中每一个小球的字体颜色为白色

		bluePaint = new Paint();
		bluePaint.setAntiAlias(true);
		bluePaint.setColor(rs.getColor(R.color.blue2));
		
		redPaint = new Paint();
		redPaint.setAntiAlias(true);
		redPaint.setColor(rs.getColor(R.color.red1));
	}

	/**
	 * Rebuilds items from the result, red balls before blue ones so onDraw can tell them apart by
	 * index, then sizes the cell and asks for a new layout.
	 */
	public void setLotteryResult(LotteryResult lotteryResult) {
		this.lotteryResult = lotteryResult;

		// Compute the maximum count ball
		items.clear();
		
		final TextPaint p;
		if (lotteryResult instanceof RedBlueLotteryResult) {
			RedBlueLotteryResult rlr = (RedBlueLotteryResult) lotteryResult;
			p = smallTextPaint;

			for (String ball : rlr.redBalls) {
				items.add(ball);
			}
			for (String ball : rlr.blueBalls) {
				items.add(ball);
			}
		} else if (lotteryResult instanceof RedOnlyLotteryResult) {
			p = smallTextPaint;

			RedOnlyLotteryResult rlr = (RedOnlyLotteryResult) lotteryResult;
			for (String ball : rlr.redBalls) {
				items.add(ball);
			}
		} else if (lotteryResult instanceof CharacterLotteryResult) {
			p = bigTextPaint;

			CharacterLotteryResult clr = (CharacterLotteryResult) lotteryResult;
			for (String item : clr.characters) {
				items.add(item);
			}
		} else {
			p = null;
		}

		// ////////////////////////////////////////////////////////////////////////////
		ballCount = lotteryResult.getCount();// How many balls
		
		// Resets cellWidth to 32dp on each call, so a wide earlier result does not carry over.
		final float cellWidthPx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 32.0f, getResources().getDisplayMetrics());
		cellWidth = (int) cellWidthPx;
		
		int max = cellWidth;
		// Clears the cache only when the measuring paint differs from the one whose widths are
		// stored.
		if (p != null && paintHash != p.hashCode()) {
			textWidthCache.clear();
			paintHash = p.hashCode();
		}
		for (String item : items) {
			int w = (int) measureTextWidth(item, p);
			max = Math.max(w, max);
		}
		
		// When any item is wider than the base cell, the cell becomes that width plus 10px: e.g. a
		// base of 64px and widest text of 70px give cellWidth 80; if none is wider it stays 64.
		if (max != cellWidth) {
			// 若数字宽度比球，要扩大球的宽度
			float paddingX = 10f;
			max += paddingX;
			cellWidth = max;
		}
		// ////////////////////////////////////////////////////////////////////////////

		// The layout must be changed after the measurements are changed
		// //////////////////////////////////////
		requestLayout();
	}
}
