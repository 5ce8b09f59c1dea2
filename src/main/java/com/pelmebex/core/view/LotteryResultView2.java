/*
 * Draws a lottery result as a wrapping grid of cells, with numbers over ball bitmaps or characters
 * as bare text in square boxes. Setters store default sizes in dp or sp, and some also update the
 * paints or spacing at once. setLotteryResult takes these into account when it runs: it rebuilds
 * items (red balls before blue), measures text, sets cellWidth, cellSize, spacing and padding,
 * scales the ball bitmaps, then requests layout and a redraw. onMeasure derives columns and rows
 * from the width minus padding, and onDraw walks items with the same wrap rule, choosing blue
 * bitmaps by index.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
public class LotteryResultView2 extends View {
	/** Padding size */
	private int horizontalSpacing;
	/**
	 * Row gap in pixels; set from defaultVerticalCellSpacing by initPaints or by setCellMetrics,
	 * and not reset by setLotteryResult.
	 */
	private int verticalSpacing;
	/**
	 * Row height in pixels; setLotteryResult makes it equal to cellWidth for balls, or to the
	 * glyph-bound height of the first item for character results.
	 */
	private int cellSize;
	/**
	 * Cell width in pixels, recomputed by setLotteryResult from defaultCellSize and the widest
	 * item.
	 */
	private int cellWidth;

	/**
	 * Defaults in dp; defaultCellSize and defaultHorizontalCellSpacing are read again by each
	 * setLotteryResult.
	 */
	private int defaultCellSize = 40;
	private int defaultHorizontalCellSpacing = 2;
	private int defaultVerticalCellSpacing = 8;

	/**
	 * Text sizes in sp for the large character paint and the small ball paint.
	 */
	private int defaultNoballTextSize = 24;
	private int defaultBallTextSize = 14;

	/**
	 * dp values used only for character results: the gap between cells and the padding on all four
	 * sides.
	 */
	private int characterHorizontalCellSpacing = 10;
	private int characterPaddingSize = 10;

	/**
	 * Unscaled ball backgrounds loaded by the constructors; setLotteryResult scales copies of
	 * them.
	 */
	Bitmap redBallBitmap;
	Bitmap blueBallBitmap;

	private RectF rectF = new RectF();
	/**
	 * The color for Blue ball
	 */
	private Paint bluePaint;
	/**
	 * The color for Red ball
	 */
	private Paint redPaint;
	/**
	 * Ball backgrounds scaled to a cellWidth square by setLotteryResult; onDraw draws these and
	 * stops if a needed one is null.
	 */
	private Bitmap scaledRedBitmap;
	private Bitmap scaledBlueBitmap;
	private TextPaint bigTextPaint;
	private TextPaint smallTextPaint;

	/** Lottery stats */
	private LotteryResult lotteryResult;
	private int ballCount;// Ball count
	private int columnCount;// Column count
	private int rowCount;// Row count

	/** Items */
	private ArrayList<String> items = new ArrayList<String>();

	/**
	 * Both constructors load the two ball bitmaps, casting the drawables to BitmapDrawable, then
	 * run initPaints.
	 */
	public LotteryResultView2(Context context) {
		super(context);
		// 加载初始化的两种小球背景
		redBallBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.red_ball_bg)).getBitmap();
		blueBallBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.blue_ball_bg)).getBitmap();
		initPaints();
	}

	public LotteryResultView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 加载初始化的两种小球背景
		redBallBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.red_ball_bg)).getBitmap();
		blueBallBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.blue_ball_bg)).getBitmap();
		initPaints();
	}

	private HashMap<String, Float> textWidthCache = new HashMap<String, Float>();
	private int paintHash = 0;

	/**
	 * Sets cell size and gaps from dp values; cellSize, cellWidth and horizontalSpacing are
	 * replaced again by the next setLotteryResult, so only verticalSpacing outlasts it.
	 */
	public void setCellMetrics(int cellSize, int horizontalSpacing,
			int verticalSpacing) {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		this.cellSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, cellSize, dm);
		this.cellWidth = this.cellSize;
		this.horizontalSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalSpacing, dm);
		this.verticalSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, verticalSpacing, dm);

		requestLayout();
	}

	/**
	 * The getters return the stored dp or sp numbers, not pixel sizes.
	 */
	public int getCHARACTER_HORIZONTAL_CELL_SPACING() {
		return characterHorizontalCellSpacing;
	}

	public int getCHARACTER_PADDING_SIZE() {
		return characterPaddingSize;
	}

	public int getDEFAULT_BALL_TEXT_SIZE() {
		return defaultBallTextSize;
	}

	public int getDEFAULT_HORIZONTAL_CELL_SPACING() {
		return defaultHorizontalCellSpacing;
	}

	public int getDEFAULT_NOBALL_TEXT_SIZE() {
		return defaultNoballTextSize;
	}

	public int getDEFAULT_VERTICAL_CELL_SPACING() {
		return defaultVerticalCellSpacing;
	}

	public int getDefaultCellSize() {
		return defaultCellSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ballCount == 0) {
			return;
		}

		// Red-and-blue and red-only results draw ball bitmaps with the small paint; character
		// results draw bare text with the big paint.
		boolean isRedBall = false;
		RedBlueLotteryResult rlr = null;
		TextPaint paint = null;
		if (lotteryResult instanceof RedBlueLotteryResult) {
			rlr = (RedBlueLotteryResult) lotteryResult;
			paint = smallTextPaint;
			isRedBall = true;
		} else if (lotteryResult instanceof RedOnlyLotteryResult) {
			paint = smallTextPaint;
			isRedBall = true;
		} else if (lotteryResult instanceof CharacterLotteryResult) {
			paint = bigTextPaint;
			isRedBall = false;
		}

		// 注意,每换一个paint,hashcode就会变,这里不想每次设置paint都清空cache，
		if (paintHash != paint.hashCode()) {
			textWidthCache.clear();
			paintHash = paint.hashCode();
		}

		// Drawing starts inside the padding and wraps before the right padding, matching the
		// padding-aware column count in onMeasure.
		int preX = getPaddingLeft();
		int preY = getPaddingTop();

		int measuredWidth = getMeasuredWidth() - getPaddingRight();

		float textHeight = paint.descent() - paint.ascent();

		// Baseline offset from the cell bottom that centres the ascent-to-descent box in cellSize;
		// for character results cellSize is a glyph-bound height.
		float verticalOffsetY = (cellSize - textHeight) / 2.0f + paint.descent();
		int index = 0;
		for (String item : items) {
			float top = preY;
			float bottom = preY + cellSize;

			float left = preX;
			// 内容是字母或汉字时,背景小球不绘制
			if (!(lotteryResult instanceof CharacterLotteryResult)) {
				// 奖球有蓝球
				if (isRedBall && rlr != null && index >= rlr.redBalls.length) {
					// Reached for indices past the red count, which are blue balls since items
					// lists the red ones first; a missing scaled bitmap ends the whole draw, not
					// just this cell.
					if (null == scaledBlueBitmap) {
						return;
					}
					/** 内置蓝色背景图片 */
					canvas.drawBitmap(scaledBlueBitmap, left, top, redPaint);
				} else {
					if (null == scaledRedBitmap) {
						return;
					}
					canvas.drawBitmap(scaledRedBitmap, left, top, redPaint);
				}
			}

			// Centres the text horizontally using the width cached by setLotteryResult.
			float textWidth = measureTextWidth(item, paint);
			float horizontalOffsetX = (cellWidth - textWidth) / 2.0f;

			canvas.drawText(item, left + horizontalOffsetX, bottom
					- verticalOffsetY, paint);
			index++;

			// Wraps when the next cell would pass the measured width minus right padding; e.g.
			// width 332, cell 80 and gap 4 put four cells in a row (the fourth ends at 332) and
			// wrap the fifth.
			preX += (cellWidth + horizontalSpacing);
			/*
			 * 注意,这里right值需要考虑到padding,内容在padding之内
			 */
			if (preX + cellWidth > measuredWidth) {
				// Update the x and y
				preX = getPaddingLeft();
				preY += cellSize + verticalSpacing;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ballCount == 0) {
			this.setMeasuredDimension(0, 0);
			return;
		}
		// ////////////////////
		int vWidth = 0;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// EXACTLY takes the parent's size; AT_MOST takes the smaller of it and padding plus all
		// balls in one row; UNSPECIFIED takes that one-row width plus padding.
		if (widthMode == MeasureSpec.EXACTLY) {
			vWidth = MeasureSpec.getSize(widthMeasureSpec);
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// minimum, maximum usage
			vWidth = Math.min(widthSize, getPaddingLeft() + getPaddingRight()
					+ cellWidth * ballCount + horizontalSpacing
					* (ballCount - 1));// smaller than the
			// max-width
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			vWidth = cellWidth * ballCount + horizontalSpacing
					* (ballCount - 1) + getPaddingLeft() + getPaddingRight();
		}

		// 注意,计算列数的时候，应该排除掉两个padding距离

		// ////////////////////
		// 计算列数-rownumber

		columnCount = (vWidth - getPaddingLeft() - getPaddingRight() + horizontalSpacing)
				/ (cellWidth + horizontalSpacing);

		// Set the measurements
		if (columnCount == 0) {
			// A padding-free width too narrow for one cell gives zero columns, and the view
			// reports zero height.
			setMeasuredDimension(vWidth, 0);
		} else {
			// Rows = ceil(ballCount / columns), and the reported width shrinks to exactly the
			// columns used: e.g. 400px exact, cell 80, gap 4, row gap 16 and no padding give
			// (400+4)/84 = 4 columns; 10 balls give 3 rows, height 3*80+2*16 = 272 and width
			// 4*80+3*4 = 332.
			rowCount = ballCount / columnCount
					+ (ballCount % columnCount != 0 ? 1 : 0);

			// 注意,计算高度的时候，应该排除掉两个padding距离
			int h = rowCount * cellSize + (rowCount - 1) * verticalSpacing
					+ getPaddingTop() + getPaddingBottom();
			int w = columnCount * cellWidth + (columnCount - 1)
					* horizontalSpacing + getPaddingLeft() + getPaddingRight();

			// Set the measurement
			setMeasuredDimension(w, h);
		}
	}

	/**
	 * Converts the default dp and sp numbers to pixels and builds the paints; the constructors
	 * call it, so defaults changed later reach layout only through the setters' own updates or
	 * through setLotteryResult.
	 */
	private void initPaints() {
		Resources rs = getResources();
		DisplayMetrics dm = rs.getDisplayMetrics();

		horizontalSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, defaultHorizontalCellSpacing, dm);
		verticalSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, defaultVerticalCellSpacing, dm);
		cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				defaultCellSize, dm);
		cellWidth = cellSize;

		bigTextPaint = new TextPaint();
		bigTextPaint
				.setTextSize((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, defaultNoballTextSize, dm));
		bigTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		bigTextPaint.setAntiAlias(true);
		bigTextPaint.setColor(rs.getColor(R.color.black));// 开奖结果的字体颜色为黑色

		smallTextPaint = new TextPaint();
		smallTextPaint
				.setTextSize((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, defaultBallTextSize, dm));
		smallTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		smallTextPaint.setAntiAlias(true);
		smallTextPaint.setColor(rs.getColor(R.color.white));// 开奖结果中每一个小球的字体颜色为白色

		bluePaint = new Paint();
		bluePaint.setAntiAlias(true);
		bluePaint.setColor(rs.getColor(R.color.lottery_result_ball_blue));

		redPaint = new Paint();
		redPaint.setAntiAlias(true);
		redPaint.setColor(rs.getColor(R.color.lottery_result_ball_red));
	}

	/**
	 * Changes only the ball text typeface; widths are re-measured at the next setLotteryResult.
	 */
	public void setBALL_TEXT_BOLD(boolean isBold) {
		if (isBold) {
			smallTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			smallTextPaint.setTypeface(Typeface.DEFAULT);
		}
	}

	public void setCHARACTER_HORIZONTAL_CELL_SPACING(
			int cHARACTER_HORIZONTAL_CELL_SPACING) {
		characterHorizontalCellSpacing = cHARACTER_HORIZONTAL_CELL_SPACING;
	}

	public void setCHARACTER_PADDING_SIZE(int cHARACTER_PADDING_SIZE) {
		characterPaddingSize = cHARACTER_PADDING_SIZE;
	}

	/**
	 * Resizes the ball text paint at once and forces it bold, so a non-bold setting has to be made
	 * after this call.
	 */
	public void setDEFAULT_BALL_TEXT_SIZE(int dEFAULT_BALL_TEXT_SIZE) {
		defaultBallTextSize = dEFAULT_BALL_TEXT_SIZE;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		smallTextPaint
				.setTextSize((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, dEFAULT_BALL_TEXT_SIZE, dm));
		smallTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Updates horizontalSpacing at once, and the value is re-read by setLotteryResult, though
	 * character results replace it with characterHorizontalCellSpacing.
	 */
	public void setDEFAULT_HORIZONTAL_CELL_SPACING(
			int dEFAULT_HORIZONTAL_CELL_SPACING) {
		defaultHorizontalCellSpacing = dEFAULT_HORIZONTAL_CELL_SPACING;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		horizontalSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dEFAULT_HORIZONTAL_CELL_SPACING,
				dm);
	}

	/**
	 * This resizes bigTextPaint, and cached widths keep the old size until the next
	 * setLotteryResult.
	 */
	public void setDEFAULT_NOBALL_TEXT_SIZE(int dEFAULT_NOBALL_TEXT_SIZE) {
		defaultNoballTextSize = dEFAULT_NOBALL_TEXT_SIZE;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bigTextPaint.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, dEFAULT_NOBALL_TEXT_SIZE, dm));
	}

	/**
	 * Stores the value only; the row gap used in layout comes from verticalSpacing, which
	 * setCellMetrics sets.
	 */
	public void setDEFAULT_VERTICAL_CELL_SPACING(int dEFAULT_VERTICAL_CELL_SPACING) {
		defaultVerticalCellSpacing = dEFAULT_VERTICAL_CELL_SPACING;
	}

	/**
	 * Takes effect at the next setLotteryResult, which bases cellWidth on it.
	 */
	public void setDefaultCellSize(int defaultCellSize) {
		this.defaultCellSize = defaultCellSize;
	}

	/**
	 * Rebuilds all layout state from the result: items (red before blue), text widths, cellWidth,
	 * cellSize, spacing, padding and the scaled bitmaps, then requests layout and a redraw. Any
	 * padding or horizontal spacing the caller set earlier is overwritten.
	 */
	public void setLotteryResult(LotteryResult lotteryResult) {
		this.lotteryResult = lotteryResult;

		// Compute the maximum count ball
		items.clear();
		// Clears the widths on every call, so size or typeface changes to either paint are picked
		// up.
		textWidthCache.clear();

		// /特别的，为了让默认间距有效，这里需要改回：
		horizontalSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, defaultHorizontalCellSpacing,
				getResources().getDisplayMetrics());
		// Number results get no padding; the character branch sets its own.
		setPadding(0, 0, 0, 0);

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

		// The base width comes from defaultCellSize and is widened to the widest text plus 10px:
		// e.g. 40dp at density 2 is 80px, and a 90px item makes it 100px.
		cellWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, defaultCellSize, getResources()
						.getDisplayMetrics());

		int max = (cellWidth);
		for (String item : items) {
			int w = (int) measureTextWidth(item, p);
			max = Math.max(w, max);
		}

		// 注意,cellWidth最少要等于cellSize
		if (max != (cellWidth)) {
			// 若数字宽度比球，要扩大球的宽度
			float paddingX = 10f;
			max += paddingX;
			cellWidth = (max);
		}
		// ////////////////////////////////////////////////////////////////////////////
		if (lotteryResult instanceof CharacterLotteryResult) {
			// 如果是中文或字母，cellWidth取字符宽度和高度两者中最大值,且口字形间距,padding重置:
			horizontalSpacing = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					characterHorizontalCellSpacing, getResources()
							.getDisplayMetrics());
			// Character cells are sized from scratch as the largest of any item's width and
			// glyph-bound height, with no extra 10px, so the square box fits every character.
			cellWidth = 0;
			for (String item : items) {
				int w = (int) measureTextWidth(item, p);
				cellWidth = Math.max(w, cellWidth);
				// 口字形,宽跟高相等
				int h = measureTextHeight(item, p);
				cellWidth = Math.max(h, cellWidth);
			}
			// paddingx 应该为单字包裹区的宽高，一般padding左右上下对称
			int paddingx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, characterPaddingSize,
					getResources().getDisplayMetrics());
			// Equal padding on all sides frames the character row; onMeasure and onDraw both
			// account for it.
			setPadding(paddingx, paddingx, paddingx, paddingx);
			// 特殊处理下，口形不以背景图片作为依托,故cellSize二维也要修改
			Rect bounds = new Rect();
			// The row height comes from the first item's glyph bounds only.
			String text = items.get(0);
			p.getTextBounds(text, 0, text.length(), bounds);
			cellSize = bounds.height();
		} else {
			// Ball cells are square, matching the square scaled bitmaps.
			cellSize = cellWidth;
		}

		// 缓存缩放后的小球bitmap
		scaledRedBitmap = Bitmap.createScaledBitmap(redBallBitmap, cellWidth,
				cellWidth, true);
		// Both bitmaps are rescaled on every call, including for character results, which never
		// draw them.
		scaledBlueBitmap = Bitmap.createScaledBitmap(blueBallBitmap, cellWidth,
				cellWidth, true);

		// The layout must be changed after the measurements are changed
		// //////////////////////////////////////
		requestLayout();
		invalidate();
	}

	/**
	 * 计算文本高度
	 * 
	 * @param item字样
	 * @param p
	 *            :字体
	 * @return 高度
	 */
	public int measureTextHeight(String item, Paint p) {
		// Height of the tight glyph bounds of the text, which is smaller than the
		// ascent-to-descent height used in onDraw; it is not cached.
		Rect bounds = new Rect();
		p.getTextBounds(item, 0, item.length(), bounds);
		return bounds.height();
	}

	/**
	 * Returns the cached width for the text, or measures it with the given paint and caches it;
	 * the cache is keyed by text only, and setLotteryResult and onDraw clear it.
	 */
	private final float measureTextWidth(String item, TextPaint paint) {
		Float width = textWidthCache.get(item);
		if (width == null) {
			width = paint.measureText(item);
			textWidthCache.put(item, width);
		}
		return width;
	}

	public void setNeedChangeRedBallColor(boolean needChangeRedBallColor) {
	}

}
