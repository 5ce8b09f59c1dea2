/*
 * Draws a prediction as text rows: each round gets an "A :" or "B :" label and its item values in
 * fixed-width cells, which wrap when the next cell would pass the view's width. An open prediction
 * adds a line of coloured tokens. setLivePrediction picks one of three layouts from the prediction
 * type. computeHeight repeats onDraw's wrapping arithmetic without painting so onMeasure can
 * report a height, so the two walks must stay in step or rows get clipped or leave empty space.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.pelmebex.common.live.LivePrediction;
import com.pelmebex.common.live.PredictionData;
import com.pelmebex.common.live.PredictionItem;
import com.pelmebex.core.R;

import java.util.HashMap;

public class LivePredictionExView extends View {
	private Paint paint;
	private int textColor;
	private int redColor;
	private int blueColor;
	private LivePrediction prediction;
	private int itemWidth;
	private int headerSpacing;
	private int groupSpacing;
	private int itemSpacing;
	private int labelGap;
	private int rowHeight;
	private int labelAWidth;
	private int blueLabelWidth;
	private boolean useCompactLayout = false;
	private boolean useBallImages = false;

	private Bitmap redBall;
	private Bitmap blueBall;

	/**
	 * Field initializers run after View's constructor returns, so getResources() already works
	 * here and both bitmaps exist before initResources scales them to an 18dp square.
	 */
	Bitmap redBallBg = ((BitmapDrawable) getResources().getDrawable(
			R.drawable.red_ball_bg)).getBitmap();
	Bitmap blueBallBg = ((BitmapDrawable) getResources().getDrawable(
			R.drawable.blue_ball_bg)).getBitmap();

	public LivePredictionExView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public LivePredictionExView(Context context) {
		super(context, null);
		initResources();
	}

	private void initResources() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int fontSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 13, displayMetrics);
		itemWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics);
		headerSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
		groupSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 9, displayMetrics);
		itemSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 9, displayMetrics);
		labelGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				15, displayMetrics);
		rowHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 28, displayMetrics);

		int bluePaddingHor = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics);
		int bluePaddingVer = bluePaddingHor;
		textColor = Color.parseColor("#222222");
		redColor = Color.parseColor("#d91d36");
		blueColor = Color.parseColor("#1d7ed9");
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setColor(textColor);
		labelAWidth = (int) measureCachedText("A :");
		blueLabelWidth = (int) measureCachedText("蓝球");
		redBall = Bitmap.createScaledBitmap(redBallBg, bluePaddingVer,
				bluePaddingHor, true);
		blueBall = Bitmap.createScaledBitmap(blueBallBg, bluePaddingVer,
				bluePaddingHor, true);
	}

	/**
	 * Shared by all instances and keyed only by text, so a string is measured once with the
	 * paint's text size at that moment and that width is reused afterwards.
	 */
	private static final HashMap<String, Float> measureCache = new HashMap<String, Float>();

	@Override
	protected void onDraw(Canvas canvas) {
		if (prediction == null) {
			return;
		}

		int lineStartX;

		int itemX;
		int dataY;

		itemX = 0;

		// drawText centres text vertically on y, so the first row's centre sits half a row down;
		// computeHeight starts at a full rowHeight to count that row's bottom edge instead.
		dataY = rowHeight / 2;

		int width = getMeasuredWidth();
		paint.setColor(textColor);
		for (int i = 0; i < prediction.rounds.size(); ++i) {
			PredictionData dataRound = prediction.rounds.get(i);
			// Only the first round is labelled "A :"; every later round gets "B :".
			String label = (i == 0 ? "A :" : "B :");
			drawText(canvas, itemX, dataY, label, false);
			itemX += labelAWidth + labelGap;
			// every item of the round starts right after the round label
			int labelEndX = itemX;
			for (int k = 0; k < dataRound.items.size(); ++k) {
				PredictionItem item = dataRound.items.get(k);

				lineStartX = labelEndX;
				String headerText = "";
				// Ball-image and compact layouts put a marker or the item label in a fixed column
				// of blueLabelWidth, and the values and their wrap point start after it plus
				// itemSpacing.
				if (useBallImages || useCompactLayout) {
					headerText = useBallImages ? "蓝球" : item.label;

					if (useBallImages) {
						canvas.drawBitmap(item.enabled ? redBall
								: blueBall, labelEndX, dataY - labelAWidth / 2,
								paint);
					} else {
						drawText(canvas, labelEndX, dataY, headerText, false);
					}
					itemX = labelEndX + blueLabelWidth + itemSpacing;
					lineStartX = itemX;
				}

				for (int j = 0; j < item.values.size(); ++j) {
					// A value found in hitValues is drawn red when the item is enabled, otherwise
					// blue; the colour goes back to textColor after each value.
					boolean isHit = item.hitValues.contains(item.values.get(j));
					if (isHit) {
						paint.setColor(item.enabled ? redColor : blueColor);
					}
					// Wraps before drawing: with width 300 and itemWidth 24, a cell at x 280 would
					// end at 304, so it moves to lineStartX on the next row.
					if ((itemX + itemWidth) > width) {
						itemX = lineStartX;
						dataY += rowHeight;
					}
					drawText(canvas, itemX, dataY, item.values.get(j),
							true);
					itemX += itemWidth;
					paint.setColor(textColor);
				}

				// Between items, compact and ball layouts start the next item on a new row, while
				// the plain layout draws a "+" cell, wrapping first if it does not fit.
				if (k != dataRound.items.size() - 1) {
					if (useBallImages || useCompactLayout) {
						dataY += rowHeight;
					} else {
						if ((itemX + itemWidth) > width) {
							itemX = lineStartX;
							dataY += rowHeight;
							drawText(canvas, itemX, dataY, "+", true);
							itemX += itemWidth;
						} else {
							drawText(canvas, itemX, dataY, "+", true);
							itemX += itemWidth;
						}
					}
				}
			}
			// Rounds are separated by groupSpacing plus a row; the step and x reset happen only
			// between rounds, not after the last.
			if (i < prediction.rounds.size() - 1) {
				dataY += groupSpacing + rowHeight;
				itemX = 0;

			}
		}

		// An open prediction adds a gap of rowHeight plus headerSpacing, then the label, then
		// tokens that wrap back to just after the label.
		if (prediction.isOpen) {
			dataY += rowHeight + headerSpacing;
			String label = "开奖号码 :";
			drawText(canvas, 0, dataY, label, false);
			itemX = (int) (measureCachedText(label) + itemSpacing);
			lineStartX = itemX;
			for (int i = 0; i < prediction.tokens.size(); ++i) {
				if ((itemX + itemWidth) > width) {
					itemX = lineStartX;
					dataY += rowHeight;

				}
				// Token kind 0 uses the text colour, 1 red and any other value blue; each token is
				// centred in its itemWidth cell.
				if (prediction.tokens.get(i).kind == 0) {
					paint.setColor(textColor);
				} else if (prediction.tokens.get(i).kind == 1) {
					paint.setColor(redColor);
				} else {
					paint.setColor(blueColor);
				}
				drawText(
						canvas,
						(int) (itemX + (itemWidth / 2 - paint
								.measureText(prediction.tokens.get(i).text) / 2)),
						dataY, prediction.tokens.get(i).text, true);
				itemX += itemWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// No prediction or no rounds gives a zero-size view; otherwise the width is the spec size
		// whatever its mode, and the height comes from computeHeight, ignoring heightMeasureSpec.
		if (prediction == null || prediction.rounds.size() <= 0) {
			setMeasuredDimension(0, 0);
			return;
		}

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = computeHeight(width);
		setMeasuredDimension(width, height);
	}

	/**
	 * Returns the bottom of the last row. Example: one round with one item whose three values fit
	 * on one line returns rowHeight, 28dp.
	 */
	private int computeHeight(int width) {
		int lineStartX = 0;

		int dataY = rowHeight;

		for (int i = 0; i < prediction.rounds.size(); ++i) {
			PredictionData dataRound = prediction.rounds.get(i);
			int labelEndX = labelAWidth + labelGap;
			int itemX = labelEndX;
			for (int k = 0; k < dataRound.items.size(); ++k) {
				PredictionItem item = dataRound.items.get(k);

				lineStartX = labelEndX;
				if (useBallImages || useCompactLayout) {
					itemX = labelEndX + blueLabelWidth + itemSpacing;
					lineStartX = itemX;
				}

				for (int j = 0; j < item.values.size(); ++j) {
					if ((itemX + itemWidth) > width) {
						dataY += rowHeight;
						itemX = lineStartX;
					}
					itemX += itemWidth;
				}

				if (k != dataRound.items.size() - 1) {
					if (useBallImages || useCompactLayout) {
						dataY += rowHeight;
					} else {
						if ((itemX + itemWidth) > width) {
							dataY += rowHeight;
							itemX = lineStartX;
						}
						itemX += itemWidth;
					}
				}
			}
			if (i < prediction.rounds.size() - 1) {
				dataY += groupSpacing + rowHeight;
			}

		}

		if (prediction.isOpen) {
			dataY += rowHeight + headerSpacing;
			String label = "开奖号码 :";
			int itemX = (int) (measureCachedText(label) + itemSpacing);
			lineStartX = itemX;
			for (int i = 0; i < prediction.tokens.size(); ++i) {
				if ((itemX + itemWidth) > width) {
					itemX = lineStartX;
					dataY += rowHeight;

				}
				itemX += itemWidth;
			}
		}

		return dataY;
	}

	public void setLivePrediction(LivePrediction livePrediction) {
		if (livePrediction == null) {
			return;
		}

		// itemWidth and both flags are reset on each call, so a 16dp width or a flag from an
		// earlier prediction type does not carry over.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		itemWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics);
		useBallImages = useCompactLayout = false;
		prediction = livePrediction;

		// Type "2" or "7" selects ball images, "3" or "8" the compact layout with 16dp cells, and
		// any other type the plain layout.
		if (prediction.type.equals("2") || prediction.type.equals("7")) {
			useBallImages = true;
		} else if (prediction.type.equals("3") || prediction.type.equals("8")) {
			useCompactLayout = true;
			itemWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
		}

		requestLayout();
		invalidate();
	}

	/**
	 * Sets regular 12sp or bold 15sp on the shared paint each call. The baseline y + (bottom -
	 * top) / 2 - bottom centres the font box on y: for top -40 and bottom 10 it is y + 15,
	 * spanning y - 25 to y + 25.
	 */
	private void drawText(Canvas canvas, int x, int y, String text, boolean bold) {
		Typeface typeface;
		if (!bold) {
			typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			paint.setTypeface(typeface);
			paint.setTextSize((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
		} else {
			typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
			paint.setTypeface(typeface);
			paint.setTextSize((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 15,
					getResources().getDisplayMetrics()));
		}

		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int baseLine = y + (fm.bottom - fm.top) / 2 - fm.bottom;
		canvas.drawText(text, x, baseLine, paint);
	}

	private float measureCachedText(String text) {
		Float width = measureCache.get(text);
		if (width == null) {
			width = paint.measureText(text);
			measureCache.put(text, width);
		}
		return width;
	}
}
