/*
 * A text view that paints a round ball behind its number. onDraw draws an optional outer ring,
 * then a filled disc, then the text, picking colours from the public fields by enabled and
 * selected state. The static factories set the text, size factor, optional font size and a blue or
 * red palette, and createGray turns a blue view into a plain gray one. Selected, enabled balls get
 * a diagonal gradient from colour resources; other states use solid colour. With
 * setNeedCircle(true), the view measures itself as a square sized from its text instead of using
 * the usual TextView measurement.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;

import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;

public class NumberView extends AppCompatTextView
{
	private Paint paint = null;
	
	/**
	 * Colours are read on each draw, so changes take effect on the next redraw; the factories
	 * replace these defaults.
	 */
	public int selectedFillColor = 0;
	public int unselectedFillColor = 0;
	public int selectedTextColor = -11908534;
	public int unselectedTextColor = -11908534;
	public int disabledFillColor = -592138;
	public int disabledTextColor = -4473925;
	public int disabledRingColor = -986896;
	public int outRingColor = -460552;//默认的外圈颜色
	
	/** 球半径相对字号的比例因子 */ 
	public float sizeFactor = 0.85f;
	/**
	 * The outer ring's extra radius over the disc; initView lowers it to 1 on screens at or below
	 * high density.
	 */
	public float ringOffset = 2.25f;
	public boolean showOutRing = true;
	public int itemIndex = 0;
	
	/**
	 * When false, onMeasure defers to TextView.
	 */
	private boolean needCircle = false;
	
	public NumberView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	public NumberView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}
	
	public NumberView(Context context)
	{
		super(context);
		initView();
	}
	
	/**
	 * @param number 号码的文字
	 */
	public static NumberView createGray(Context ctx, String number)
	{
		// Starts from an unselected blue ball, then sets the fills and ring to transparent so only
		// the dark gray 11sp number shows.
		NumberView view = createBlue(ctx, number, false);
		view.selectedTextColor = Color.DKGRAY;
		view.unselectedTextColor = Color.DKGRAY;
		view.selectedFillColor = Color.TRANSPARENT;
		view.unselectedFillColor = Color.TRANSPARENT;
		view.outRingColor = Color.TRANSPARENT;
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
		return view;
	}
	
	/**
	 * @param number 号码的文字
	 * @param selected 是否选中
	 */
	public static NumberView createBlue(Context ctx, String number, boolean selected)
	{
		// A font size of 0 skips setTextSize, keeping the view's current text size.
		return createBlueBall(ctx, number, selected, 0.85f, TypedValue.COMPLEX_UNIT_SP, 0);
	}
	
	public static NumberView createBlueSized(Context ctx, String number, float sizeF, boolean selected, int fontSize)
	{
		return createBlueBall(ctx, number, selected, sizeF, TypedValue.COMPLEX_UNIT_SP, fontSize);
	}
	
	public static NumberView createBlueBall(Context ctx, String num, boolean selected, float sizeF, int unit, int fontSize)
	{
		NumberView view = new NumberView(ctx);
		view.setText(num);
		view.sizeFactor = sizeF;
		// Only a positive fontSize is applied, and it is read in the given unit.
		if (fontSize > 0) 
		{
			view.setTextSize(unit, fontSize);
		}
		// drawBall recognises the blue palette by this exact selected fill value, so changing it
		// here also changes which gradient is used.
		view.selectedFillColor = Color.parseColor("#FF0080e0");
		view.unselectedFillColor = Color.parseColor("#F0F9FE");
		view.selectedTextColor = Color.parseColor("#FFeef9fe");
		view.unselectedTextColor = Color.parseColor("#2786F6");
		// This also invalidates. The ring colour set here is used only when the view is enabled
		// and not selected.
		view.setNeedShowOutRingColor(Color.parseColor("#d6f2fe"));
		view.setGravity(Gravity.CENTER);
		view.setSelected(selected);
		return view;
	}
	
	/**
	 * @param number 号码的文字
	 * @param selected 是否选中
	 */
	public static NumberView createRed(Context ctx, String number, boolean selected)
	{
		return createRedBall(ctx, number, selected, 0.85f, TypedValue.COMPLEX_UNIT_SP, 0);
	}
	
	public static NumberView createRedSized(Context ctx, String number, float sizeF, boolean selected, int fontSize)
	{
		return createRedBall(ctx, number, selected, sizeF, TypedValue.COMPLEX_UNIT_SP, fontSize);
	}
	
	public static NumberView createRedBall(Context ctx, String num, boolean selected, float sizeF, int unit, int fontSize)
	{
		NumberView view = new NumberView(ctx);
		view.setText(num);
		view.sizeFactor = sizeF;
		if (fontSize > 0) 
		{
			view.setTextSize(unit, fontSize);
		}
		view.selectedFillColor = Color.parseColor("#ffe00000");
		view.unselectedFillColor = Color.parseColor("#FFF2F2");
		view.selectedTextColor = Color.parseColor("#FFfff0f0");
		view.unselectedTextColor = Color.parseColor("#EA2A2F");
		view.setNeedShowOutRingColor(Color.parseColor("#ffd7d7"));
		view.setGravity(Gravity.CENTER);
		view.setSelected(selected);
		return view;
	}
	
    private void initView()
    {
    	paint = new Paint();
		paint.setAntiAlias(true);
    	setGravity(Gravity.CENTER);
    	Resources res = getResources();
    	DisplayMetrics metrics = res.getDisplayMetrics();
		// 低密度屏幕使用较小的外圈偏移
    	if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) 
		{
			ringOffset = 1f;
		}
    }
    
    /**
     * 按选中状态和可用状态设置文字颜色
     * @param clicked 是否选中
     */
	public void setSelectedState(boolean clicked) 
	{
		if (isEnabled()) 
		{
			// Called from onDraw, so the text colour follows the selection state on every draw;
			// disabled views always use disabledTextColor.
			setTextColor(clicked ? selectedTextColor : unselectedTextColor);
		}
		else
		{
			setTextColor(disabledTextColor);
		}
	}
	
	/**
	 * 先画外圈和填充圆，再画文字
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Example: textSize 40 px, sizeFactor 0.85 and ringOffset 2.25 give a 34 px disc over a
		// 36.25 px ring, leaving a 2.25 px band.
		int numSize = (int)(getTextSize() * sizeFactor);
		int ringColor = Color.WHITE;
		if (showOutRing) 
		{
			if (isEnabled()) {
				ringColor = isSelected() ? selectedFillColor : outRingColor;
			}
			else
			{
				ringColor = disabledRingColor;
			}
			paint.setColor(ringColor);
			// The ring is drawn first, so the disc painted over it leaves only the outer band
			// visible.
			drawBall(canvas, paint, numSize + ringOffset);
		}
		
		if (isEnabled()) {
			ringColor = isSelected() ? selectedFillColor : unselectedFillColor;
		}
		else
		{
			ringColor = disabledFillColor;
		}
		paint.setColor(ringColor);
		drawBall(canvas, paint, numSize);
		
		setSelectedState(isSelected());
		// The text is bolded, and TextView draws it after both circles, so it sits on top.
		getPaint().setFakeBoldText(true);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		if (!needCircle) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The side equals character count times text size times 0.8 times sizeFactor; for example,
		// "08" at 40 px and 0.85 gives 54 px.
		int size = (int)(getText().toString().length() * getTextSize() * 0.8f * sizeFactor);
		setMeasuredDimension(size, size);
	}

	public void setNeedCircle(boolean need)
	{
		needCircle = need;
		requestLayout();
	}
	
	public void setNeedShowOutRingColor(int color)
	{
		outRingColor = color;
		invalidate();
	}
	
	/**
	 * 选中状态用渐变色填充，其余状态用纯色
	 * @param canvas
	 * @param ballPaint 画笔
	 * @param ballRadius 圆的半径
	 */
	private void drawBall(Canvas canvas, Paint ballPaint, float ballRadius)
	{
		int startColor = Color.WHITE, endColor = Color.WHITE;
		TileMode mode = TileMode.MIRROR;
		if (isEnabled()) 
		{
			if (isSelected()) 
			{
				// Any selected fill other than the blue factory value, including the red one, gets
				// the red gradient resources with CLAMP.
				if (selectedFillColor == Color.parseColor("#FF0080e0")) 
				{
					startColor = ResourceUtil.getColorById(R.color.blue_ball_start_color);
					endColor = ResourceUtil.getColorById(R.color.blue_ball_end_color);
					mode = TileMode.MIRROR;
					drawGradientBall(canvas, ballPaint, ballRadius, startColor, endColor, mode);
				}
				else
				{
					startColor = ResourceUtil.getColorById(R.color.red_ball_start_color);
					endColor = ResourceUtil.getColorById(R.color.red_ball_end_color);
					mode = TileMode.CLAMP;
					drawGradientBall(canvas, ballPaint, ballRadius, startColor, endColor, mode);
				}
			}
			else
			{
				//不使用渐变色
				ballPaint.setShader(null);
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, ballRadius, ballPaint);
			}
		}
		else
		{
			//不使用渐变色
			ballPaint.setShader(null);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, ballRadius, ballPaint);
		}
	}
	
	private void drawGradientBall(Canvas canvas, Paint ballPaint, float ballRadius,
			int startColor, int endColor, TileMode mode) 
	{
		// The gradient runs along the diagonal of the ball's bounding square, from top-left to
		// bottom-right, centred in the view.
		ballPaint.setShader(new LinearGradient(getWidth() / 2 - ballRadius,
				getHeight() / 2 - ballRadius, getWidth() / 2 + ballRadius,
				getHeight() / 2 + ballRadius, startColor, endColor, mode));
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, ballRadius,
				ballPaint);
	}
}
