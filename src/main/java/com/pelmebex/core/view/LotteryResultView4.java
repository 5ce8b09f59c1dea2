/*
 * Renders a lottery result as a grid of cells that wraps to the offered width: numbers on red or
 * blue filled circles, or white bold characters with no circles. setLotteryResult copies the
 * result's strings into items, derives cell width, cell height, spacing and padding from the text
 * metrics, and triggers layout and redraw. onMeasure fits as many cells per row as the width
 * allows, and onDraw places the items left to right with the same row-break rule. Before a result
 * is set itemCount is zero, so the view measures 0 by 0 and draws nothing. Vertical spacing and
 * character text size keep the values set in initPaints.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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

public class LotteryResultView4 extends View {

    private TextPaint characterPaint;
    private TextPaint ballTextPaint;
    /**
     * redPaint fills every ball of a red-only result and the red ones of a red/blue result;
     * bluePaint fills entries after the red ones.
     */
    private Paint redPaint;
    private Paint bluePaint;

    private LotteryResult lotteryResult;

    /**
     * Written by onMeasure from the offered width.
     */
    private int columnCount;
    private int rowCount;
    /**
     * Cell count from getCount() in setLotteryResult; zero before that, which short-cuts both
     * onMeasure and onDraw.
     */
    private int itemCount;
    /**
     * Pixel sizes; horizontalSpacing, cellWidth and cellHeight are rebuilt for each result,
     * verticalSpacing only in initPaints.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    private int cellWidth;
    private int cellHeight;


    /**
     * Configured numbers, multiplied by three and used as raw pixels, so the default cell of 40 is
     * 120 px.
     */
    private int defaultCellsSize = 40;
    private int defaultHorizontalCellSpacing = 2;
    private int defaultVerticalCellSpacing = 8;
    private int defaultNoballTextSize = 20;
    private int defaultBallTextSize = 14;
    private int characterHorizontalCellSpacing = 10;
    private RectF oval = new RectF();

    private int characterPaddingSize = 10;

    /**
     * Red balls first, then blue balls, or the characters; position decides the circle colour.
     */
    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Keyed by text only, so widths from one paint stay until the map is cleared by
     * setLotteryResult or by a paint change in onDraw.
     */
    private HashMap<String, Float> textWidthCache = new HashMap<String, Float>();
    private int cachedPaintHash = 0;

    public LotteryResultView4(Context context) {
        super(context);
        initPaints();
    }

    public LotteryResultView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Height for a width measure spec using the onMeasure formula without saving counts. Example:
     * 100 px cells, 6 px spacing, 24 px row gap, 5 items, 300 px offered: natural 524 px is capped
     * to 300, columns = 306 / 106 = 2, rows = 3, height = 300 + 48 = 348.
     */
    public int computeMeasuredHeight(int width) {
        int w = MeasureSpec.getSize(width);
        int expectedWidth = Math.min(w, (cellWidth * itemCount) + ((itemCount - 1) * horizontalSpacing) + getPaddingLeft() + getPaddingRight());
        int columns = (expectedWidth - getPaddingLeft() - getPaddingRight() + horizontalSpacing) / (cellWidth + horizontalSpacing);
        int rows = (int) Math.ceil((float) itemCount / columns);
        return (cellHeight * rows) + ((rows - 1) * verticalSpacing) + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Adds the bounds bottom, the part below the baseline, to the bounds height: top -30 and
     * bottom 8 give 38 + 8 = 46.
     */
    public int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height() + rect.bottom;
    }

    /**
     * Only the first request for a string calls measureText; repeats reuse the stored width
     * whatever paint is passed.
     */
    private final float measureTextWidth(String text, TextPaint paint) {
        Float result = textWidthCache.get(text);
        if (result == null) {
            result = paint.measureText(text);
            textWidthCache.put(text, result);
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Empty or unset result: nothing to draw and no paint to pick.
        if (itemCount == 0) {
            return;
        }
        TextPaint paint = null;

        // noBlue is true only for red/blue results; result is read only then, to find where blue
        // balls start.
        boolean hasBalls = true;
        boolean noBlue = false;
        RedBlueLotteryResult result = null;

        if (lotteryResult instanceof RedBlueLotteryResult) {
            result = (RedBlueLotteryResult) this.lotteryResult;
            paint = this.ballTextPaint;
            noBlue = true;
        } else if (lotteryResult instanceof RedOnlyLotteryResult) {
            paint = this.ballTextPaint;
        } else if (lotteryResult instanceof CharacterLotteryResult) {
            hasBalls = false;
            paint = this.characterPaint;
        }

        // Keeps the text-keyed cache consistent with the current drawing paint by clearing it when
        // that paint's hashCode changes.
        if (cachedPaintHash != paint.hashCode()) {
            textWidthCache.clear();
            cachedPaintHash = paint.hashCode();
        }

        float x = getPaddingLeft();
        float y = getPaddingTop();


        // Cells whose right edge would pass this limit move to the next row.
        int lineSpacing = getMeasuredWidth() - getPaddingRight();
        // Offset from cell bottom to baseline that centres the ascent-to-descent box; with
        // cellHeight 100, ascent -24 and descent 6 it is (100 - 30) / 2 + 6 = 41.
        float textOffset = ((cellHeight - (paint.descent() - paint.ascent())) / 2) + paint.descent();

        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            float nextX = x + cellWidth;
            float nextY = y + cellHeight;

            if (hasBalls) {
                // Circle of diameter cellWidth centred in the square ball cell.
                float centerX = (nextX + x) / 2;
                float centerY = (nextY + y) / 2;
                // With 5 red and 2 blue balls, indexes 5 and 6 get bluePaint.
                Paint circlePaint = (noBlue && i >= result.redBalls.length) ? bluePaint : redPaint;
                canvas.drawCircle(centerX, centerY,cellWidth/2,circlePaint);
            }

            // Horizontal centring: (100 - 30) / 2 = 35 px from the cell's left edge.
            float offset = (cellWidth - measureTextWidth(item, paint)) / 2;
            canvas.drawText(item, offset + x, nextY - textOffset, paint);

            x += cellWidth + horizontalSpacing;

            // Same fit rule as onMeasure: with 100 px cells, 6 px spacing and a 300 px limit, x is
            // 212 after two cells and 312 > 300 wraps, giving two per row as columns = 2.
            if (x + cellWidth > lineSpacing) {
                y += cellHeight + verticalSpacing;
                x = getPaddingLeft();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (itemCount == 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Smaller of the spec's size and the one-row width; the spec's mode is not read.
        int expectedWidth = Math.min(w, (cellWidth * itemCount) + ((itemCount - 1) * horizontalSpacing) + getPaddingLeft() + getPaddingRight());
        // n cells need n × cellWidth + (n - 1) × spacing, which rearranges to this division; never
        // below one column.
        columnCount = Math.max(1, (expectedWidth - getPaddingLeft() - getPaddingRight() + horizontalSpacing) / (cellWidth + horizontalSpacing));
        rowCount = (int) Math.ceil((float) itemCount / columnCount);
        // verticalSpacing only between rows, not after the last.
        int expectedHeight = (cellHeight * rowCount) + ((rowCount - 1) * verticalSpacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(expectedWidth, expectedHeight);

    }

    /**
     * setDEFAULT_BALL_TEXT_SIZE sets bold again, so call this afterwards for a regular face; no
     * redraw is requested.
     */
    public void setBALL_TEXT_BOLD(boolean BALL_TEXT_BOLD) {
        if (BALL_TEXT_BOLD) {
            ballTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            ballTextPaint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Stored for the next setLotteryResult with a character result, which uses three times this in
     * pixels.
     */
    public void setCHARACTER_HORIZONTAL_CELL_SPACING(int CHARACTER_HORIZONTAL_CELL_SPACING) {
        this.characterHorizontalCellSpacing = CHARACTER_HORIZONTAL_CELL_SPACING;
    }

    /**
     * Stored for the next character result, which pads every side by three times this in pixels.
     */
    public void setCHARACTER_PADDING_SIZE(int CHARACTER_PADDING_SIZE) {
        this.characterPaddingSize = CHARACTER_PADDING_SIZE;
    }

    /**
     * Ball text becomes three times the value in raw pixels, 14 giving 42 px; cell widths follow
     * on the next setLotteryResult.
     */
    public void setDEFAULT_BALL_TEXT_SIZE(int DEFAULT_BALL_TEXT_SIZE) {
        this.defaultBallTextSize = DEFAULT_BALL_TEXT_SIZE;
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        this.ballTextPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3 * DEFAULT_BALL_TEXT_SIZE, metrics));
        this.ballTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Takes effect when setLotteryResult next rebuilds cellWidth.
     */
    public void setDEFAULT_CELLS_SIZE(int DEFAULT_CELLS_SIZE) {
        this.defaultCellsSize = DEFAULT_CELLS_SIZE;
    }

    /**
     * Applied at once, though setLotteryResult recomputes spacing from the stored value and
     * replaces it for character results.
     */
    public void setDEFAULT_HORIZONTAL_CELL_SPACING(int DEFAULT_HORIZONTAL_CELL_SPACING) {
        this.defaultHorizontalCellSpacing = DEFAULT_HORIZONTAL_CELL_SPACING;
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        this.horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3 * DEFAULT_HORIZONTAL_CELL_SPACING, metrics);

    }

    /**
     * Only records the value for the getter; characterPaint keeps the size from initPaints.
     */
    public void setDEFAULT_NOBALL_TEXT_SIZE(int DEFAULT_NOBALL_TEXT_SIZE) {
        this.defaultNoballTextSize = DEFAULT_NOBALL_TEXT_SIZE;

    }

    /**
     * Only records the value for the getter; verticalSpacing keeps the value from initPaints.
     */
    public void setDEFAULT_VERTICAL_CELL_SPACING(int DEFAULT_VERTICAL_CELL_SPACING) {
        this.defaultVerticalCellSpacing = DEFAULT_VERTICAL_CELL_SPACING;
    }

    public void setLotteryResult(LotteryResult lotteryResult) {
        this.lotteryResult = lotteryResult;


        // Clearing first keeps the previous result's strings and widths out of the new cell size.
        items.clear();
        textWidthCache.clear();

        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Spacing and padding return to ball defaults, since a character result replaces both.
        this.horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3 * defaultHorizontalCellSpacing, metrics);
        setPadding(0, 0, 0, 0);


        TextPaint paint = null;
        if (lotteryResult instanceof RedBlueLotteryResult) {
            RedBlueLotteryResult result = (RedBlueLotteryResult) lotteryResult;
            for (String red : result.redBalls) {
                items.add(red);
            }
            for (String blue : result.blueBalls) {
                items.add(blue);
            }
            paint = this.ballTextPaint;
        } else if (lotteryResult instanceof RedOnlyLotteryResult) {
            RedOnlyLotteryResult result = (RedOnlyLotteryResult) lotteryResult;
            for (String red : result.redBalls) {
                items.add(red);
            }
            paint = this.ballTextPaint;
        } else if (lotteryResult instanceof CharacterLotteryResult) {
            CharacterLotteryResult result = (CharacterLotteryResult) lotteryResult;
            for (String character : result.characters) {
                items.add(character);
            }
            paint = this.characterPaint;
        }

        // Measuring uses this count, drawing uses the items list.
        itemCount = lotteryResult.getCount();

        cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3 * defaultCellsSize, r.getDisplayMetrics());

        //compute minimum size for the cells based on size of text in each item
        int minCellSize = cellWidth;
        for (String item : this.items) {
            //get the minimum cell size for the diameter of the circle, based on the text size of the item
            minCellSize = Math.max((int) measureTextWidth(item, paint), minCellSize);
        }

        // A wider text widens the cell by its width plus 10 px, so 115 px text gives 125 px;
        // otherwise the 120 px default stays without margin.
        if (minCellSize != cellWidth) {
            minCellSize += 10;
            cellWidth = minCellSize;
        }

        // No circles for characters: cells follow the glyphs and padding surrounds the grid.
        if (lotteryResult instanceof CharacterLotteryResult) {
            this.horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, characterHorizontalCellSpacing * 3, metrics);

            // cellWidth becomes the largest item width or getTextHeight value, replacing the width
            // found above.
            int textH = 0;
            for (String item : items) {
                int h = (int) measureTextWidth(item, paint);
                textH = Math.max(h, textH);
                h = getTextHeight(item, paint);
                textH = Math.max(h, textH);
            }

            this.cellWidth = textH;
            // Three times characterPaddingSize in raw pixels, 30 by default.
            int pading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, characterPaddingSize * 3, metrics);
            setPadding(pading, pading, pading, pading);

            // Row height is the first character's bounds height only, so at least one item is
            // required here.
            Rect hk = new Rect();
            String text = items.get(0);
            paint.getTextBounds(text, 0, text.length(), hk);
            this.cellHeight = hk.height();
        } else {
            // Ball cells are square so the circle fits both dimensions.
            cellHeight = cellWidth;
        }


        // Cell sizes and padding changed, so measure again before drawing.
        requestLayout();
        invalidate();

    }

    /**
     * Sets pixel sizes from the defaults (6, 24 and 120 px) and builds the four paints, with text
     * sizes in sp; both constructors call it.
     */
    private void initPaints() {
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3 * defaultHorizontalCellSpacing, metrics);
        verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3 * defaultVerticalCellSpacing, metrics);
        cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3 * defaultCellsSize, metrics);
        cellHeight = cellWidth;


        //initialize paint for the character lottery result view
        characterPaint = new TextPaint();
        characterPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultNoballTextSize, metrics));
        characterPaint.setTypeface(Typeface.DEFAULT_BOLD);
        characterPaint.setAntiAlias(true);
        // Characters are drawn in white with no circle; ball numbers are white over the coloured
        // fills.
        characterPaint.setColor(Color.WHITE);
        ballTextPaint = new TextPaint();
        ballTextPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultBallTextSize, metrics));
        ballTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        ballTextPaint.setAntiAlias(true);
        ballTextPaint.setColor(r.getColor(R.color.white));
        bluePaint = new Paint();
        bluePaint.setAntiAlias(true);
        bluePaint.setColor(r.getColor(R.color.lottery_result_ball_blue));
        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(r.getColor(R.color.lottery_result_ball_red));

    }

    /**
     * Getters return the configured numbers, not the derived pixel sizes.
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

    public int getDEFAULT_CELLS_SIZE() {
        return defaultCellsSize;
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

}
