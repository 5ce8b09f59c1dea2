/*
 * Draws a lottery result as rows of colored circles with a number centered in each.
 * setLotteryNumbers parses a red+blue string into the numbers list, pads missing slots with '?',
 * and requests layout. onMeasure turns the count into a column and row grid that fits the width.
 * onDraw walks the list using the same row width, choosing red paints for the first redCount
 * entries and blue paints for the rest. Text widths are cached per string between draws.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GetLotteryNumberView extends View {


    /**
     * Ball diameter, gaps and text size are given in dp/sp and are read only in initPaints, which
     * converts them into the pixel fields below.
     */
    private int ballSize = 30;
    private int horizontalGap = 7;
    private int verticalGap = 7;
    private int textSize = 14;
    private int ballDiameter;

    private int horizontalSpacing;
    private int verticalSpacing;

    private Paint redPaint;
    private Paint redEmptyPaint;
    private Paint bluePaint;
    private Paint blueEmptyPaint;

    private TextPaint textPaint;
    private ArrayList<String> numbers;

    private int columnCount;
    private int rowCount;
    private int numberCount;

    private TrendUtil.TrendConfig lotteryInfo;
    private String lotteryName;

    private HashMap<String, Float> textWidthCache = new HashMap<String, Float>();
    /**
     * Hash of the text paint the cache was filled with; onDraw clears the cache when the paint's
     * hash differs.
     */
    private int textPaintHash = 0;

    public GetLotteryNumberView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        Resources resources = getResources();
        DisplayMetrics display = resources.getDisplayMetrics();
        //dp/sp 转换为 px
        horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalGap, display);
        verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalGap, display);
        ballDiameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ballSize, display);
        textPaint = new TextPaint();
        textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, display));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setColor(resources.getColor(R.color.white));
        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(resources
                .getColor(R.color.lottery_result_ball_red));
        // The empty paints get the same colors as the filled ones, so a '?' ball differs from a
        // drawn one only by its text.
        redEmptyPaint = new Paint();
        redEmptyPaint.setAntiAlias(true);
        redEmptyPaint.setColor(resources
                .getColor(R.color.lottery_result_ball_red));
        bluePaint = new Paint();
        bluePaint.setAntiAlias(true);
        bluePaint.setColor(resources
                .getColor(R.color.lottery_result_ball_blue));
        blueEmptyPaint = new Paint();
        blueEmptyPaint.setAntiAlias(true);
        blueEmptyPaint.setColor(resources
                .getColor(R.color.lottery_result_ball_blue));
    }

    public GetLotteryNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numberCount == 0) {
            return;
        }
        if (textPaintHash != textPaint.hashCode()) {
            textWidthCache.clear();
            textPaintHash = textPaint.hashCode();
        }
        TextPaint paint = textPaint;
        Paint cicrclePaint = redPaint;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        int maxWidth = getMeasuredWidth() - getPaddingRight();
        // Distance from the ball's bottom to the text baseline that centers the text box
        // vertically. With diameter 90, ascent -30 and descent 8, (90-38)/2+8 = 34, which leaves
        // 26 px above and below the text.
        float textBottomToBallCenter = (ballDiameter - (paint.descent() - paint
                .ascent())) / 2 + paint.descent();
        for (int i = 0; i < numbers.size(); i++) {
            String text = numbers.get(i);
            float right = left + ballDiameter;
            float bottom = top + ballDiameter;
            cicrclePaint = redPaint;
            // An index below redCount picks red and the rest pick blue; a '?' slot picks the
            // matching empty paint. lotteryInfo is set only by setLotteryNumbers, which also makes
            // numberCount nonzero, so the early return above guards this.
            if (!numbers.get(i).equals("?") && i < lotteryInfo.redCount) {
                cicrclePaint = redPaint;
            } else if (numbers.get(i).equals("?") && i < lotteryInfo.redCount) {
                cicrclePaint = redEmptyPaint;
            } else if (!numbers.get(i).equals("?") && i >= lotteryInfo.redCount) {
                cicrclePaint = bluePaint;
            } else if (numbers.get(i).equals("?") && i >= lotteryInfo.redCount) {
                cicrclePaint = blueEmptyPaint;
            }
            canvas.drawCircle((left + right) / 2, (top + bottom) / 2, ballDiameter / 2, cicrclePaint);
            float textWidth = measureTextWidth(text, paint);
            canvas.drawText(
                    text,
                    (ballDiameter - textWidth) / 2 + left,
                    bottom - textBottomToBallCenter,
                    paint
            );
            left += ballDiameter + horizontalSpacing;
            // Wraps once another ball would pass the right padding. Because onMeasure sets the
            // width to exactly columnCount balls, this breaks the row after every columnCount
            // balls.
            if (left + ballDiameter > maxWidth) {
                top += ballDiameter + verticalSpacing;
                left = getPaddingLeft();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (numberCount == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        int measuredWidth = 0;
        int measuredHeight = 0;
        // Starts from one column per number, so each width mode below begins from a single row
        // holding every ball.
        int numColumns = numberCount;
        int requestedWidth = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            requestedWidth = MeasureSpec.getSize(widthMeasureSpec);
            int specWidth = numColumns * ballDiameter + horizontalSpacing
                    * (numColumns - 1);
            specWidth += getPaddingLeft() + getPaddingRight();
            // AT_MOST keeps the one-row width unless the parent allows less.
            if (requestedWidth < specWidth) {
                measuredWidth = requestedWidth;
            } else {
                measuredWidth = specWidth;
            }
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            measuredWidth = numColumns * ballDiameter + horizontalSpacing
                    * (numColumns - 1) + getPaddingLeft();
            measuredWidth += getPaddingRight();
        }
        int availableWidth = measuredWidth - getPaddingLeft()
                - getPaddingRight();
        // Counts the columns that fit, with one spacing per gap. 300 px with diameter 90 and
        // spacing 21 gives 321/111 = 2, since three balls would need 312.
        columnCount = (availableWidth + horizontalSpacing)
                / (ballDiameter + horizontalSpacing);
        // Too narrow for a single ball, so no height is reserved.
        if (columnCount == 0) {
            setMeasuredDimension(measuredWidth, 0);
            return;
        }
        rowCount = (numColumns % columnCount == 0 ? numColumns / columnCount
                : (numColumns / columnCount + 1));
        /** 根据行数计算所需的高度 **/
        measuredHeight = (rowCount * ballDiameter) +
                (rowCount - 1) * verticalSpacing + getPaddingTop()
                + getPaddingBottom();
        // The width is recomputed to hug exactly columnCount balls, even when the spec was
        // EXACTLY.
        measuredWidth = getPaddingLeft() + getPaddingRight();
        measuredWidth += columnCount * ballDiameter + (columnCount - 1)
                * horizontalSpacing;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setLotteryNumbers(String lotteryName, String lotteryContent) {
        if (TextUtils.isEmpty(lotteryName)) {
            return;
        }
        if (lotteryContent == null) {
            return;
        }
        this.lotteryName = lotteryName;
        this.lotteryInfo = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(this.lotteryName));
        // '+' separates the red part from the blue part, and commas separate numbers.
        // '01,02,03+07' with six red and one blue gives 01,02,03,?,?,?,07. Entries beyond the
        // configured count are kept, and without a '+' no blue slots are added.
        String[] balls = lotteryContent.split("\\+");
        ArrayList<String> numbers = new ArrayList<String>();
        if (balls.length >= 1) {
            String[] redNumbers = balls[0].split(",");
            for (int i = 0; i < redNumbers.length; i++) {
                numbers.add(redNumbers[i]);
            }
            for (int i = 0; i < lotteryInfo.redCount - redNumbers.length; i++) {
                numbers.add("?");
            }
        }
        if (balls.length >= 2) {
            String[] blueNumbers = balls[1].split(",");
            for (int i = 0; i < blueNumbers.length; i++) {
                numbers.add(blueNumbers[i]);
            }
            for (int i = 0; i < lotteryInfo.blueCount - blueNumbers.length; i++) {
                numbers.add("?");
            }
        }
        this.numbers = numbers;
        textWidthCache.clear();
        numberCount = this.numbers.size();
        // Padding is forced to zero, dropping any set in XML, before remeasuring.
        setPadding(0, 0, 0, 0);
        requestLayout();
        invalidate();
    }

    /**
     * Returns the cached width for the string, or measures it with the given paint and stores it.
     * The cache is not keyed on the paint, so callers clear it when the paint changes.
     */
    private final float measureTextWidth(String text, TextPaint paint) {
        Float width = textWidthCache.get(text);
        if (width == null) {
            width = paint.measureText(text);
            textWidthCache.put(text, width);
        }
        return width;
    }

}
