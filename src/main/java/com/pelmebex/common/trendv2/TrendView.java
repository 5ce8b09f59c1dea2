/*
 * Renders a scrollable, optionally pinch-scalable trend table inside a View and keeps the table's
 * origin clamped to the view's bounds. Touch events go to the table first; if it does not consume
 * them, drags scroll through scrollBy, two-finger moves change the shared TrendConfig scale, and
 * lifting the finger starts a Scroller fling whose positions computeScroll feeds back through
 * clampOffset. The rocker control drives the same scrollBy path through onMove. Selection
 * callbacks from the table insert or remove a highlighted column in every section, renumber the
 * cell indices and rebind the graph at the current horizontal offset.
 */
package com.pelmebex.common.trendv2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.pelmebex.common.presenter.TrendPresenter;
import com.pelmebex.common.trendv2.extra.TrendRockerView;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;

import java.util.ArrayList;

/**
 * 走势图  View
 */
public class TrendView extends View implements TrendRockerView.OnMoveListener {

    /**
     * Runs flings started on ACTION_UP; computeScroll reads its positions.
     */
    private Scroller scroller;
    /**
     * Obtained once in initialize and cleared after each fling, so each velocity covers only the
     * events since the previous lift.
     */
    private VelocityTracker velocityTracker;
    /**
     * Last position of the first pointer; -1 after a lift means there is no previous point, which
     * handlePinch checks before using it.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    /**
     * Reset to -1 on down and up, so the first two-finger move only records positions and does not
     * scale.
     */
    private float secondTouchX = 0;
    private float secondTouchY = 0;//用于缩放操作
    private Paint textPaint;
    private Paint strokePaint;
    private TrendTable graph;
    private int viewWidth;
    private int viewHeight;
    /**
     * Table origin, kept by clampOffset in the range [viewWidth - totalWidth, 0]; a negative value
     * means the content is scrolled left or up.
     */
    private float offsetX;
    private float offsetY;
    private TrendPresenter presenter;

