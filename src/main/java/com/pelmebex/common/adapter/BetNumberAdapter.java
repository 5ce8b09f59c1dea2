/*
 * Shows a list of saved bets. Each row has a type label, a delete button and the bet's numbers
 * drawn as balls in a NumsView. For each row, getView splits the entry's nums string with
 * getNumberGroup into up to four groups. Groups 1 and 2 become red balls and groups 3 and 4 become
 * blue balls, with gray "+" separators between them. The delete button removes the entry from the
 * list the caller passed in and redraws the list. The same adapter instance keeps that list, the
 * activity and a precomputed ball text size.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.FilterChoiceBean;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;

import java.util.ArrayList;

public class BetNumberAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so deletions made from a row's delete button also change the caller's
	 * list.
	 */
	private ArrayList<FilterChoiceBean> items;
	private int textSize;
	
	public BetNumberAdapter(final FragmentActivity activity, final ArrayList<FilterChoiceBean> data) {
		this.context = activity;
		this.items = data;
		// Converts 15dp to pixels once, because the ball factories apply it with COMPLEX_UNIT_PX.
		textSize = BallUtil.dpToPx(activity, 15.0f);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	static class BetItemHolder {
		ImageView deleteButton;
		TextView nameText;
		NumsView numsView;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BetItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listchoice_layout, null, false);
			holder = new BetItemHolder();
			holder.numsView = (NumsView) convertView.findViewById(R.id.numsview);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_btn_listcon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			// The cast holds because the constructor only accepts a FragmentActivity. Screens 480
			// wide or narrower get 5 ball columns and wider ones get 6. This is set only on
			// inflation, and recycled rows keep it.
			if (CommonUtils.getScreenWidth(((Activity) context)) <= 480) {
				holder.numsView.columnCount = 5;
			} else {
				holder.numsView.columnCount = 6;
			}
			convertView.setTag(holder);
		} else {
			holder = (BetItemHolder) convertView.getTag(); 
		}
		
		int lotteryType = items.get(position).getType();
		// Type 0 maps to "单注", 1 to "复式", and any other value to "胆拖".
		String betNamge = lotteryType == 0 ? "单注" : (lotteryType==1 ? "复式" : "胆拖");
		holder.nameText.setText(betNamge);
		 
		// The listener is set again on every bind because rows are recycled. Each bind captures
		// the position that row shows at that moment.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				items.remove(position);
				notifyDataSetChanged();
			}
		});
		String nums = items.get(position).getNums();
		
		// For nums "01,02&03+04&05" the groups are [01,02], [03], [04] and [05].
		String[] group1 = getNumberGroup(1, nums);
		String[] group2 = getNumberGroup(2, nums);
		String[] group3 = getNumberGroup(3, nums);
		String[] group4 = getNumberGroup(4, nums);
		
		// A recycled row still holds the previous entry's balls, so they are cleared before the
		// new ones are added.
		holder.numsView.removeAllViews();
		
		for(int i = 0; i < group1.length; i++){
			holder.numsView.addNumberItems(createRedNumberView(group1[i], true));
		}
		
		// The red second group is always preceded by a "+". The blue groups get one only for type
		// 2, so a type 0 "01,02+03" renders 01 02 03 with no separator.
		if(group2.length > 0){
			holder.numsView.addNumberItems(NumberView.createGray(context, "+"));
			for(int i = 0; i < group2.length; i++){
				holder.numsView.addNumberItems(createRedNumberView(group2[i], true));
			}
		}
		
		if(group3.length > 0){
			
			if(lotteryType == 2)//如果加载的是胆拖赋值，需要再加"+"
				holder.numsView.addNumberItems(NumberView.createGray(context, "+"));
			
			for(int i = 0; i < group3.length; i++){
				holder.numsView.addNumberItems(createBlueNumberView(group3[i], true));
			}
		}
		
		if(group4.length > 0){
			
            if(lotteryType == 2)//如果加载的是胆拖赋值，需要再加"+"
            	holder.numsView.addNumberItems(NumberView.createGray(context, "+"));
			
			for(int i = 0; i < group4.length; i++){
				holder.numsView.addNumberItems(createBlueNumberView(group4[i], true));
			}
		}
		// Every child, separators included, is made non-clickable, so the balls are display only.
		for (int i = 0; i < holder.numsView.getChildCount(); i++){
			holder.numsView.getChildAt(i).setClickable(false);
		}
		return convertView;
	}
	
	/**
	 * 
	 * @param position 第几组球,1:第一组红球;2:第二组红球;3:第一组蓝球;4:第二组蓝球
	 * @param nums 字符串格式
	 * @return 选号数组
	 */
	public String[] getNumberGroup(int position, String nums) {
		// Parses nums as reds+blues: the text before the first "+" is red and the text after it is
		// blue. Each side may hold two "&"-separated parts, and each part is a comma list. nums
		// must not be null because split is called on it directly. An empty or missing part, or a
		// position other than 1 to 4, yields an empty array. For example, "01,02+03" with position
		// 2 returns an empty array.
		String redall = null;
		String blue = null;
		String[] redallArray = {};
		String[] blueExchangeArray = {};
		// FIXME 注意这里需要除了正则，分割数组是多加一个反斜杠
		String[] wholeGroup = nums.split("\\+");
		int wholeNum01 = wholeGroup.length;
		if(wholeNum01 > 0){
			redall  = wholeGroup[0];
		}
		if(wholeGroup.length > 1){
			blue = wholeGroup[1];
		}
		if(!TextUtils.isEmpty(redall)){
			redallArray = redall.split("&");
		}
		if(!TextUtils.isEmpty(blue)){
			blueExchangeArray = blue.split("&");
		}
		
		String maRed = null;
		String exchangeRed = null;
		String maBlue = null;
		String exhangeBule = null;
		if(redallArray.length > 0){
			maRed = redallArray[0];
		}
		if(redallArray.length > 1){
			exchangeRed = redallArray[1];
		}
		if(blueExchangeArray.length > 0){
			maBlue = blueExchangeArray[0];
		}
		if(blueExchangeArray.length > 1){
			exhangeBule = blueExchangeArray[1];
		}
		if(position == 1){
			if(!TextUtils.isEmpty(maRed)){
				return maRed.split(",");
			}
		}else if(position == 2){
			if(!TextUtils.isEmpty(exchangeRed)){
				return exchangeRed.split(",");
			}
		}else if(position == 3){
			if(!TextUtils.isEmpty(maBlue)){
				return maBlue.split(",");
			}
		}else if(position == 4){
			if(!TextUtils.isEmpty(exhangeBule)){
				return exhangeBule.split(",");
			}
		}
		return new String[0];
	}
	
	/**
	 * Keeps the factory's red colors for the selected state and sets its own unselected fill, text
	 * and ring colors, shrinking the ball to 84% and enabling the ring.
	 */
	private NumberView createRedNumberView(String text, boolean isSelected) {
		NumberView numberView = NumberView.createRed(context, text, isSelected);
		numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		numberView.sizeFactor = 0.84f;
		numberView.unselectedFillColor = Color.parseColor("#fae9ec");
		numberView.unselectedTextColor = Color.parseColor("#d81e36");
		numberView.outRingColor = Color.parseColor("#fccdd0");
		numberView.showOutRing = true;
		return numberView;
	}
	
	/**
	 * Same as the red version with blue colors. Both must keep the same sizeFactor and text size
	 * so that balls line up across groups.
	 */
	private NumberView createBlueNumberView(String text, boolean isSelected) {
		NumberView numberView = NumberView.createBlue(context, text, isSelected);
		
		numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		numberView.sizeFactor = 0.84f;
		numberView.unselectedFillColor = Color.parseColor("#e7f3fa");
		numberView.unselectedTextColor = Color.parseColor("#1e7fd9");
		numberView.outRingColor = Color.parseColor("#abcce8");
		numberView.showOutRing = true;
		return numberView;
	}

}
