/*
 * Holds rows of HTML-formatted text. createItem builds each row with a fixed text style, padding
 * and an alternating background. addItem appends the row both to the layout and to subItems, and
 * clearItems empties both together.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;

import java.util.ArrayList;

public class NumsLatestLayout extends LinearLayout
{
	/**
	 * Mirrors the rows added through addItem. getSubItems returns this same list, so changing it
	 * does not change the layout.
	 */
	private ArrayList<TextView> subItems = new ArrayList<TextView>();

	public NumsLatestLayout(Context context)
	{
		super(context);
		init();
	}

	public NumsLatestLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		clearItems();
	}
	
	public void clearItems()
	{
		// Empties the record and removes its rows from the layout.
		subItems.clear();
		removeAllViews();
	}
	
	/**
	 * 添加一项并加入布局
	 * @param item
	 */
	public void addItem(TextView item)
	{
		// A null item, which createItem returns for null input, is skipped, but a layout pass is
		// still requested.
		if (item != null) 
		{
			subItems.add(item);
			addView(item);
		}
		
		requestLayout();
	}
	
	public ArrayList<TextView> getSubItems()
	{
		return subItems;
	}
	
	public static TextView createItem(Context ctx, String htmlInfo, int position)
	{
		if (ctx == null || htmlInfo == null) 
		{
			return null;
		}
		
		TextView item = new TextView(ctx);
		item.setText(Html.fromHtml(htmlInfo));
		item.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		item.setTextColor(Color.parseColor("#222222"));
		
		int offset = BallUtil.dpToPxScaled(ctx, 8f);
		int startSpin = BallUtil.dpToPxScaled(ctx, 40f);
		// Left padding is 40 scaled units and the other sides 8.
		item.setPadding(startSpin, offset, offset, offset);
		
		// 交替换色
		item.setBackgroundColor(position%2 == 1 ? 
				Color.parseColor("#e6e6e6") : Color.parseColor("#f5f5f5"));

		return item;
	}
}