    public TrendView(Context context) {
        super(context);
        initialize();
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame's position is clamped, and the postInvalidate in
        // clampOffset leads to the next draw, which calls computeScroll again.
        if (scroller.computeScrollOffset()) {
            clampOffset(scroller.getCurrX(), scroller.getCurrY());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (graph != null) {
            // The origin is applied just before drawing, so every change to the offsets from a
            // drag or fling shows up.
            graph.setOrigin(offsetX, offsetY);
            graph.draw(canvas, viewWidth, viewHeight, textPaint);
        }
    }

    @Override
    public void onMove(int dx, int dy) {
        float moveStep = dy;
        double len = dx * dx + dy * dy;
        // Normalises the rocker direction to a fixed step of 15 pixels, whatever the push length;
        // for example dx=3 and dy=4 give a length of 5, so x=9 and y=12.
        float y = 15 * moveStep / (float) Math.sqrt(len);
        float x = 15.0F * dx / (float) Math.sqrt(len);
        scrollBy(x, y);
        lastTouchX += dx;
        lastTouchY += moveStep;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (graph != null) {
            // A resize sets X to 0 and Y to the lowest allowed offset, which puts the table's
            // bottom at the view's bottom; for example a height of 800 and a max height of 1200
            // give -400.
            float minOffsetY = getHeight() - graph.getMaxHeight();
            clampOffset(0, minOffsetY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the rocker disabled, single-pointer events end in handleSingleTouch and are
        // consumed, so only multi-pointer events reach the scrolling code.
        if (!TrendRockerView.enabled && event.getPointerCount() == 1) {
            handleSingleTouch(event);
            return true;
        }
        if (graph == null) {
            return false;
        }
        velocityTracker.addMovement(event);
        // The table gets the event first, for example to toggle a selection through
        // selectionListener; if it consumes the event, the view redraws and stops there.
        if (graph != null && graph.onTouchEvent(event, selectionListener)) {
            postInvalidate();
            return true;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling, so the drag starts from where the content
                // currently is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = event.getY();
                lastTouchX = event.getX();
                secondTouchX = -1;
                secondTouchY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // handlePinch stores the first pointer's position in lastTouchX/Y, so with two
                // pointers down the drag step below moves only by the fraction lost to the int
                // cast.
                if (TrendConfig.getInstance().isNeedScale()) {
                    handlePinch(event);
                }
                float y = event.getY();
                float x = event.getX();
                scrollBy(x - lastTouchX, y - lastTouchY);
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                lastTouchX = -1;
                lastTouchY = -1;
                secondTouchX = -1;
                secondTouchY = -1;
                // Units of 1000 ms give velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int vx = (int) velocityTracker.getXVelocity();
                int vy = (int) velocityTracker.getYVelocity();
                // The fling bounds match the range that clampOffset enforces, so the fling stops
                // at the same edges a drag does.
                scroller.fling((int) offsetX, (int) offsetY, vx, vy,
                        viewWidth - (int) graph.getTotalWidth(), 0,
                        viewHeight - (int) graph.getMaxHeight(), 0);
                velocityTracker.clear();
                postInvalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public void setTrendGraph(TrendTable graph) {
        bindGraph(graph, 0);
    }

    public void setTrendPresenter(TrendPresenter trendPresenter) {
        this.presenter = trendPresenter;
    }

    private void handleSingleTouch(MotionEvent event) {
        event.getX();
        event.getY();
        event.getAction();
    }

    private void initialize() {
        scroller = new Scroller(getContext());
        velocityTracker = VelocityTracker.obtain();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Restores the persisted scale, falling back to the current config scale, before the text
        // size is read, in the same order that handlePinch uses.
        TrendConfig.getInstance().setScale(PrefsHelper.getInstance().getFloatOrDefault(TrendConfig.KEY_SCALE_RATIO, TrendConfig.getInstance().getScale()));
        textPaint.setTextSize(TrendConfig.getInstance().getTextSize());
        strokePaint = new Paint();
        strokePaint.setColor(Color.RED);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // A 30-pixel stroke divided by the screen density.
        strokePaint.setStrokeWidth(30.0F / getResources().getDisplayMetrics().density);
    }

    public void bindGraph(TrendTable graph, float scrollOffsetX) {
        this.graph = graph;
        if (this.graph != null) {
            // The origin is reset and the table measured with the current text paint, so the sizes
            // that clampOffset reads are up to date.
            this.graph.setOrigin(0, 0);
            this.graph.measure(textPaint);
            float minOffsetY = getHeight() - this.graph.getMaxHeight();
            // X keeps the caller's value, such as the current offsetX passed from the selection
            // callback, and Y goes to the bottom-most allowed offset.
            clampOffset(scrollOffsetX, minOffsetY);
        }
    }

    public void scrollBy(float x, float y) {
        float newX = offsetX + x;
        float newY = offsetY + y;
        clampOffset(newX, newY);
    }

    /**
     * clamp the offset, so that we can not scroll the graph beyond bounds
     */
    public final void clampOffset(float x, float y) {
        if (graph == null) {
            return;
        }
        // The checks run in this order, so when the content is narrower than the view the upper
        // bound wins; for example viewWidth 1000 and totalWidth 600 give MinX 400, and x becomes
        // 400 and then 0.
        float MinX = viewWidth - graph.getTotalWidth();
        float MinY = viewHeight - graph.getMaxHeight();
        if (x <= MinX) {
            x = MinX;
        }
        if (y <= MinY) {
            y = MinY;
        }
        if (y >= 0) {
            y = 0;
        }
        if (x >= 0) {
            x = 0;
        }
        offsetX = x;
        offsetY = y;
        postInvalidate();
    }

    private void handlePinch(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            // Scaling needs both previous positions; the first two-finger move after a down only
            // records them below.
            if (lastTouchX >= 0 && lastTouchY >= 0 && secondTouchX >= 0 && secondTouchY >= 0) {
                float p1x = event.getX(0);
                float p1y = event.getY(0);
                float p2x = event.getX(1);
                float p2y = event.getY(1);

                float s = TrendConfig.getInstance().getScale();
                float preSquareDist = distanceSquared(lastTouchX, lastTouchY, secondTouchX, secondTouchY);
                float squareDist = distanceSquared(p1x, p1y, p2x, p2y);
                // A positive value means the fingers moved closer together.
                float squareDistDelta = preSquareDist - squareDist;
                float absSquareDistDelta = Math.abs(squareDistDelta);
                // Changes in squared distance of 1200 or less are ignored as jitter.
                if (absSquareDistDelta > 1200) {
                    // The scale step is proportional to the change in squared distance; for
                    // example a change of 12000 gives 12000 * 0.01 / 12000 = 0.01, subtracted when
                    // pinching in and added when spreading.
                    float delta = absSquareDistDelta * 0.01f / (100 * 120);
                    float newScale = s - delta;
                    if (squareDistDelta < 0) {
                        newScale = s + delta;
                    }
                    TrendConfig.getInstance().setScale(newScale);
                    // The new scale is stored so that initialize restores it later, and the text
                    // size and layout are recomputed so the table matches it.
                    PrefsHelper.getInstance().putFloat(TrendConfig.KEY_SCALE_RATIO, newScale);
                    textPaint.setTextSize(TrendConfig.getInstance().getTextSize());
                    graph.measure(textPaint);
                }
            }
            lastTouchX = (int) event.getX(0);
            lastTouchY = (int) event.getY(0);
            secondTouchX = (int) event.getX(1);
            secondTouchY = (int) event.getY(1);
        }

    }

    private float distanceSquared(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return dx * dx + dy * dy;
    }

    /**
     * Called by the table with the index of a toggled item and its new state.
     */
    public interface OnSelectListener {
        void onSelect(int item, boolean isSelected);
    }

    private OnSelectListener selectionListener = new OnSelectListener() {

        @Override
        public void onSelect(int item, boolean isSelected) {
            if (graph != null) {
                updateSelection(item, isSelected);
                // Rebinding re-measures the table and keeps the horizontal offset.
                bindGraph(graph, offsetX);
            }
        }
    };

    private void updateSelection(int item, boolean isSelected) {
        //勾选号码时,走势图插入一列,取消号码时,走势图删除一列
        if (isSelected) {
            // selectedTab is maintained by the recount loop below; at 5 or more a toast is shown
            // and nothing is inserted.
            if (TrendFragment.selectedTab >= 5) {
                CommonUtils.showToast("最多选5注号码", getContext());
            } else {
                for (int j = 0; j < graph.getSections().size(); j++) {
                    TrendSeries2 s = graph.getSections().get(j);
                    TrendSeries plot = s.getPlot();
                    //插入一个新的列
                    if (j == 0) {
                        TrendColumn column = new TrendColumn();
                        TrendCellConfig cellConfig = new TrendCellConfig("", "", "", "");
                        column.addCell(TrendCell.create("\u3289\u9009\u53f7\u3280", "", cellConfig, item + 1));
                        column.setVisible(true);
                        column.setHighlighted(true);
                        plot.insertItem(item + 1, column);
                    } else if (s.isActive()) {
                        // Runs only when the first column has more than one cell; the type and
                        // colour of its first cell are copied, and each new cell's text is the
                        // axis label at the same row index.
                        if (plot.getItems().size() > 0 && plot.getItems().get(0).getCellCount() > 1) {
                            int cellCount = plot.getItems().get(0).getCellCount();
                            ArrayList<TrendColumn> plots = plot.getItems();
                            TrendColumn column = new TrendColumn();
                            column.setHighlighted(true);
                            TrendCellConfig toCopy = plots.get(0).cells.get(0).getCellConfig();
                            TrendCellConfig newConfig = new TrendCellConfig(toCopy.cellType, "", toCopy.styleColor, "", true);
                            for (int n = 0; n < cellCount; n++) {
                                String text = s.getAxis().getLabels()[n];
                                // Each cell gets its own copy of the config.
                                TrendCellConfig config = new TrendCellConfig(newConfig);
                                column.addCell(TrendCell.create(text, "",
                                        config, presenter != null ? presenter.getItemListener() : null,
                                        item + 1));
                                column.setVisible(true);
                            }
                            plot.insertItem(item + 1, column);
                        }
                    } else {
                        //当前选中的标签,在其他走势图不显示任何信息
                        TrendColumn column = new TrendColumn();
                        column.setHighlighted(true);
                        column.setVisible(false);
                        column.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
                        plot.insertItem(item + 1, column);
                    }
                }
                if (presenter != null) {
                    // The presenter receives the index of the inserted column.
                    presenter.updateSelection(true, item + 1);
                }
            }
        } else {
            //勾选号码时,走势图插入一列,取消号码时,走势图删除一列
            try {
                // Deselecting removes column item from every section only if a neighbouring column
                // in section 0 starts with the marker text; an index outside the list throws, and
                // the catch only prints the trace.
                if (graph.getSections().get(0).getPlot().getItems().get(item + 1).cells.get(0).getText().equals("\u3289\u9009\u53f7\u3280")
                        || graph.getSections().get(0).getPlot().getItems().get(item - 1).cells.get(0).getText().equals("\u3289\u9009\u53f7\u3280")) {
                    for (int j = 0; j < graph.getSections().size(); j++) {
                        graph.getSections().get(j).getPlot().removeItem(item);
                    }
                    if (presenter != null) {
                        presenter.updateSelection(false, item);
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        //重新计算选择柱子的坐标
        int count = 0;
        try {
            // Counts the marker columns in section 0 and writes the running count to selectedTab.
            for (int col = 0; col < graph.getSections().get(0).getPlot().getItems().size(); col++) {
                boolean isSel = (graph.getSections().get(0).getPlot().getItems().get(col).cells.get(0).getText().equals("\u3289\u9009\u53f7\u3280"));
                if (isSel == true) {
                    count++;
                    TrendFragment.selectedTab = count;
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // After an insert or removal, every cell's index is reset to its column position, so the
        // indices stay contiguous.
        for (int i = 0; i < graph.getSections().size(); i++) {
            TrendSeries plot = graph.getSections().get(i).getPlot();
            for (int m = 0; m < plot.getItems().size(); m++) {
                TrendColumn column = plot.getItems().get(m);
                for (int n = 0; n < column.cells.size(); n++) {
                    column.cells.get(n).setIndex(m);
                }
            }
        }
    }
}
