/*
 * Keeps a vertical stack of TrendColumn items and draws them as one block: measure(paint) sizes
 * and lays out every item, setOrigin places the block, and draw positions each item at originY +
 * itemHeight * i before painting it. Drawing runs in three passes: zebra backgrounds, the items
 * themselves, then optional connecting lines between the cells named by levels in consecutive
 * items. handleTouch hands a touch event to the items in list order. Item sizes, the origin and
 * the levels array are shared state, so measure should run before draw.
 */
package com.pelmebex.common.trendv2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TrendSeries {

    private float originX, originY;
    private float width, height;

    /**
     * List order is top-to-bottom order; item i is drawn at originY + itemHeight * i.
     */
    public ArrayList<TrendColumn> items = new ArrayList<>();

    private boolean markers;
    private boolean enabled = false;
    /**
     * levels[i][0] is the cell index inside item i where a connecting line ends; it needs an entry
     * for every item that gets a line.
     */
    private int[][] levels;
    private int lineColor;

    public ArrayList<TrendColumn> getItems() {
        return items;
    }

    /**
     * Each item is laid out to the new width but keeps its own height; the stored height is not
     * passed down to the items.
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        for (TrendColumn item : items) {
            item.layout(this.width, item.getHeight());
        }
    }


    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public void addItem(TrendColumn item) {
        items.add(item);
    }

    /**
     * Later items shift down one place, so they are drawn one row lower; column must lie between 0
     * and getCount() or the list throws.
     */
    public void insertItem(int column, TrendColumn item) {
        items.add(column, item);
    }


    public void removeItem(int position) {
        items.remove(position);
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public int getCount() {
        return items.size();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setMarkers(boolean markers) {
        this.markers = markers;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setLevels(int[][] levels) {
        this.levels = levels;
    }

    /**
     * Stops at the first item that reports the event as handled, so later items never see it.
     */
    public boolean handleTouch(MotionEvent event, TrendView.OnSelectListener selectListener) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).onTouchEvent(event, selectListener)) {
                return true;
            }
        }
        return false;
    }


    public void draw(Canvas canvas, int viewWidth, int viewHeight, Paint paint, int position, int field, String control, String[] contol) {
        try {

            // Skips all drawing work when the block lies wholly outside the view.
            if (!isVisible(viewWidth, viewHeight)) {
                return;
            }

            int count = items.size();

            for (int i = 0; i < count; i++) {
                TrendColumn trendColumn = items.get(i);
                //斑马线背景
                paint.setStyle(Paint.Style.FILL);
                // True for even i, so items 0, 2, 4 get the cell color and 1, 3, 5 the background
                // color. The stripe y uses each item's own height times i, which lines up only
                // when all heights match, as measure makes them.
                if ((i + 1) % 2 == 1)
                    paint.setColor(TrendConfig.getInstance().getCellColor());
                else
                    paint.setColor(TrendConfig.getInstance().getBackgroundColor());
                canvas.drawRect(originX, originY + trendColumn.getHeight() * i, originX + trendColumn.getWidth(), originY + trendColumn.getHeight() * (i + 1), paint);
            }


            for (int i = 0; i < count; i++) {
                TrendColumn trendColumn = items.get(i);
                // Positions are recomputed on every draw, so a new origin takes effect on the next
                // frame.
                trendColumn.setPosition(originX, originY + items.get(i).getHeight() * i);
                trendColumn.draw(canvas, viewWidth, viewHeight, paint, position, field, control, contol);
            }

            int offsetCount = 0;
            if (enabled && TrendConfig.getInstance().isShowTrendLine()) {
                if (markers) {
                    //末尾的附加行不绘制连线
                    offsetCount =
                            ((TrendConfig.getInstance().isShowStatistics()) ? 4 : 0)
                                    + (TrendConfig.getInstance().isShowMiss() ? 1 : 0);
                    // Trailing extra rows get no line: with statistics and miss both shown, 4 + 1
                    // = 5 are dropped, so 30 items give lines across 25 rows, that is 24 segments.
                    count -= offsetCount; //减少绘制连线的数量
                }
                // Each pass joins item i to item i + 1, so fewer than two counted items draw
                // nothing.
                for (int i = 0; i < count - 1; i++) {
                    //绘制上下标线和连线
                    TrendColumn trendColumn = items.get(i);
                    paint.setStrokeWidth(TrendConfig.getInstance().getStrokeWidth());
                    paint.setColor(this.lineColor);
                    // The line style is picked from the upper item's first cell type only.
                    String name = trendColumn.getFirstCellType();
                    if ("ball".equals(name)) {
                        try {
                            // Centers of the two selected cells: with width 300, 10 cells and
                            // level 3, x = originX + 30 * 3.5 = originX + 105, and y is the middle
                            // of the row.
                            PointF start = new PointF(originX + width / trendColumn.getCellCount() * (levels[i][0] + 0.5f), originY + trendColumn.getHeight() * (i + 0.5f));
                            PointF end = new PointF(originX + width / trendColumn.getCellCount() * (levels[i + 1][0] + 0.5f), originY + trendColumn.getHeight() * (i + 1 + 0.5f));

                            // dy is one row height, so the angle is measured from vertical; sin
                            // and cos then step a distance r along the line.
                            double angle = Math.atan((end.x - start.x) / (end.y - start.y));
                            // r is half the minimum cell width less the padding, so both ends of
                            // the line stop at the circle's edge.
                            float r = TrendConfig.getInstance().getMinCellWidth() / 2f - TrendConfig.getInstance().getPadding();

                            //连线两端在球的边缘处截断
                            PointF ps = new PointF((float) (start.x + r * Math.sin(angle)), (float) (start.y + r * Math.cos(angle)));
                            PointF pe = new PointF((float) (end.x - r * Math.sin(angle)), (float) (end.y - r * Math.cos(angle)));
                            canvas.drawLine(ps.x, ps.y, pe.x, pe.y, paint);
                        } catch (Exception ee) {
                            // A failure on one ball segment is printed and the loop goes on to the
                            // next segment.
                            ee.printStackTrace();
                        }
                    } else if ("border".equals(name)) {
                        // For the same column, a short vertical stroke straddles the row boundary,
                        // reaching padding + stroke width above and below it.
                        if (this.levels[i][0] == this.levels[i + 1][0]) {

                            PointF startPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i][0] + 0.5f), this.originY + trendColumn.getHeight() * (i + 1) - TrendConfig.getInstance().getPadding() - TrendConfig.getInstance().getStrokeWidth());
                            PointF endPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i][0] + 0.5f), this.originY + trendColumn.getHeight() * (i + 1) + TrendConfig.getInstance().getPadding() + TrendConfig.getInstance().getStrokeWidth());
                            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);

                        } else if (this.levels[i][0] < this.levels[i + 1][0]) {
                            // Moving right: from the upper cell's right edge to the lower cell's
                            // left edge, each inset by padding + stroke width and placed just
                            // above and below the boundary.
                            PointF startPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i][0] + 1) - TrendConfig.getInstance().getPadding() - TrendConfig.getInstance().getStrokeWidth(), this.originY + trendColumn.getHeight() * (i + 1) - TrendConfig.getInstance().getPadding() - TrendConfig.getInstance().getStrokeWidth());
                            PointF endPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i + 1][0]) + TrendConfig.getInstance().getPadding() + TrendConfig.getInstance().getStrokeWidth(), this.originY + trendColumn.getHeight() * (i + 1) + TrendConfig.getInstance().getPadding() + TrendConfig.getInstance().getStrokeWidth());


                            //两端各向内收一段距离
                            float offset = trendColumn.getHeight() / 4f;
                            // sin and cos of 45 degrees are about 0.707, so each end moves about
                            // 0.29 * offset on both axes; with a row height of 40, offset is 10
                            // and the start shifts about 2.9 px up-left while the end shifts the
                            // same down-right.
                            PointF lineStart = new PointF((float) ((startPoint.x - offset) + offset * Math.sin(Math.PI / 4)), (float) ((startPoint.y - offset) + offset * Math.cos(Math.PI / 4)));
                            PointF lineEnd = new PointF((float) ((endPoint.x + offset) - offset * Math.sin(Math.PI / 4)), (float) ((endPoint.y + offset) - offset * Math.cos(Math.PI / 4)));

                            canvas.drawLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, paint);
                        } else {
                            // Moving left mirrors the right case: the start is at the upper cell's
                            // left edge and the end at the lower cell's right edge.
                            PointF startPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i][0]) + TrendConfig.getInstance().getPadding() + TrendConfig.getInstance().getStrokeWidth(), this.originY + trendColumn.getHeight() * (i + 1) - TrendConfig.getInstance().getPadding() - TrendConfig.getInstance().getStrokeWidth());
                            PointF endPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i + 1][0] + 1) - TrendConfig.getInstance().getPadding() - TrendConfig.getInstance().getStrokeWidth(), this.originY + trendColumn.getHeight() * (i + 1) + TrendConfig.getInstance().getPadding() + TrendConfig.getInstance().getStrokeWidth());


                            //两端各向内收一段距离
                            float offset = trendColumn.getHeight() / 4f;
                            // Same 45-degree shift as the right-moving case with the x signs
                            // flipped: the start moves up-right and the end moves down-left.
                            PointF lineStart = new PointF((float) ((startPoint.x + offset) - offset * Math.sin(Math.PI / 4)), (float) ((startPoint.y - offset) + offset * Math.cos(Math.PI / 4)));
                            PointF lineEnd = new PointF((float) ((endPoint.x - offset) + offset * Math.sin(Math.PI / 4)), (float) ((endPoint.y + offset) - offset * Math.cos(Math.PI / 4)));

                            canvas.drawLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, paint);
                        }
                    } else {
                        // Plain style: every point lies on the row boundary y = originY + height *
                        // (i + 1).
                        if (this.levels[i][0] == this.levels[i + 1][0]) {
                            //同列：竖线
                            PointF startPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i][0] + 0.5f), this.originY + trendColumn.getHeight() * (i + 1));
                            PointF endPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i][0] + 0.5f), this.originY + trendColumn.getHeight() * (i + 1));


                            // Start and end are the same point, so the ±1 turns it into a 2 px
                            // vertical tick.
                            canvas.drawLine(startPoint.x, startPoint.y - 1, endPoint.x, endPoint.y + 1, paint);

                        } else if (this.levels[i][0] < this.levels[i + 1][0]) {
                            //斜线
                            PointF startPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i][0] + 1), this.originY + trendColumn.getHeight() * (i + 1));
                            PointF endPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i + 1][0]), this.originY + trendColumn.getHeight() * (i + 1));

                            // Runs from the upper cell's right edge to the lower cell's left edge;
                            // the ±2 on y gives the short segment its downward slope.
                            canvas.drawLine(startPoint.x - 2, startPoint.y - 2, endPoint.x + 2, endPoint.y + 2, paint);

                        } else {
                            PointF startPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i][0]), this.originY + trendColumn.getHeight() * (i + 1));
                            PointF endPoint = new PointF(this.originX + (this.width / trendColumn.getCellCount()) * (this.levels[i + 1][0] + 1), this.originY + trendColumn.getHeight() * (i + 1));
                            // Mirror of the right-moving case, with the x offsets reversed.
                            canvas.drawLine(startPoint.x + 2, startPoint.y - 2, endPoint.x - 2, endPoint.y + 2, paint);
                        }
                    }

                }
            }
        } catch (Exception ee) {
            // Any other exception ends the rest of this frame's drawing; it is only printed.
            ee.printStackTrace();
        }
    }


    private boolean isVisible(int viewWidth, int viewHeight) {
        // Returns false only when the bounds lie fully beyond one side of the view; a block that
        // touches an edge still counts as visible.
        return !((originX > viewWidth || originX + width < 0) || (originY > viewHeight || originY + height < 0));
    }

    /**
     * Width and height are reset first, so a null or empty list leaves the block at 0 by 0.
     */
    public void measure(Paint paint) {
        width = 0f;
        height = 0f;

        if (items == null) {
            return;
        }

        if (items.size() <= 0) {
            return;
        }

        TrendColumn firItem = items.get(0);
        // Only the first item, and in some cases the last one, is measured; their larger size is
        // then applied to every item.
        firItem.measure(paint);
        // Clamps negative measurements to 0.
        float maxWidth = Math.max(firItem.getWidth(), 0);
        float maxHeight = Math.max(firItem.getHeight(), 0);

        if (markers) {
            // The trailing extra row can be larger than a normal row, so it is measured too when
            // markers are on and statistics or miss is shown.
            if (TrendConfig.getInstance().isShowStatistics() || TrendConfig.getInstance().isShowMiss()) {
                TrendColumn lastItem = items.get(items.size() - 1);
                lastItem.measure(paint);
                maxWidth = Math.max(lastItem.getWidth(), maxWidth);
                maxHeight = Math.max(lastItem.getHeight(), maxHeight);
            }
        }

        for (TrendColumn item : items) {
            item.layout(maxWidth, maxHeight);
        }

        width = firItem.getWidth();
        // All items now share one height, so the total height is that height times the item count.
        height = firItem.getHeight() * items.size();
    }

}
