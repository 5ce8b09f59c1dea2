/*
 * Draws an amount of money as an 11-column grid. The top row holds fixed unit labels and the
 * bottom row holds one character per column, filled from the right so the last digit always lands
 * in the final column. setMoney turns a string into exactly two fractional digits, trims or pads
 * it to the grid width, stores single-character strings in digits, then invalidates. onDraw reads
 * digits and the cell width that onMeasure derives from the available width. textPaint is shared
 * by measuring and drawing, and drawCenteredText resets its typeface and size on every call.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MoneyGridView extends View {
	/** 亿千百十万千百十元角分 */
	private static final String[] unitLabels = new String[]{"亿", "千", "百", "十", "万", "千", "百", "十", "元", "角", "分"};
	private Paint borderPaint;
	private Paint gridPaint;
	private int cellWidth;
	
	/**
	 * Holds the characters for the lower row, most significant first. setMoney rebuilds it, and it
	 * never exceeds 11 entries because the leading symbol is added only when the digits fill fewer
	 * than 11 columns.
	 */
	private ArrayList<String> digits = new ArrayList<String>();
	private Paint textPaint;
	
	public MoneyGridView(Context context) {
		this(context, null);
	}

	public MoneyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	private void initPaints() 
	{
		final Resources res = getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, metrics);
		// This dp-based width is only a starting value; onMeasure overwrites cellWidth with width
		// / 11.
		cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, metrics);
		
		int textColor = Color.parseColor("#222222");
		int borderColor = Color.parseColor("#d38918");
		
		// 构造画笔
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(fontSize);
		textPaint.setColor(textColor);
		
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 0.3f));
		
		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 0.3f));
		gridPaint.setColor(borderColor);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// bottom works out to the measured height minus half a pixel. The extra 20 only lengthens
		// the vertical lines and moves the horizontal divider, which sits at h / 2 - 20 with
		// integer division.
		int h = getMeasuredHeight() + 20;
		float top = 0.5f;
		float bottom = h - 20 - 0.5f;
		float left = 0.5f;
		float right = cellWidth * unitLabels.length - 0.5f;
		
		// 画边线
		// drawRect两个点(left, top)-(right, bottom)，四边各向内缩半个像素
		canvas.drawRect(left, top, right, bottom, borderPaint);
		
		// 画竖线
		for (int i = 1; i < unitLabels.length; i++) {
			float x = cellWidth * i;
			canvas.drawLine(x, 0, x, h, gridPaint);
		}
		
		// 画横线
		float y = h / 2 - 20;
		canvas.drawLine(0, y,  cellWidth*unitLabels.length, y, gridPaint);
		
		// 画单位
		int y1 = cellWidth / 2;
		for (int i = 0; i < unitLabels.length; i++) 
		{
			int x = (int) (cellWidth * i + (cellWidth / 2 - measureCached(unitLabels[i]) / 2f));
			drawCenteredText(canvas, x, y1, unitLabels[i], false);
		}
		
		// 画数字：从右往左填入数字
		int y2 = cellWidth / 2 + cellWidth;
		for (int i = 0; i < digits.size(); i++) 
		{
			// 从右向左的列序号
			int j = unitLabels.length - 1 - i;
			int x = (int) (cellWidth * j + (cellWidth / 2 - measureCached(digits.get(digits.size() - 1 - i)) / 2f));
			// 小数点固定画在元和角之间，只画一次
			if (digits.size() - i == 2) {
				drawCenteredText(canvas, cellWidth * (unitLabels.length - 2) - 6, 
						y2 + 15, ".", true);
			}
			drawCenteredText(canvas, x, 
					y2 + 15, 
					digits.get(digits.size() - 1 - i), true);
		}
	}
	
	/** 获取整个view的宽度，并求出每个cell的宽度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Ignores the height spec. For example, a 330 px width gives 30 px cells and a measured
		// height of 30 * 2 + 24 = 84 px.
		cellWidth = width / unitLabels.length;
		setMeasuredDimension(width, cellWidth * 2 + 24);
	}
	
	/**
	 * 设置金额
	 */
	public void setMoney(String moneyStr)
	{
		// moneyStr must be non-null because contains is called on it. Examples: "12.5" becomes
		// "1250", "3.456" is cut to "345", "7." becomes "700" and "12" becomes "1200".
		digits.clear();
		int end = 0;
		String fracPart = "00";
		// 先取出小数部分，没有小数则补00
		if (moneyStr.contains(".")) 
		{
			end = moneyStr.indexOf('.');
			fracPart = moneyStr.substring(end);
			// 小数部分补齐两位
			String intPart = moneyStr.substring(0, end);
			// fracPart still includes the point, so length 1 means nothing follows it and length 2
			// means one digit. Longer values keep only the next two digits, without rounding.
			switch (fracPart.length()) 
			{
				case 1:
					fracPart = "00";
					break;
				case 2:
					// 把分补上零
					fracPart = fracPart.charAt(1) + "0";
					break;
				default:
					fracPart = fracPart.substring(1, 3);
			}
			// 重新拼凑整个数字
			moneyStr = intPart.concat(fracPart);
		}
		else
		{
			// 没有角和分，手动补齐小数部分
			moneyStr = moneyStr.concat(fracPart);
		}
		
		// 防止数字位数超过范围
		if (moneyStr.length() > unitLabels.length) 
		{
			// Keeps the rightmost 11 characters and drops the highest places, so the last
			// fractional digit stays in the final column.
			moneyStr = moneyStr.substring(moneyStr.length() - unitLabels.length);
		}
		// 数字位数不够，补一个人民币符号
		if (moneyStr.length() < unitLabels.length) 
		{
			// Only one symbol is added however short the amount is, so it sits directly left of
			// the highest digit.
			digits.add("\uffe5");
		}
		
		// 把字符串拆成字符
		for (int i = 0; i < moneyStr.length(); i++)
		{
			digits.add(String.valueOf(moneyStr.charAt(i)));
		}
		invalidate();
	}
	
	/**
	 * 同时控制单位和数字的字体
	 * @param canvas 画布
	 * @param x 文字左边位置
	 * @param y 文字垂直中心位置
	 * @param text 文字
	 * @param inner true为格内数字（粗体、较大字号），false为单位
	 */
	private void drawCenteredText(Canvas canvas, int x, int y, String text,
			boolean inner) {
		// Units use normal 12sp text and digits use bold 15sp. Both settings are reapplied on
		// every call because textPaint is shared.
		if (!inner) 
		{
			Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			textPaint.setTypeface(font);
			textPaint.setTextSize((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 12f, 
					getResources().getDisplayMetrics()));
		}
		else
		{
			Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
			textPaint.setTypeface(font);
			textPaint.setTextSize((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 15f, 
					getResources().getDisplayMetrics()));
		}

		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		// Shifts the baseline by half the font's full height minus its bottom, so the glyphs are
		// centred on y.
		canvas.drawText(text, x, y + (((fm.bottom - fm.top) / 2) - fm.bottom),
				textPaint);
	}

	/**
	 * 按文字缓存测量出的宽度
	 * @param text 文字
	 * @return 文字宽度
	 */
	private float measureCached(String text) 
	{
		// The width is cached with whatever size and typeface textPaint had on the first request
		// for that text. It is reused afterwards even though drawCenteredText later changes the
		// paint.
		Float w = widthCache.get(text);
		if (w == null) 
		{
			w = textPaint.measureText(text);
			widthCache.put(text, w);
		}
		return w;
	}
	
	/**
	 * Initialised at declaration, so it exists before the first draw; entries are keyed by the
	 * exact string.
	 */
	private HashMap<String, Float> widthCache = new HashMap<String, Float>();
}
