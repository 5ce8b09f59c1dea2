/*
 * Turns a held touch on the image into repeated move events, like a joystick. onTouch records the
 * latest touch point and press state. A Timer task runs every 10 ms on its own thread, reads that
 * shared state and waits 20 ticks after the press. It then reports the point's offset from the
 * view center, negated, to the listener. The timer starts in the constructor, is cancelled on
 * detach and is recreated on re-attach.
 */
package com.pelmebex.common.trendv2.extra;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class TrendRockerView extends AppCompatImageView implements
		View.OnTouchListener {
	private float touchX = 0;
	private float touchY = 0;

	private boolean touching = false;
	private long holdTicks = 0;

	private Timer timer;

	private OnMoveListener moveListener;

	/**
	 * Static, so it affects every instance: while it is true the timer task does nothing and
	 * onTouch never consumes events.
	 */
	public static boolean enabled = true;

	class RockerTimerTask extends TimerTask {

		@Override
		public void run() {
			if (enabled)
				return;

			if (!touching)
				return;

			// 要在按住一段时间后才滚动
			holdTicks++;
			if (holdTicks < 20)
				return;

			// The dead-zone check uses integer division. In a 200 by 200 view the limit is 50 * 50
			// = 2500, so a touch 30 px right of center is ignored, while one 80 px right gives
			// 6400 and calls onMove(-80, 0).
			int x = (int) touchX - getWidth() / 2;
			int y = (int) touchY - getHeight() / 2;
			if ((x * x + y * y) <= (getWidth() / 4)
					* (getHeight() / 4)) {
				return;
			}

			if (moveListener != null) {
				// Invoked on the Timer thread, not the UI thread.
				moveListener.onMove(-x, -y);
			}
		}

	}

	public TrendRockerView(Context context) {
		super(context);
		init();
	}

	public TrendRockerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TrendRockerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RockerTimerTask(), 0, 10);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == this && getWidth() > 0 && getHeight() > 0) {
			recordTouch(event);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				holdTicks = 0;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				break;
			}
		}

		if (enabled)
			return false;
		// Once the hold delay has passed, the gesture is consumed, so other listeners stop
		// receiving it.
		return holdTicks >= 20;
	}

	public void setMoveListener(OnMoveListener listener) {
		moveListener = listener;
	}

	private void init() {
		setOnTouchListener(this);

		timer = new Timer();
		timer.scheduleAtFixedRate(new RockerTimerTask(), 0, 10);
	}

	private void recordTouch(MotionEvent event) {
		if (event == null)
			return;

		touchX = event.getX();
		touchY = event.getY();
	}

	public interface OnMoveListener<T> {
		public void onMove(int x, int y);
	}
}
