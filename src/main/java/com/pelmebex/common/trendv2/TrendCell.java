/*
 * Models one cell of a trend chart grid: its text, a flag string, a shared style config, its
 * measured size and its on-screen position. The owner calls measure (or setSize) first, then
 * setPosition, which TrendColumn.draw does on every frame, and then draw. hitTest and onTouchEvent
 * rely on that last position. The flag drives both drawing and taps: empty means unmarked, "0" is
 * an off value, "1" is picked, and any other text marks the cell and is drawn as a corner badge. A
 * tap on an ordinary cell toggles its flag between "" and "1" and reports the cell's index, while
 * a cell holding the marker text reports a selection instead.
 */
package com.pelmebex.common.trendv2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.pelmebex.common.trendv2.extra.TrendRockerView;

public class TrendCell
{

    // cell 文本
    private String text;
    // cell 角标
    private String flag;
    // cell样式
    private TrendCellConfig cellConfig;
    // cell宽度
    private float cellWidth = 0;
    // cell高度
    private float cellHeight = 0;
    // cell内边距
    private float paddingX = 0;
    private float paddingY = 0;
    // 绘制的坐标点
    private float posX = 0;
    private float posY = 0;
    /**
     * When true, draw paints the text even if the flag is not "0" or show-miss is off; only
     * create(text, flag, config, boolean) sets it.
     */
    private boolean alwaysShow;
    //点击事件
    private CellClickListener listener;
    /**
     * Set through create; this is the value sent to CellClickListener and OnSelectListener. It is
     * separate from the index parameter that draw receives from its column.
     */
    private int index;
    private int sequence;


    /**
     * Paddings are read from the TrendConfig singleton once, at construction, so later changes to
     * the global config do not reach existing cells.
     */
    public TrendCell()
    {
        paddingX = TrendConfig.getInstance().getLeftMargin();
        paddingY = TrendConfig.getInstance().getRightMargin();
    }

