/*
 * Draws a round board of 33 two-digit numbers. Five shaded concentric discs form the background,
 * with one number in the centre and four rings of eight around it. Each number sits in a small
 * circle: red with white text when highlighted, white with red text otherwise. ringType picks
 * which fixed ordering of the numbers is laid out, and setHighlightNumbers replaces the
 * highlighted set and redraws. All sizes derive from ballSize, which also fixes the square
 * measured size.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;

import java.util.ArrayList;

public class NineRingBlock extends TextView {
	
	private Paint paint = null;
	/**
	 * Overwritten in initPaint with the value returned by BallUtil.dpToPxScaled; it is the unit
	 * for every radius and for the view's size.
	 */
	public int ballSize = 32;
	/** 高亮号码集合 */
	public ArrayList<String> highlightedNumbers = new ArrayList<String>();
	/**
	 * Read in onDraw: 9, 17 and 33 each select their own ordering, and any other value, including
	 * the initial 1, uses the ascending list.
	 */
	public int ringType = 1;//号码的排列方式
	
	public NineRingBlock(Context context) {
		super(context);
		initPaint();
	}

	public NineRingBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public NineRingBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint() 
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		ballSize = BallUtil.dpToPxScaled(getContext(), 32f);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		int[] ringColor = { 
				-460552, 
				-986896, 
				-1513240, 
				-2039584, 
				-2565928 };
		for (int i = 0; i < ringColor.length; i++) 
		{
			paint.setColor(ringColor[i]);
			// Drawn largest first, with radii of 10, 8, 6, 4 and 2 ballSizes, so each smaller disc
			// paints over the one before.
			canvas.drawCircle(	getWidth() / 2, 
								getHeight() / 2, 
								ballSize * (5f - i) * 2f, 
								paint);
		}

		// 按排列方式选择号码顺序
		final String[] numsLottiPai = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
										"11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
										"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", 
										"31", "32", "33" };
		final String[] numsFCTC = { "17", "07", "22", "23", "18", "27", "32", "01", "06",
									"19", "12", "03", "15", "05", "20", "33", "29", "31",
									"04", "16", "10", "28", "02", "21", "24", "11", "30", 
									"26", "25", "08", "14", "13", "09" };
		final String[] numsHHLL = { "33", "13", "21", "11", "27", "07", "17", "01", "31",
									"20", "12", "22", "06", "26", "16", "32", "02", "03",
									"29", "05", "23", "09", "25", "15", "19", "30", "04", 
									"28", "10", "24", "08", "18", "14" };
		final String[] numsSanSan = { "09", "07", "30", "02", "18", "25", "24", "10", "22",
									"19", "14", "29", "26", "11", "03", "23", "13", "31",
									"21", "32", "17", "05", "15", "16", "01", "12", "04", 
									"06", "08", "28", "27", "20", "33" };
		
		// Each table has 33 entries. Index 0 goes to the centre, and indices 1 to 32 fill the four
		// rings in order, eight per ring.
		String[] nums;
		switch (ringType) 
		{
		case 9:
			nums = numsSanSan;
			break;
		case 17:
			nums = numsFCTC;
			break;
		case 33:
			nums = numsHHLL;
			break;
		default:
			nums = numsLottiPai;
			break;
		}
		// 画内部数字环线
		paint.setFakeBoldText(true);
		paint.setTextSize(ballSize / 1.15f);
		// Uses the width of the first number for every label, which works because every entry has
		// two characters.
		float textOffset = paint.measureText(nums[0]) / 2;
		float textYOffset = ballSize / 2 - 3;
		float centerX = getWidth() / 2, centerY = getHeight() / 2;
		// Number circles have a radius of 0.825 ballSize, so they fit inside the two-ballSize
		// bands between background discs.
		float r = ballSize * 0.825f;

		// 最中间一个(索引为0)
		if (highlightedNumbers.contains(nums[0])) 
		{
			paint.setColor(Color.RED);
			// 画处小圆
			canvas.drawCircle(centerX, centerY, r, paint);
			// 在小圆内的中心画字
			paint.setColor(Color.WHITE);
			canvas.drawText(nums[0], centerX - textOffset, centerY
					+ textYOffset, paint); // 给字符串的一二参数为左下角座标
		} 
		else 
		{
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, r, paint);
			paint.setColor(Color.RED);
			canvas.drawText(nums[0], centerX - textOffset, centerY
					+ textYOffset, paint); // 给字符串的一二参数为左下角座标
		}

		// 画其他四个环圈
		for (int i = 0; i < 4; i++) 
		{
			for (int j = 0; j < 8; j++) 
			{
				// Ring radii are 3, 5, 7 and 9 ballSizes, each halfway between two background disc
				// edges.
				float radius = ballSize * (i + 1.5f) * 2f;
				double angle = j * 38.485f;
				float x = (float) (getWidth() / 2 + Math.cos(angle) * radius);
				float y = (float) (getHeight() / 2 + Math.sin(angle) * radius);
				// For ring i and slot j the index is i * 8 + j + 1; for example, ring 2 slot 3
				// reads nums[20].
				String number = nums[i * 8 + j + 1];// nums［1］…nums［32］
				if (highlightedNumbers.contains(number)) 
				{
					paint.setColor(Color.RED);
					// 画处小圆
					canvas.drawCircle(x, y, r, paint);
					// 在小圆内的中心画字
					paint.setColor(Color.WHITE);
					canvas.drawText(number, x - textOffset, y + textYOffset,
							paint); // 给字符串的一二参数为左下角座标
				} 
				else 
				{
					paint.setColor(Color.WHITE);
					// 画处小圆
					canvas.drawCircle(x, y, r, paint);
					paint.setColor(Color.RED);
					canvas.drawText(number, x - textOffset, y + textYOffset,
							paint); // 给字符串的一二参数为左下角座标
				}
			}
		}

		// TextView draws its own text last, on top of the board.
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// 22 ballSizes covers the outer disc's 20-ballSize diameter plus one ballSize on each
		// side; the incoming specs are ignored.
		int size = ballSize * 11 * 2;
		setMeasuredDimension(size, size);
	}
	
	/**
	 * 设置内层数字的高亮
	 * @param posRed 起始位置，不能小于0
	 * @param NumType 结束位置，必须大于起始位置
	 * @param posBlue 要高亮的号码
	 */
	public void setHighlightNumbers(int posRed, int NumType, String[] posBlue)
	{
		// Leaves the current highlights unchanged when posRed is negative, NumType is not greater
		// than posRed, or posBlue is null or empty. The two ints are used only for this check.
		if (posRed < 0 || NumType <= posRed) 
		{
			return;
		}
		if (posBlue == null || posBlue.length <= 0)
			return;
		
		// Replaces the earlier set rather than adding to it. onDraw matches exact strings such as
		// "07".
		highlightedNumbers.clear();
		for (int i = 0; i < posBlue.length; i++) 
		{
			highlightedNumbers.add(posBlue[i]);
		}
		requestLayout();
		invalidate();
	}

}
