/*
 * Lays out and draws a trend table made of sections, each a TrendSeries2, plus an optional footer
 * row. measure sums the section widths, keeps the tallest height and lets the footer compute its
 * values from the sections. draw paints sections 1 onwards side by side, then the footer, and,
 * when lines are shown, section 0 last at x = 0, so it covers whatever is beneath it. Section 0
 * also locates the columns that carry the marker text: getFirstSelectedIndex reads them, and
 * fillSelections uses them to flag cells in the other sections.
 */
package com.pelmebex.common.trendv2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class TrendTable
{
    public void onChanged(String trendId)
    {


    }


    private boolean enabled = false;//是否进行区间选号

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    private float startX;
    private float startY;
    private float maxHeight;
    private float totalWidth;
    private int selectedIndex=0;


    private String[] headers = new String[]{};
    private TrendRow footer;
    /**
     * 是否基本走势
     */
    private String trendType = "";
    private String title;


    private ArrayList<TrendSeries2> sections = new ArrayList<>();

    public float getMaxHeight()
    {
        return maxHeight;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTrendType(String trendType)
    {
        this.trendType = trendType;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public ArrayList<TrendSeries2> getSections()
    {
        return sections;
    }

    public TrendRow getFooter()
    {
        return footer;
    }

    public float getTotalWidth()
    {
        return totalWidth;
    }

    /**
     * Compares trendType with one fixed type string.
     */
    public boolean isBasicTrend()
    {
        return "基本走势".equals(trendType);
    }

    public void setFooter(TrendRow footer)
    {
        this.footer = footer;
    }

    public String[] getHeaders()
    {
        return headers;
    }

    public void addSection(TrendSeries2 section)
    {
        this.sections.add(section);
    }

    public void setOrigin(float x, float y)
    {
        this.startX = x;
        this.startY = y;
    }

    public void setHeaders(String[] headers)
    {
        this.headers = headers;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }


    public int getFirstSelectedIndex()
    {
        // 999999 is returned when no column of section 0 carries the marker text; the list of
        // sections must be non-empty.
        int firstIndex = 999999;
        for (int i = 0; i < getSections().get(0).getPlot().getItems().size(); i++)
        {
            if (getSections().get(0).getPlot().getItems().get(i).cells.get(0).getText().equals("\u3289\u9009\u53f7\u3280"))
            {
                firstIndex = Math.min(firstIndex, i);
            }
        }
        return firstIndex;
    }

    public boolean onTouchEvent(MotionEvent event, TrendView.OnSelectListener selectListener)
    {
        for (int i = 0; i < sections.size(); i++)
        {
            // The first section that handles the event wins, and later sections do not see it.
            if (sections.get(i).handleTouch(event, selectListener))
            {
                return true;
            }
        }
        return false;
    }

    public void draw(final Canvas canvas, final int width, final int height, final Paint paint)
    {
        float currentX = startX;
        float currentY = startY;
        for (int i = 0; i < sections.size(); i++)
        {
            TrendSeries2 section = sections.get(i);
            // Section 0 is skipped here and drawn after the footer.
            if (i != 0)
            {
                // A section with a visible axis is pushed down by the column-width value.
                final float offsetY = section.isAxisVisible() ? currentY + TrendConfig.getInstance().getColumnWidth() : currentY;
                section.setOffset(currentX, offsetY);
                section.draw(canvas, width, height, paint, i, getSelectedIndex(), getTitle(), getHeaders());
                drawDivider(canvas, paint, currentX, section.getOffsetY(), section);
            }
            // currentX also advances past section 0, so section 1 begins to the right of it.
            currentX += section.getWidth();
        }
        if (footer != null)
        {
            footer.setOrigin(startX, startY);

            footer.draw(canvas, width, height, paint);
        }

        // sections.get(0) throws on an empty list, so draw needs at least one section.
        final TrendSeries2 section = sections.get(0);
        if (section != null && TrendConfig.getInstance().isShowLine())
        {
            // Section 0 is drawn reversed at x = 0 with no selection, title or headers, and a
            // divider at its right edge.
            section.setReversed(true);
            section.setOffset(0, startY);
            section.draw(canvas, width, height, paint, 0, 0, "", new String[0]);
            drawDivider(canvas, paint, section.getWidth(), startY, section);
        }
    }

    private void drawDivider(Canvas canvas, Paint paint, float x, float y, TrendSeries2 series)
    {
        paint.setStrokeWidth(TrendConfig.getInstance().getStrokeWidth());
        paint.setColor(TrendConfig.getInstance().getLineColor());
        canvas.drawLine(x, y, x, y + series.getHeight(), paint);
    }

    public void measure(Paint paint)
    {

        totalWidth = 0;
        maxHeight = 0;

        for (TrendSeries2 section : sections)
        {
            section.measure(paint);
            totalWidth += section.getWidth();
            maxHeight = Math.max(maxHeight, section.getHeight());
        }
        if (footer != null)
        {
            // The footer values are computed only after every section is measured.
            footer.computeColumnValues(sections);
        }
    }

    public void fillSelections(ArrayList<ArrayList<List<String>>> lsst)
    {
        if (lsst == null || lsst.size() == 0)
        {
            return;
        }
        for (int i = 0; i < lsst.size(); i++)
        {
            // A single null selection entry aborts the whole fill.
            if (lsst.get(i) == null)
            {
                return;
            }
        }
        try
        {
            //累计选号数量
            int total = 0;
            List<Integer> markers = new ArrayList<>();
            // Marked columns are found in section 0. They are filled in order, the k-th marked
            // column reading the k-th selection entry.
            for (int i = 0; i < getSections().get(0).getPlot().getItems().size(); i++)
            {
                if (getSections().get(0).getPlot().getItems().get(i).cells.get(0).getText().equals("\u3289\u9009\u53f7\u3280"))
                {
                    total++;
                    markers.add(i);
                }
            }
            // Without a marked column there is nothing to fill.
            if (total == 0) return;
            int currentSectionIndex = 0;
            for (int index = 0; index < sections.size(); index++)
            {
                TrendSeries2 section = sections.get(index);
                //跳过标题
                if (index == 0)
                {
                    continue;
                }
                // Inactive sections do not use up a selection slot, so slot j of each entry feeds
                // the j-th active section after section 0.
                if (!section.isActive())
                {
                    continue;
                }

                ArrayList<TrendColumn> trendColumns = section.getPlot().getItems();
                for (int k = 0; k < total; k++)
                {
                    int n = markers.get(k);
                    // Marked column n of section 0 selects column n of this section; invisible
                    // columns are skipped.
                    if (!trendColumns.get(n).isVisible())
                    {
                        continue;
                    }
                    if (lsst.size() <= k)
                    {
                        continue;
                    }

                    TrendColumn column = trendColumns.get(n);

                    // For example, with markers [2, 5], lsst[1][0] lists the texts to flag in
                    // column 5 of the first active section.
                    List<String> currentSelection = lsst.get(k).get(currentSectionIndex);
                    final int size = column.cells.size();
                    for (int y = 0; y < size; y++)
                    {

                        TrendCell cell = column.cells.get(y);
                        if (currentSelection.contains(cell.getText()))
                        {

                            // Flags are only ever set to "1" here; cells already flagged keep
                            // their flags.
                            cell.setFlag("1");
                        }
                    }
                }
                currentSectionIndex++;
            }
        } catch (Exception ex)
        {

            // Any exception, such as an index out of range, ends the fill; flags set before it
            // stay set.
            ex.printStackTrace();
        }
    }
}