    /**
     * True only for a badge-style flag: "2" or "A" qualify, while "", "0" and "1" do not; draw
     * paints the badge only in that case.
     */
    private boolean hasCustomFlag()
    {
        return !TextUtils.isEmpty(flag) && !flag.equals("0") && !flag.equals("1");
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public float getCellHeight()
    {
        return cellHeight;
    }

    public String getText()
    {
        return text;
    }

    public String getCellType()
    {
        return cellConfig.cellType;
    }

    public float getCellWidth()
    {
        return cellWidth;
    }

    //获取单元格的序列
    public int getSequence()
    {
        return sequence;
    }

    /**
     * Both "1" and badge flags count as active; draw gives active cells their shape and text.
     */
    public boolean hasActiveFlag()
    {
        return !TextUtils.isEmpty(flag) && !flag.equals("0");
    }

    public boolean isOffFlag()
    {
        return !TextUtils.isEmpty(flag) && flag.equals("0");
    }


    public boolean isOnFlag()
    {
        return !TextUtils.isEmpty(flag) && flag.equals("1");
    }

    @Override
    public String toString()
    {
        return "TrendBlockCell{" +
                "mCellText='" + text + '\'' +
                ", mCellFlag='" + flag + '\'' +
                ", mCellWidth=" + cellWidth +
                ", mCellHeight=" + cellHeight +
                ", mPosY=" + posY +
                ", mPosX=" + posX +
                ", mCellConfig=" + cellConfig +
                '}';
    }


    public static interface CellClickListener
    {
        void onCellClick(int sequence);
    }

    // 按下时的坐标
    float downX = 0;
    float downY = 0;

    //是否点击到图形内部
    private boolean hitTest(float x, float y)
    {
        // The bounds are strict, so a point exactly on an edge misses. They use the position from
        // the last setPosition, which in practice is the last drawn frame.
        return x > posX && x < posX + cellWidth && y > posY && y < posY + cellHeight;
    }


    /**
     * 绘制单元格边框
     */
    private void drawBorder(Canvas canvas, float left, float top, Paint paint)
    {
        paint.setColor(TrendConfig.getInstance().getBorderColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(left, top, left + cellWidth,
                top + cellHeight, paint);
    }

    private void drawFlagMark(Canvas canvas, float left, float top, Paint paint)
    {

        paint.setColor(TrendConfig.getInstance().getNumColor());
        paint.setStyle(Paint.Style.FILL);

        // The badge circle sits near the top-right corner: its centre is half the small text size
        // plus paddingX in from the right edge and half the title text size plus paddingY down
        // from the top, and its radius is half the small text size.
        canvas.drawCircle(left + cellWidth - TrendConfig.getInstance().getSmallTextSize() / 2 - paddingX
                , top + TrendConfig.getInstance().getTitleTextSize() / 2 + paddingY
                , TrendConfig.getInstance().getSmallTextSize() / 2, paint);
        paint.setTextSize(TrendConfig.getInstance().getPadding());
        paint.setColor(TrendConfig.getInstance().getBackgroundColor());
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The ascent (top) is negative, so (band - bottom - top) / 2 places the baseline so that
        // the glyphs sit vertically centred in a band as tall as the title text size.
        float baseline =
                (TrendConfig.getInstance().getTitleTextSize() - fontMetrics.bottom - fontMetrics.top)
                        / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(flag, left + cellWidth - TrendConfig.getInstance().getSmallTextSize() / 2 - paddingX, top + baseline + paddingY, paint);
    }

    //设置序列
    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    private void drawStrokeBorder(Canvas canvas, float left, float top, Paint paint)
    {
        paint.setColor(styleColor());
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width reuses the min-cell-height value. The rectangle is inset by that value
        // and by the paddings so the stroke stays inside the cell, and its corner radius is a
        // quarter of the inset height: an inset height of 40 gives a radius of 10.
        paint.setStrokeWidth(TrendConfig.getInstance().getMinCellHeight());
        RectF oval = new RectF(left, top, left + cellWidth, top + cellHeight);
        oval.inset(TrendConfig.getInstance().getMinCellHeight(), TrendConfig.getInstance().getMinCellHeight());
        oval.inset(paddingX, paddingY);
        float radius = oval.height() / 4;
        canvas.drawRoundRect(oval, radius, radius, paint);
    }

    public void measure(Paint paint)
    {
        // Any cell type other than ball, border or none is left at 0x0 here.
        cellWidth = 0;
        cellHeight = 0;

        //判断图形的类型
        if (cellConfig.isBall() || cellConfig.isBorder())
        {
            // Ball and border cells get a fixed size from the config, whatever their text.
            cellWidth = TrendConfig.getInstance().getLabelHeight();
            cellHeight = TrendConfig.getInstance().getLabelWidth();
        }
        //为none的时候有可能是普通文本也有可能是多段文本
        else if (cellConfig.isNone())
        {
            cellHeight = TrendConfig.getInstance().getLabelWidth();
            //判断是普通文本还是多段文本
            if (!text.contains(","))
            {
                //加上左右两边的padding
                cellWidth = (int)
                        (paint.measureText(text) + TrendConfig.getInstance().getScaledBaseWidth() * 2);

            }
            else
            {
                // Comma text also adds one scaledBaseHeight per segment: for "3,8" it adds two of
                // them on top of the width of the whole string, comma included.
                cellWidth = text.split(",").length * TrendConfig.getInstance().getScaledBaseHeight()
                        + (int)
                        (paint.measureText(text) + TrendConfig.getInstance().getScaledBaseWidth() * 2);
            }
        }
    }

    //更新格子的坐标系
    public void setPosition(float x, float y)
    {
        posX = x;
        posY = y;
    }

    private void drawBackground(Canvas canvas, float left, float top, Paint paint)
    {
        // bgColor is parsed on every draw, and Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse.
        paint.setColor(Color.parseColor(cellConfig.bgColor));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, left + cellWidth,
                top + cellHeight, paint);
    }

    private void setAlwaysShow(boolean alwaysShow)
    {
        this.alwaysShow = alwaysShow;
    }

    public TrendCellConfig getCellConfig()
    {
        return cellConfig;
    }

    public void setCellConfig(TrendCellConfig config)
    {
        cellConfig = config;
    }

    //静态方法创建
    public static TrendCell create(String text, String flag, TrendCellConfig config)
    {
        // This overload leaves listener null and index 0, so a tap only toggles the flag.
        TrendCell cell = new TrendCell();
        cell.cellConfig = config;
        cell.text = text;
        cell.flag = flag;
        return cell;
    }

    //静态方法创建
    public static TrendCell create(String text, String flag, TrendCellConfig config, CellClickListener listener, int index)
    {
        TrendCell cell = new TrendCell();
        cell.cellConfig = config;
        cell.text = text;
        cell.flag = flag;
        cell.listener = listener;
        cell.setIndex(index);
        return cell;
    }

    public static TrendCell create(String text, String flag, TrendCellConfig config, boolean alwaysShow)
    {
        TrendCell cell = create(text, flag, config);
        cell.setAlwaysShow(alwaysShow);
        return cell;
    }

    public static TrendCell create(String text, String flag, TrendCellConfig config, int index)
    {
        TrendCell cell = create(text, flag, config);
        cell.setIndex(index);

        return cell;
    }

    public void setSize(float width, float height)
    {
        // Replaces the measured size; TrendColumn.layout uses it to give every cell an equal share
        // of the column.
        cellWidth = width;
        cellHeight = height;
    }

    public boolean onTouchEvent(MotionEvent event, TrendView.OnSelectListener selectListener)
    {
        // A static switch for the whole chart: while TrendRockerView.enabled is false, no cell
        // consumes a touch.
        if (!TrendRockerView.enabled)
            return false;
        int action = event.getActionMasked();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // The press point is stored only for a press inside this cell.
                if (hitTest(x, y))
                {
                    downX = event.getX();
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:

                // These locals shadow the position fields, which is why the code below writes
                // this.posX for the cell's left edge.
                float posX = event.getX();
                float posY = event.getY();
                if (hitTest(posX, posY))
                {
                    // A release counts as a tap when it moved less than one cell width and one
                    // cell height from the stored press point. If the press missed this cell, the
                    // stored point is stale or 0, so the release can still be rejected.
                    if (Math.abs(posX - downX) < cellWidth && Math.abs(posY - downY) < cellHeight)
                    {
                        // Cells carrying this marker text report a selection instead of toggling.
                        // The second argument tells whether the touch fell in the cell's left half.
                        if (text.equals("\u3289\u9009\u53f7\u3280"))
                        {
                            if (selectListener != null)
                            {
                                selectListener.onSelect(index, posX - this.posX <= cellWidth * 0.5f);
                            }
                        }
                        else
                        {
                            // Only the cells of a picking row take taps: they are made unpicked
                            // (flag "") and a tap picks ("1") or unpicks them.
                            if (!hasActiveFlag())
                            {
                                flag = "1";
                            }
                            else
                            {
                                flag = "";
                            }
                            if (listener != null)
                                listener.onCellClick(index);
                        }
                        // Returning true stops TrendColumn and TrendTable from passing the event
                        // to any other cell.
                        return true;
                    }
                }
                downX = 0;
                downY = 0;
                break;
        }
        return false;
    }

    public void draw(Canvas canvas, int width, int height, Paint paint, int type, int index, int trendType, String title, String[] stats, int itemCount)
    {
        // Cells lying wholly outside the 0..width by 0..height view are skipped. A cell that only
        // touches an edge is still drawn.
        if (!isInView(width, height))
            return;
        // 绘制单元
        if (cellConfig.cellType.equals("ball") && "#b4b4b4".equals(cellConfig.bgColor))
        {
            drawBackground(canvas, posX, posY, paint);
        }

        // 绘制文本
        if ((isOffFlag() && TrendConfig.getInstance().isShowMiss()) || alwaysShow)
        {
            drawText(canvas, text, posX, posY, paint);
        }

        if (hasActiveFlag())
        {
            // The shape is painted first and the text after it, so the number stays on top; the
            // badge comes last.
            if (cellConfig.isBall())
            {
                drawBall(canvas, posX, posY, paint);
            }
            if (cellConfig.isBorder())
            {
                drawStrokeBorder(canvas, posX, posY, paint);
            }
            if (cellConfig.isNone() && !TextUtils.isEmpty(cellConfig.bgColor))
            {
                drawBackground(canvas, posX, posY, paint);
            }
            drawText(canvas, text, posX, posY, paint);

            // 绘制角标
            if (hasCustomFlag() && TrendConfig.getInstance().isShowChonghao())
            {
                drawFlagMark(canvas, posX, posY, paint);
            }
        }

        // 绘制边框
        drawBorder(canvas, posX, posY, paint);
        // Every visible cell gets its thin border. Group separators follow from the group length
        // when there is no title, no stats, or at most 10 stats; otherwise they follow the stats
        // marks.
        if (TextUtils.isEmpty(title) || stats == null || stats.length <= 10)
        {
            int length = 0;
            if (trendType == 3)
            {
                // Group length is itemCount / trendType, rounded when trendType is 3 and floored
                // otherwise. For example, 12 items with trendType 3 give 4, 11 with trendType 3
                // give round(3.67) = 4, and 11 with trendType 2 give floor(5.5) = 5.
                length = Math.round((float) itemCount / trendType);
            }
            else
            {
                length = (int) Math.floor((float) itemCount / trendType);
            }
            if (type == 2 && length > 0 && itemCount > 10)
            {

                if (index > 0)
                {
                    // With a length of 4 and 12 items, indices 4 and 8 get a left-edge line. The
                    // check index + length <= itemCount stops a line before a group that would run
                    // past the end.
                    if (index % length == 0 && index + length <= itemCount)
                    {
                        paint.setColor(TrendConfig.getInstance().getLineColor());
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(2);
                        canvas.drawLine(posX, posY, posX, posY + cellHeight, paint);
                    }


                    // The last cell of each group gets a right-edge line drawn 2px inside the
                    // cell. With a length of 4 and 12 items, indices 3 and 7 get one; 11 does not,
                    // because 11 + 4 > 12.
                    if (index % length == length - 1 && index + length <= itemCount)
                    {
                        paint.setColor(TrendConfig.getInstance().getLineColor());
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(2);
                        canvas.drawLine(posX + cellWidth - 2, posY, posX + cellWidth - 2, posY + cellHeight, paint);

                    }
                }
            }

        }
        else
        {
            //绘制大小Mark
            if (type == 2 && itemCount > 10 && index >= 0)
            {
                // stats is indexed by the cell's position in the column; each "1" gets a 4px
                // left-edge line, and cells beyond the end of the array get none.
                if (stats.length > index && "1".equals(stats[index]))
                {
                    paint.setColor(TrendConfig.getInstance().getLineColor());
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4);
                    canvas.drawLine(posX, posY, posX, posY + cellHeight, paint);
                }
            }
        }
    }

