/*
 * Feeds a list view with Quanguo draw records. Each recycled row shows the record's type, its draw
 * date after a fixed label, its red and blue strings, and its issue number wrapped in fixed text
 * before and after it. Rows are inflated once and then rebound through a cached holder.
 */
package com.pelmebex.doubleball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.domain.Quanguo;

import java.util.ArrayList;

public class QuanguoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Quanguo> mQuanList;
	
	public QuanguoAdapter(Context context) {
		mContext = context;
		mQuanList = new ArrayList<Quanguo>();
	}
	
	public void setData(ArrayList<Quanguo> historyList){
		// Replaces the list reference without notifying observers, so the view shows the new data
		// only after notifyDataSetChanged; a null list makes getCount throw.
		mQuanList = historyList;
	}

	@Override
	public int getCount() {
		return mQuanList.size();
	}

	@Override
	public Object getItem(int poistion) {
		return mQuanList.get(poistion);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so it is not stable once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for inflation and the five lookups; recycled rows get the holder
		// back from their tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quanguo_item, null);
			holder.redTextView = (TextView) convertView.findViewById(R.id.redTextView);
			holder.blueTextView = (TextView) convertView.findViewById(R.id.blueTextView);
			holder.qihaoTextView = (TextView) convertView.findViewById(R.id.qihaoTextView);
			holder.kaijiangDateTextView = (TextView) convertView.findViewById(R.id.kaijiangDateTextView);
			holder.caizhongTextView = (TextView) convertView.findViewById(R.id.caizhongTextView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Quanguo quanguo = mQuanList.get(position);
		holder.caizhongTextView.setText(quanguo.getCaizhong());
		holder.kaijiangDateTextView.setText("开奖日期:" + quanguo.getKaijiangriqi());
		holder.redTextView.setText(quanguo.getRed());
		holder.blueTextView.setText(quanguo.getBlue());
		// The issue number is placed between fixed text, so a value of 2015001 shows as 第2015001期.
		holder.qihaoTextView.setText("第" + quanguo.getQihao() + "期");
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView redTextView,blueTextView,qihaoTextView,kaijiangDateTextView,caizhongTextView;
	}
}
