/*
 * Holds a horizontal strip of TrendCells placed side by side. measure sizes the strip from its
 * widest and tallest cell, layout can then share a given width equally among the cells, and draw
 * places cell i at x plus i cell widths before drawing it. Touches go to the cells in order until
 * one consumes the event, and only while the column is visible; visible starts false.
 */
package com.pelmebex.common.trendv2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TrendColumn
{
    public ArrayList<TrendCell> cells = new ArrayList<>();
    private float x;
    private float y;
    private float width;
    private float height;

    //是否高亮
    private boolean highlighted = false;
    //是否可见
    private boolean visible;

    public float getWidth()
    {
        return width;
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }

    public float getHeight()
    {
        return height;
    }

    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }


    public boolean isVisible()
    {
        return visible;
    }

    public int getCellCount()
    {
        return cells.size();
    }

    public boolean onTouchEvent(MotionEvent event, TrendView.OnSelectListener selectListener)
    {
        // visible starts false, so a column ignores touches until setVisible(true) is called.
        if (!visible)
        {
            return false;
        }
        for (int i = 0; i < cells.size(); i++)
        {
            if (cells.get(i).onTouchEvent(event, selectListener))
            {
                return true;
            }
        }
        return false;
    }

    public void draw(Canvas canvas, int width, int height, Paint paint, int type, int trendType, String title, String[] stats)
    {

        if (!isInView(width, height))
            return;
        for (int i = 0; i < cells.size(); i++)
        {
            TrendCell cell = cells.get(i);
            // Positions assume equal cell widths, as layout sets them; cells left at their own
            // measured widths could overlap or leave gaps.
            cell.setPosition(x + cells.get(i).getCellWidth() * i, y);
            // The cell's position i and the cell count drive the group separator lines in
            // TrendCell.draw.
            cell.draw(canvas, width, height, paint, type, i, trendType, title, stats, cells.size());
        }
    }

    private boolean isInView(int width, int height)
    {
        if (x > width)
            return false;
        if (x + this.width < 0)
            return false;
        if (y > height)
            return false;
        if (y + this.height < 0)
            return false;
        return true;
    }

    public void addCell(TrendCell cell)
    {
        this.cells.add(cell);
    }


    public void layout(float columnWidth, float columnHeight)
    {
        this.width = columnWidth;
        this.height = columnHeight;
        int cellCount = this.cells.size();

        for (TrendCell cell : cells)
        {
            // Each cell gets an equal share: a width of 300 with 10 cells gives 30 each. With no
            // cells the loop does not run, so there is no division.
            cell.setSize(columnWidth / (float) cellCount, columnHeight);
        }
    }

    public String getFirstCellType()
    {
        if (cells != null && cells.size() > 0)
        {
            return cells.get(0).getCellType();
        }
        return "";
    }

    public void measure(Paint paint)
    {
        this.width = 0;
        this.height = 0;

        float columnWidth = 0;
        float columnHeight = 0;

        for (TrendCell cell : cells)
        {
            cell.measure(paint);
            // The column width is the widest cell times the cell count, so cells of 20, 30 and 25
            // give 90.
            if (columnWidth <= cell.getCellWidth())
                columnWidth = cell.getCellWidth();
            if (columnHeight <= cell.getCellHeight())
                columnHeight = cell.getCellHeight();
        }

        this.width = columnWidth * cells.size();
        this.height = columnHeight;
    }
}
