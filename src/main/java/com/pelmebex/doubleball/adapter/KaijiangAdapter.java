/*
 * Renders one row per draw result. Each row shows the type name, an icon that getImageResource
 * picks from that name, the draw time and period, and a strip of numbers rebuilt on every bind.
 * The strip adds red balls as ball images, then reds as plain text, then blue balls as ball
 * images, always in that order. Tapping the history label opens WebviewActivity with a path and a
 * title taken from the row's item.
 */
package com.pelmebex.doubleball.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.WebviewActivity;
import com.pelmebex.doubleball.domain.Kaijiang;

import java.util.ArrayList;

public class KaijiangAdapter extends BaseAdapter {
	private Context mCtx;
	private ArrayList<Kaijiang> kaijiangList;
	public KaijiangAdapter(Context c) {
		this.mCtx = c;
		kaijiangList =  new ArrayList<Kaijiang>();
	}

	@Override
	public int getCount() {
		return kaijiangList.size();
	}

	@Override
	public Object getItem(int position) {
		return kaijiangList.get(position);
	}
	
	public void setData(ArrayList<Kaijiang> glist){
		// Swaps the backing list without notifying observers; a null list makes getCount throw.
		kaijiangList = glist;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when no recycled view is offered; its child views are found once
		// and kept in the Holder tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.kaijiang_item, null);
			holder = new Holder();
			holder.typeName = (TextView) convertView.findViewById(R.id.typeName);
			holder.typeImage = (ImageView) convertView.findViewById(R.id.typeImage);
			holder.kaijiangTime = (TextView) convertView.findViewById(R.id.kaijiangTime);
			holder.period = (TextView) convertView.findViewById(R.id.period);
			holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.resultLayout);
			holder.lishi = (TextView) convertView.findViewById(R.id.lishi);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the click listener below can capture it and open the history for this
		// row's item rather than a later one.
		final Kaijiang kaijiang = kaijiangList.get(position);
		holder.typeName.setText(kaijiang.getTypename());
	    holder.typeImage.setImageResource(getImageResource(kaijiang.getTypename()));
		holder.kaijiangTime.setText(kaijiang.getKaijiangtime());
		holder.period.setText(kaijiang.getPeriod());
		// A recycled row still holds the previous item's balls; without clearing, each bind would
		// append to them.
		holder.resultLayout.removeAllViews();
		
		// Each of the three number lists may be absent, and a null list is simply skipped; for
		// example, an item with only reds shows plain numbers and no ball images.
		if(kaijiang.getRed_balls() != null){
			for (int i = 0; i < kaijiang.getRed_balls().size(); i++) {
				addBall(holder.resultLayout, R.drawable.ball_red, kaijiang.getRed_balls().get(i));
			}
		}
		
		if(kaijiang.getReds() != null){
			for (int i = 0; i < kaijiang.getReds().size(); i++) {
				addRed(holder.resultLayout, kaijiang.getReds().get(i));
			}
		}
		
		if(kaijiang.getBlue_balls() != null){
			for (int i = 0; i < kaijiang.getBlue_balls().size(); i++) {
				addBall(holder.resultLayout, R.drawable.ball_blue, kaijiang.getBlue_balls().get(i));
			}
		}
		
		// A new listener is made on every bind so that a recycled label always points at the item
		// it currently shows.
		holder.lishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mCtx, WebviewActivity.class);
				// The history path is the fixed base address joined with the item's relative
				// history path.
				intent.putExtra("path", "http://3g.iletou.com/" + kaijiang.getLishi_url());
				// The page title is the type name followed by a fixed suffix.
				intent.putExtra("title", kaijiang.getTypename()+"历史");
				mCtx.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	private int getImageResource(String typeName) {
		// This icon is the result for a null or empty name and for any name that matches none of
		// the branches below.
		int imageResId = R.drawable.shuangseqiu;
		if(!TextUtils.isEmpty(typeName)){
			if (typeName.equals("双色球")) {
				imageResId = R.drawable.shuangseqiu;
			} else if (typeName.equals("大乐透")) {
				imageResId = R.drawable.daletou;
			} else if (typeName.equals("福彩3D")) {
				imageResId = R.drawable.fucai3d;
			} else if (typeName.equals("排列三")) {
				imageResId = R.drawable.pailie3;
			} else if (typeName.equals("排列五")) {
				imageResId = R.drawable.pailie5;
			} else if (typeName.equals("七乐彩")) {
				imageResId = R.drawable.qilecai;
			} else if (typeName.equals("七星彩")) {
				imageResId = R.drawable.qixingcai;
			} else if (typeName.equals("胜负彩")) {
				imageResId = R.drawable.shengfu;
			}
		}
		
		return imageResId;
	} 
	
	class Holder{
		TextView typeName,kaijiangTime,period,lishi;
		ImageView typeImage;
		LinearLayout resultLayout;
	}
	
	/**
	 * Inflates one framed ball, sets its image and number text, and appends it to the end of the
	 * strip; it returns the same layout it was given.
	 */
	private LinearLayout addBall(LinearLayout subLayout,int resId,String num){
		FrameLayout layout = (FrameLayout) LayoutInflater.from(mCtx).inflate(R.layout.haoma, null);
		ImageView ballImg = (ImageView) layout.findViewById(R.id.ballImg);
		TextView ballNum = (TextView) layout.findViewById(R.id.ballNum);
		ballImg.setImageResource(resId);
		ballNum.setText(num);
		
		subLayout.addView(layout);
		return subLayout;
	}
	
	/**
	 * Unlike addBall, this adds only a text view with no ball image behind it.
	 */
	private LinearLayout addRed(LinearLayout subLayout,String num){
		TextView numTextView = (TextView) LayoutInflater.from(mCtx).inflate(R.layout.haoma_num, null);
		numTextView.setText(num);
				
		subLayout.addView(numTextView);
		return subLayout;
	}
}
