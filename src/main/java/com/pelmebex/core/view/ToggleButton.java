/*
 * Switch-style CompoundButton drawn as a rounded track in onColor or offColor, with a white
 * circular thumb at the left when unchecked and at the right when checked. onMeasure forces an
 * exact size, 50 by 30 dp by default, and then rebuilds all paths from the measured size.
 * setChecked only swaps in the prepared thumb shape, so the thumb positions come from the last
 * measure.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import com.pelmebex.core.R;

public class ToggleButton extends CompoundButton{

    private int onColor;
    private int offColor;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path trackPath = new Path();
    private Path checkedThumbPath = new Path();
    private Path uncheckedThumbPath = new Path();
    private float thumbPadding = 1;
    /**
     * The thumb shape actually drawn, a copy of either the checked or the unchecked path.
     */
    private Path thumbPath = new Path();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        // setClickable lets taps reach CompoundButton's toggle, which goes through setChecked.
        super(context, attrs, defStyle);
        setClickable(true);
        readAttributes(attrs);
        initPaints();
    }
	private void initPaints() {

        thumbPaint.setColor(Color.WHITE);
    }
    private void readAttributes(AttributeSet attrs) {

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);

		onColor = a.getColor(R.styleable.ToggleButton_onColor, Color.GREEN);
		offColor = a.getColor(R.styleable.ToggleButton_offColor, Color.LTGRAY);

		a.recycle();
	}
    /**
     * getMeasuredWidth and getMeasuredHeight reflect the current measure. Nothing is built
     * until both are positive.
     */
    private void updatePaths() {

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();

        if (h > 0 && w > 0) {

            // Worked case at 100 by 60 px: r is 30 and d is 60, the left arc sits in (0,0,60,60),
            // the middle rect runs from 30 to 70 and the right arc sits in (40,0,100,60).
            int r = Math.min(w, h) / 2;

            trackPath.reset();
            checkedThumbPath.reset();
            uncheckedThumbPath.reset();

            int d = r*2;
            RectF l = new RectF(0, 0, d, d);
            RectF r1= new RectF(w - d, 0, w, h);
            // Half circles from 90 to 270 degrees on the left and from 270 through 90 on the right
            // close off the middle rect.
            trackPath.addArc(l, 90, 180);
            trackPath.addRect(r, 0, w-r, h, Path.Direction.CCW);
            trackPath.addArc(r1, 270, 180);

            // With padding 1 in the 100 by 60 case, the checked thumb sits in (41,1,99,59) and the
            // unchecked one in (1,1,59,59).
            RectF checkedRect = new RectF(w - d + thumbPadding,
                    thumbPadding, w - thumbPadding, d - thumbPadding);
            RectF uncheckedRect = new RectF(thumbPadding, thumbPadding,
                    d - thumbPadding, d - thumbPadding);

            checkedThumbPath.addArc(checkedRect, 90, 360);
            uncheckedThumbPath.addArc(uncheckedRect, 90, 360);

            thumbPath.set(isChecked() ? checkedThumbPath : uncheckedThumbPath);
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // The track color is chosen at draw time, so setOnColor and setOffColor show on the next
        // redraw.
        trackPaint.setColor(isChecked() ? onColor : offColor);
        canvas.drawPath(trackPath, trackPaint);
        canvas.drawPath(thumbPath, thumbPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Any mode other than EXACTLY, AT_MOST included, is replaced by a fixed exact size; at
		// density 2 that is 100 by 60 px.
		if (wMode != View.MeasureSpec.EXACTLY) {
			wSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, dm);
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(wSize, View.MeasureSpec.EXACTLY);
		}
		if (hMode != View.MeasureSpec.EXACTLY) {
			hSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, dm);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(hSize, View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The paths are rebuilt after super sets the measured size, because updatePaths reads it.
        updatePaths();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		boolean shouldCheck = isChecked();
		// may run from the super constructor before the fields are set
		if (thumbPath != null) {
			thumbPath.reset();
			thumbPath.set(shouldCheck ? checkedThumbPath : uncheckedThumbPath);
		}
		invalidate();
	}

	public void setOffColor(int offColor) {
		this.offColor = offColor;
	}

	public void setOnColor(int onColor) {
		this.onColor = onColor;
	}

	/**
	 * Only stored; the thumb paths use it when the next measure rebuilds them.
	 */
	public void setPadding(int padding) {

        this.thumbPadding = padding;
	}
	
}
