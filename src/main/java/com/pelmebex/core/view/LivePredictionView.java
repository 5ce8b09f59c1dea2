/*
 * Draws a prediction as rows of ball bitmaps with white value text, one square rowHeight cell per
 * value. When the prediction is trendable, rounds with trendFlag put each item on its own rows
 * behind a centred label column sized by computeLabelWidth; other rounds run all their values
 * together. setLivePrediction stores the prediction and sizes the labels, onMeasure counts rows
 * with computeRowCount for the height, and onDraw walks the same rounds to paint. Row counters
 * accumulate, so resetCounters must run before each count.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.pelmebex.common.live.LivePrediction;
import com.pelmebex.common.live.PredictionData;
import com.pelmebex.common.live.PredictionItem;
import com.pelmebex.core.R;

import java.util.HashMap;

public class LivePredictionView extends View {
	private Paint whitePaint;
	private Paint ballPaint;
	private Paint redPaint;
	private Paint bluePaint;
	private Paint redStrokePaint;
	private Paint blueStrokePaint;
	private Paint ballTextPaint;
	private int ballSize;
	private int horizontalGap;
	private int verticalGap;
	private Bitmap redBall;
	private Bitmap blueBall;

	private int labelWidth = 0;
	private int padding = 5;
	private Paint labelPaint;
	/**
	 * groupSpacing, labelGap and padding are plain pixel counts, unlike the dp values converted in
	 * initPaints.
	 */
	private int groupSpacing = 25;	
	private int labelGap = 15;
	private int ballsPerRow;
	private int rowCount;
	private int rowHeight;

	/**
	 * Field initializers run after View's constructor returns, so getResources() works here and
	 * both bitmaps exist before initPaints scales them.
	 */
	Bitmap redBallBg = ((BitmapDrawable) getResources().getDrawable(
			R.drawable.red_ball_bg)).getBitmap();
	Bitmap blueBallBg = ((BitmapDrawable) getResources().getDrawable(
			R.drawable.blue_ball_bg)).getBitmap();

	private LivePrediction prediction = null;
	private HashMap<String, Float> ballTextWidthCache = new HashMap<String, Float>();
	private HashMap<String, Float> labelWidthCache = new HashMap<String, Float>();

	public LivePredictionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public LivePredictionView(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Sets labelWidth to 0 unless the prediction is trendable; otherwise it is the widest item
	 * label among trendFlag rounds plus padding on both sides. Labels measuring 30 and 42 give 42
	 * + 10 = 52.
	 */
	private void computeLabelWidth(LivePrediction livePrediction) {
		
		labelWidth = 0;
		if (!livePrediction.trendable) {
			return;
		}
		
		int count = livePrediction.rounds.size();
		int width = 0;
		for (int i = 0; i < count; ++i) {
			PredictionData data = livePrediction.rounds.get(i);
			if (!data.trendFlag) {
				continue;
			}
			if (data.items.size() > 0) {
				for (int k = 0; k < data.items.size(); ++k) {
					width = (int) Math.max(width,
							measureLabelWidth(data.items.get(k).label));
				}
			}
		}

		labelWidth = width + padding * 2;
		
	}

	private void initPaints() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		horizontalGap = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
		verticalGap = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
		rowHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 36, displayMetrics);
		ballSize = rowHeight;

		ballTextPaint = new TextPaint();
		ballTextPaint.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
		ballTextPaint.setAntiAlias(true);
		ballTextPaint.setColor(Color.parseColor("#d91d36"));
		labelPaint = new TextPaint();
		labelPaint.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(Color.parseColor("#8A8A8A"));

		bluePaint = new Paint();
		bluePaint.setAntiAlias(true);
		bluePaint.setColor(Color.parseColor("#1d7ed9"));
		redPaint = new Paint();
		redPaint.setAntiAlias(true);
		redPaint.setColor(Color.parseColor("#d91d36"));
		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setColor(Color.parseColor("#ffffff"));
		ballPaint = new Paint();
		ballPaint.setAntiAlias(true);
		ballPaint.setColor(Color.parseColor("#ffffff"));

		blueStrokePaint = new Paint();
		blueStrokePaint.setStyle(Paint.Style.STROKE);
		blueStrokePaint.setStrokeWidth(2f);
		blueStrokePaint.setAntiAlias(true);
		blueStrokePaint.setColor(Color.parseColor("#1d7ed9"));
		redStrokePaint = new Paint();
		redStrokePaint.setAntiAlias(true);
		redStrokePaint.setStrokeWidth(2f);
		redStrokePaint.setStyle(Paint.Style.STROKE);
		redStrokePaint.setColor(Color.parseColor("#d91d36"));

		redBall = Bitmap.createScaledBitmap(redBallBg, ballSize, ballSize, true);
		blueBall = Bitmap.createScaledBitmap(blueBallBg, ballSize, ballSize,
				true);
	}

	public LivePrediction getLivePrediction() {
		return prediction;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (prediction == null) {
			return;
		}

		int width = getMeasuredWidth();
		float startX = 0;
		float startY = 0;
		// Offset from a row's bottom to the baseline that centres the text box in the row: with
		// rowHeight 72, ascent -30 and descent 8 it is (72 - 38) / 2 + 8 = 25, putting the text 17
		// to 55 below the row top.
		float ballTextCenteralOffset = (rowHeight - (ballTextPaint.descent() - ballTextPaint
				.ascent())) / 2;
		ballTextCenteralOffset += ballTextPaint.descent();
		for (int i = 0; i < prediction.rounds.size(); ++i) {
			PredictionData dataRound = prediction.rounds.get(i);
			int ballIndex = 0;
			for (int k = 0; k < dataRound.items.size(); ++k) {
				PredictionItem item = dataRound.items.get(k);
				if (dataRound.trendFlag) {
					// In trend rounds each item's balls start after the label column and labelGap,
					// while the label itself is drawn at a fixed x, centred within the label
					// column.
					startX += labelWidth + labelGap;
					float labelY = startY + rowHeight;
					float offset = (labelWidth - padding * 2 - measureLabelWidth(item.label)) / 2;
					canvas.drawText(item.label, padding + offset, labelY
							- ballTextCenteralOffset, labelPaint);
				}

				for (int j = 0; j < item.values.size(); ++j) {
					++ballIndex;
					String value = item.values.get(j);
					float y = startY + rowHeight;
					if (item.enabled) {
						canvas.drawBitmap(redBall, startX, startY, ballPaint);
					} else {
						canvas.drawBitmap(blueBall, startX, startY, ballPaint);
					}
					float textWidth = measureBallTextWidth(value);
					float offset = (ballSize - textWidth) / 2;
					ballTextPaint.setColor(Color.WHITE);
					canvas.drawText(value, startX + offset, y
							- ballTextCenteralOffset, ballTextPaint);

					startX += ballSize + horizontalGap;
					// When the next ball would not fit, it wraps only in three cases: a non-trend
					// round of a trendable prediction, a non-trendable prediction unless ballIndex
					// has reached the round's hitCount, or a trend round before an item's last
					// value. Wrapped rows restart at labelWidth in trend rounds and at 0
					// otherwise.
					if (startX + ballSize > width) {
						if ((prediction.trendable && !dataRound.trendFlag)
								|| (!prediction.trendable && ballIndex != dataRound.hitCount)
								|| (dataRound.trendFlag && j != item.values
										.size() - 1)) {
							startX = dataRound.trendFlag ? labelWidth : 0;
							startY += rowHeight + verticalGap;
						}
					}
				}

				// The end of each item in a trend round moves to a fresh row, which is why its
				// last value never wraps above.
				if (dataRound.trendFlag) {
					startX = 0;
					startY += rowHeight + verticalGap;
				}
			}

			// Rounds drawn as one run of balls end with a row step here, and every round then adds
			// groupSpacing.
			if (!prediction.trendable || !dataRound.trendFlag) {
				startX = 0;
				startY += rowHeight + verticalGap;
			}

			startY += groupSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// computeRowCount adds into rowCount, so the counters are cleared first or each measure
		// pass would add to the last one.
		resetCounters();
		if (prediction == null || prediction.rounds.size() <= 0) {
			setMeasuredDimension(0, 0);
			return;
		}

		int width = MeasureSpec.getSize(widthMeasureSpec);

		computeRowCount(width);
		// Height is rows plus the gaps between rows and between rounds: 3 rows of 72 with
		// verticalGap 10 and 2 rounds with groupSpacing 25 give 216 + 20 + 25 = 261.
		int height = rowCount * rowHeight + (rowCount - 1) * verticalGap
				+ (prediction.rounds.size() - 1) * groupSpacing;
		setMeasuredDimension(width, height);
	}

	/**
	 * A null prediction is ignored and the previous one stays shown.
	 */
	public void setLivePrediction(LivePrediction livePrediction) {
		if (livePrediction == null) {
			return;
		}

		prediction = livePrediction;
		resetCounters();

		computeLabelWidth(livePrediction);

		requestLayout();
		invalidate();
	}

	public void resetCounters() {
		ballsPerRow = rowCount = 0;
	}

	/**
	 * A row fits (width + horizontalGap) / (ballSize + horizontalGap) balls because the last ball
	 * needs no trailing gap: width 300, ball 72 and gap 4 give 304 / 76 = 4. Each run takes the
	 * ceiling of its count over that, so 9 balls take 3 rows and an empty run none; ballsPerRow is
	 * never below 1.
	 */
	private void computeRowCount(int width) {
		if (!prediction.trendable) {
			ballsPerRow = Math.max(1, (width + horizontalGap)
					/ (ballSize + horizontalGap));
			for (int i = 0; i < prediction.rounds.size(); ++i) {
				PredictionData round = prediction.rounds.get(i);
				int count = 0;
				if (round != null && round.items.size() > 0) {
					for (int j = 0; j < round.items.size(); ++j) {
						count += round.items.get(j).values.size();
					}
				}
				rowCount += (count / ballsPerRow + (count % ballsPerRow == 0 ? 0
						: 1));
			}
			return;
		} 
		
		for (int i = 0; i < prediction.rounds.size(); ++i) {
			PredictionData round = prediction.rounds.get(i);
			if (round.trendFlag) {
				// Trend rounds count rows per item, in the width left after the label column and
				// labelGap.
				ballsPerRow = Math.max(1, (width - labelWidth - labelGap + horizontalGap) / (ballSize + horizontalGap));
				if (round.items.size() <= 0) {
					continue;
				}
				
				for (int j = 0; j < round.items.size(); ++j) {
					PredictionItem item = round.items.get(j);
					int count = 0 + item.values.size();
					rowCount += (count / ballsPerRow + (count % ballsPerRow == 0 ? 0
							: 1));
				}
			} else {
				ballsPerRow = Math.max(1, (width + horizontalGap) / (ballSize + horizontalGap));
				int count = 0;
				if (round.items.size() > 0) {
					for (int j = 0; j < round.items.size(); ++j) {
						PredictionItem item = round.items.get(j);
						count += item.values.size();
					}
				}
				rowCount += (count / ballsPerRow + (count % ballsPerRow == 0 ? 0
						: 1));
			}
			
		}
	}

	/**
	 * Both width caches belong to this instance and measure each distinct string once with their
	 * own paint.
	 */
	private float measureLabelWidth(String text) {
		Float width = labelWidthCache.get(text);
		if (width == null) {
			width = labelPaint.measureText(text);
			labelWidthCache.put(text, width);
		}
		return width;
	}

	private float measureBallTextWidth(String text) {
		Float width = ballTextWidthCache.get(text);
		if (width == null) {
			width = ballTextPaint.measureText(text);
			ballTextWidthCache.put(text, width);
		}
		return width;
	}
}
