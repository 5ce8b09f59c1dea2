/*
 * Draws a chart header box holding a title and, optionally, a row of labels beneath it. measure
 * sets the width from the text and labels and the height from the global trend height, and
 * setOrigin places the box. Both read highlighted, so setHighlighted has to come first. A
 * highlighted header is moved down by the column-width value and made shorter by the same amount,
 * so its bottom edge stays where it was.
 */
package com.pelmebex.common.trendv2;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TrendHeader
{
    private String text;

    private float width;
    private float height;
    private String[] labels;
    private float x;
    private float y;
    private boolean highlighted;

    public TrendHeader(String text, String[] labels) {
        this.text = text;
        this.labels = labels;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String[] getLabels() {
        return labels;
    }

    public float getWidth()
    {
        return width;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setOrigin(float x, float y)
    {
        this.x = x;
        // With dividers on, the y passed in is ignored: the header is placed at the column-width
        // value when highlighted, or at 0 otherwise.
        if (TrendConfig.getInstance().isShowDivider())
        {
            if (highlighted)
            {
                y = TrendConfig.getInstance().getColumnWidth();
            }
            else
            {
                y = 0;
            }
        }
        this.y = y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return this.height;
    }

    public void draw(Canvas canvas, int width, int height, Paint paint)
    {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TrendConfig.getInstance().getHighlightColor());

        // The background always uses the highlight colour, whether or not the header is
        // highlighted.
        canvas.drawRect(x, y, x + this.width, y + this.height, paint);
        paint.setTextSize(TrendConfig.getInstance().getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(TrendConfig.getInstance().getStatColor());
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        if (labels == null || labels.length == 0)
        {
            // Without labels, the title is centred vertically in the full height using the
            // negative-ascent baseline formula.
            float baseline = (this.height - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, x + this.width / 2, y + baseline, paint);
        }
        else
        {
            // With labels, the title fills the top half and the labels share the bottom half
            // equally. Lines are drawn under the title and between the labels.
            float cellHeight = this.height / 2;
            float baseline = (cellHeight - fontMetrics.bottom - fontMetrics.top) / 2;

            canvas.drawText(text, x + this.width / 2, y + baseline, paint);

            float cellWidth = this.width / (float) labels.length;

            for (int i = 0; i < labels.length; i++)
                canvas.drawText(labels[i], x + cellWidth * ((float) i + 0.5f), y + cellHeight + baseline, paint);

            paint.setStrokeWidth(TrendConfig.getInstance().getStrokeWidth());
            paint.setColor(TrendConfig.getInstance().getLineColor());
            canvas.drawLine(x, y + cellHeight, x + this.width, y + cellHeight, paint);

            for (int i = 1; i < labels.length; i++)
                canvas.drawLine(x + cellWidth * i, y + cellHeight, x + cellWidth * i, y + this.height, paint);
        }

        paint.setStrokeWidth(TrendConfig.getInstance().getStrokeWidth());
        paint.setColor(TrendConfig.getInstance().getLineColor());
        // The bottom rule is drawn 2px above the lower edge so that it stays inside the box.
        canvas.drawLine(x, y + this.height - 2, x + this.width, y + this.height - 2, paint);
    }

    public void measure(Paint paint)
    {
        this.width = 0;
        this.height = 0;


        float labelWidth = 0;
        // The title width is its measured text plus scaledBaseWidth on each side; the labels are
        // measured the same way.
        float width = paint.measureText(text) + TrendConfig.getInstance().getScaledBaseWidth() * 2;
        if (labels != null)
        {
            final int length = labels.length;
            for (int i = 0; i < length; i++)
            {
                float temp = paint.measureText(labels[i]) + TrendConfig.getInstance().getScaledBaseWidth() * 2;
                if (labelWidth <= temp)
                {
                    labelWidth = temp;
                }
            }
        }

        // Width is the larger of the title measurement and the widest label measurement times the
        // label count, since labels share the width equally.
        this.width = Math.max(width, labels != null ? labelWidth * labels.length : labelWidth);
        if (!highlighted)
        {
            this.height = TrendConfig.getInstance().getTrendHeight();
        }
        else
        {
            height = TrendConfig.getInstance().getTrendHeight() - TrendConfig.getInstance().getColumnWidth();
        }

    }
}