    private boolean isInView(int width, int height)
    {
        if (posX > width)
            return false;
        if (posX + cellWidth < 0)
            return false;
        if (posY > height)
            return false;
        if (posY + cellHeight < 0)
            return false;
        return true;
    }

    private void drawText(Canvas canvas, String text, float left, float top, Paint paint)
    {
        // 文字绘制
        paint.setTextSize(TrendConfig.getInstance().getTextSize());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Half the cell height plus 0.4 of the text size roughly centres the digits vertically.
        float baseline = cellHeight * 0.5f + TrendConfig.getInstance().getTextSize() * 0.4f;

        // The comma test and the split read the field this.text, not the parameter; every caller
        // passes this.text, so the two are the same.
        if (this.text.contains(","))
        {
            String[] textSegs = this.text.split(",");
            String[] colorsSets = cellConfig.textColor.split(",");
            int seg = textSegs.length;
            int textColorSet = colorsSets.length;
            float paddingLeft = left + TrendConfig.getInstance().getScaledBaseWidth();
            // The width left after the side paddings is shared equally by the segments, and each
            // segment is centred in its own slot.
            float cellUnitWidth = (cellWidth - TrendConfig.getInstance().getScaledBaseWidth() * 2) / (float) seg;
            for (int i = 0; i < seg; i++)
            {
                // When there are fewer colours than segments, the last colour repeats: text
                // "1,2,3" with colours "#ff0000,#0000ff" gives red, blue, blue.
                int colorSetIndex = i < textColorSet - 1 ? i : textColorSet - 1;
                paint.setColor(Color.parseColor(colorsSets[colorSetIndex]));
                canvas.drawText(textSegs[i], paddingLeft + cellUnitWidth * ((float) i + 0.5f), top + baseline,
                        paint);
            }
        }
        else
        {
            // Off values use the custom text colour only when hasCustomTextColor is set; otherwise
            // they use the grid colour.
            if (isOffFlag())
            {
                if (cellConfig.hasCustomTextColor)
                {
                    // 自定义颜色
                    paint.setColor(Color.parseColor(cellConfig.textColor));
                }
                else
                {
                    // 默认颜色
                    paint.setColor(TrendConfig.getInstance().getGridColor());
                }
            }
            else if (TextUtils.isEmpty(cellConfig.textColor))
            {
                paint.setColor(TrendConfig.getInstance().getLabelColor());
            }
            else
            {
                paint.setColor(Color.parseColor(cellConfig.textColor));
            }
            canvas.drawText(text, left + cellWidth / 2, top + baseline, paint);
        }
    }

    // The parser clears the style colour of the hits that make a line of three (TrendConfig.KEY_SHOW_N): those take
    // the number colour.
    private int styleColor()
    {
        return TextUtils.isEmpty(cellConfig.styleColor) ? TrendConfig.getInstance().getNumColor() : Color.parseColor(cellConfig.styleColor);
    }

    private void drawBall(Canvas canvas, float left, float top, Paint paint)
    {
        paint.setColor(styleColor());
        paint.setStyle(Paint.Style.FILL);
        float half = cellWidth * 0.5f;
        // The circle is centred in the cell with a radius of half the cell width less paddingX.
        canvas.drawCircle(left + half, top + cellHeight * 0.5f, half - paddingX, paint);
    }

}
