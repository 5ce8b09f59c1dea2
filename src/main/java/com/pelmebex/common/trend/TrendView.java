/*
 * Provides a scrollable, pinch-zoomable viewport over content drawn by the TrendData singleton,
 * with content size taken from TrendData and TrendConfig. Touch input moves offsetX/offsetY, and a
 * Scroller carries flings on through computeScroll. Every offset change passes through setOffset,
 * which clamps the offsets, notifies the registered Handlers and schedules a redraw. Touch
 * handling and drawing do nothing until TrendData reports ready.
 */
package com.pelmebex.common.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.pelmebex.core.util.SpHelper;

import java.util.ArrayList;

public class TrendView extends View implements View.OnTouchListener {

	private Scroller scroller;

	private VelocityTracker velocityTracker;

	private int viewWidth;

	private int viewHeight;

	// 手指按下的坐标
	private int lastX1 = 0;
	private int lastY1 = 0;

	private int lastX2 = 0;
	private int lastY2 = 0;

	private int contentWidth = 0;
	private int contentHeight = 0;

	private Paint paint = null;

	/**
	 * After setOffset these are never positive. Each lies between view size minus content size and
	 * 0, so scrolling shifts the content left or up.
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;

	Handler handler = null;

	/**
	 * Holds Handlers; each one gets an empty message with what 9999 on every setOffset call.
	 */
	public ArrayList listeners = new ArrayList();

	private volatile boolean drawing = false;

	public TrendView(Context context) {
		super(context);
		init();
	}

	public TrendView(Context context, int width, int height) {
		super(context);
		init();
	}

	public TrendView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	public void init() {
		this.setOnTouchListener(this);
		scroller = new Scroller(getContext());
		velocityTracker = VelocityTracker.obtain();
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(TrendConfig.getInstance().getTextSize());
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Stays false while data is not ready, so the touch is reported as unhandled.
		boolean handled = false;
		if (TrendData.getInstance().isReady()) {
			handled = true;
			final int action = motionEvent.getAction();
			velocityTracker.addMovement(motionEvent);

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				contentWidth = TrendData.getInstance().getContentWidth();
				contentHeight = TrendConfig.getInstance().getHeaderHeight()
						+ TrendConfig.getInstance().getRowCount() * TrendConfig.getInstance().getRowHeight();
				lastY1 = (int) motionEvent.getY();
				lastX1 = (int) motionEvent.getX();
				// Resetting the second pointer to -1 makes the first two-finger move only record
				// positions; zooming starts on the move after that.
				lastX2 = -1;
				lastY2 = -1;
				break;
			case MotionEvent.ACTION_UP:

				lastX1 = -1;
				lastY1 = -1;
				lastX2 = -1;
				lastY2 = -1;
				// Gives velocity in pixels per second. Only the faster axis keeps its speed, so xv
				// 300 and yv -900 become 0 and -900 and the fling runs straight. The fling bounds
				// match the clamp in setOffset.
				velocityTracker.computeCurrentVelocity(1000);
				int xv = (int) velocityTracker.getXVelocity();
				int yv = (int) velocityTracker.getYVelocity();
				float absXv = Math.abs(xv);
				float absYv = Math.abs(yv);
				xv = absYv >= absXv ? 0 : xv;
				yv = absYv >= absXv ? yv : 0;
				scroller.fling(offsetX, offsetY, // start
						xv, yv, // velocities
						viewWidth - contentWidth, 0, viewHeight - contentHeight,
						0);
				velocityTracker.clear();

				postInvalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (TrendConfig.getInstance().isZoomEnabled()) {
					handleZoom(motionEvent);
				}

				// During a two-finger move, handleZoom has just stored pointer 0 in lastX1/lastY1,
				// so dx and dy come out zero and the content does not pan while zooming.
				float y = motionEvent.getY();
				float x = motionEvent.getX();
				float dy = y - lastY1;
				float dx = x - lastX1;

				offsetX = (int) (offsetX + dx);
				offsetY = (int) (offsetY + dy);

				// The offset is already updated, so this call only clamps it, notifies the
				// listeners and redraws.
				dragBy(0, 0);
				lastX1 = (int) x;
				lastY1 = (int) y;
				break;

			default:
				break;
			}
		}

