/*
 * Feeds a list view with SSQ_History draw records. Each recycled row shows the red and blue
 * strings, the issue number wrapped in fixed text, and the draw date after a fixed label. Child
 * views are looked up once per inflated row and reused through the holder kept in its tag.
 */
package com.pelmebex.doubleball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.domain.SSQ_History;

import java.util.ArrayList;

public class SSQHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SSQ_History> mHistoryList;
	public SSQHistoryAdapter(Context context) {
		mContext = context;
		mHistoryList = new ArrayList<SSQ_History>();
	}
	
	public void setData(ArrayList<SSQ_History> historyList){
		// Swaps the list reference only, so callers must call notifyDataSetChanged afterwards; a
		// null list makes getCount throw.
		mHistoryList = historyList;
	}

	@Override
	public int getCount() {
		return mHistoryList.size();
	}

	@Override
	public Object getItem(int poistion) {
		return mHistoryList.get(poistion);
	}

	@Override
	public long getItemId(int position) {
		// Uses the index as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and lookups happen only for a new row; recycled rows reuse the holder stored
		// in their tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ssq_history_item, null);
			holder.redTextView = (TextView) convertView.findViewById(R.id.redTextView);
			holder.blueTextView = (TextView) convertView.findViewById(R.id.blueTextView);
			holder.qihaoTextView = (TextView) convertView.findViewById(R.id.qihaoTextView);
			holder.kaijiangDateTextView = (TextView) convertView.findViewById(R.id.kaijiangDateTextView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SSQ_History ssq = mHistoryList.get(position);
		holder.redTextView.setText(ssq.getRed());
		holder.blueTextView.setText(ssq.getBlue());
		// The issue number sits between fixed text, so a value of 2015001 shows as 第2015001期.
		holder.qihaoTextView.setText("第" + ssq.getQihao() + "期");
		holder.kaijiangDateTextView.setText("开奖日期:" + ssq.getKaijiangDate());
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView redTextView,blueTextView,qihaoTextView,kaijiangDateTextView;
	}
}