		return handled;
	}
	
	private float distanceSquared(float x1, float y1, float x2, float y2) {
		return (float) ((x2 - x1) * (x2 - x1) + (y2 -y1) * (y2 - y1));
	}
	
	private void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			Handler h = (Handler) listeners.get(i);
			h.sendEmptyMessage(9999);
		}
	}
	
	private void handleZoom(MotionEvent motionEvent) {
		int pointerCount = motionEvent.getPointerCount();
		if (pointerCount == 2) {
			if (lastX1 >= 0 && lastY1 >= 0 && lastX2 >= 0 && lastY2 >= 0) {
				float now_x1 = motionEvent.getX(0);
				float now_y1 = motionEvent.getY(0);
				float now_x2 = motionEvent.getX(1);
				float now_y2 = motionEvent.getY(1);
				
				float scale = TrendConfig.getInstance().getScale();
				float k = 0.01f;
				float D1 = distanceSquared(lastX1, lastY1, lastX2, lastY2);
				float D2 = distanceSquared(now_x1, now_y1, now_x2, now_y2);
				
				float dy = D1 - D2;
				float abs = Math.abs(dy);
				
				// D1 and D2 are squared pixel distances, and a change of 1200 or less leaves the
				// scale unchanged. Spreading the fingers raises the scale by 0.01 for every 12000
				// of change, so D1 10000 and D2 22000 give +0.01; pinching lowers it. The new
				// scale is saved under scaleKey.
				if (abs > 1200.0f) {
                    float t;
                    if (dy < 0) {
                        t = scale + k * abs / 12000.0f;
                    } else {
                        t = scale - k * abs / 12000.0f;
                    }
                    TrendConfig.getInstance().setScale(t);
                    SpHelper.getInstance().putFloat(TrendConfig.getInstance().scaleKey, t);
                }
				
				// The content size is recomputed on every two-pointer move, even when the scale
				// did not change.
				TrendData.getInstance().recalculate();
				contentWidth = TrendData.getInstance().getContentWidth();
				contentHeight = TrendConfig.getInstance().getHeaderHeight()
                        + TrendConfig.getInstance().getRowCount() * TrendConfig.getInstance().getRowHeight();
			}
			lastX1 = (int) motionEvent.getX(0);
            lastY1 = (int) motionEvent.getY(0);
            lastX2 = (int) motionEvent.getX(1);
            lastY2 = (int) motionEvent.getY(1);
		}
	}
	
	public int getContentWidth() {
		return contentWidth;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public int getTrendHeight() {
		return viewHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (TrendData.getInstance().isReady()) {
			super.onDraw(canvas);
			drawing = true;
			// The rect carries the offsets in left/top and the view size in right/bottom. drawing
			// is true only while this call runs.
			TrendData.getInstance().draw(canvas, paint, new Rect(offsetX, offsetY, viewWidth, viewHeight));
			drawing = false;
		}

	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		viewWidth = width;
		viewHeight = height;
		// Clamps the current offset again for the new view size.
		dragBy(0, 0);
	}

	public int getOffX() {
		return this.offsetX;
	}

	public int getOffY() {
		return this.offsetY;
	}

	private final void dragBy(int dx, int dy) {
		this.setOffset(this.offsetX + dx, this.offsetY + dy);
	}

	// 设置偏移并限制在内容范围内
	public final void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
		// The lower bounds are applied before the upper bound of 0. For view 1080 and content
		// 1500, offsetX stays within -420..0. For content 800, the lower bound of 280 is then
		// replaced by 0, so the content stays pinned at the origin.
		if (offsetX <= viewWidth - contentWidth) {
			offsetX = viewWidth - contentWidth;
		}
		if (offsetY <= viewHeight - contentHeight) {
			offsetY = viewHeight - contentHeight;
		}
		if (offsetX >= 0) {
			offsetX = 0;
		}
		if (offsetY >= 0) {
			offsetY = 0;
		}
		notifyListeners();
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame moves the offset to the scroller position. setOffset's
		// postInvalidate leads to another draw, which calls computeScroll again until the fling
		// ends.
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrX(), scroller.getCurrY());
		} 
	}

}
