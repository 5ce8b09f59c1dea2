/*
 * Feeds a list view with SSQ entries: each recycled row shows the entry's red and blue strings and
 * carries a delete button. All delete buttons share the one listener given to setOnClickListener,
 * and each button's tag holds its row position so that listener can tell which entry was pressed.
 */
package com.pelmebex.doubleball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.domain.SSQ;

import java.util.ArrayList;

public class JixuanAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SSQ> mJixuanList;
	private View.OnClickListener mOnClickListener;
	
	public void setOnClickListener(View.OnClickListener listener){
		mOnClickListener = listener;
	}
	
	public JixuanAdapter(Context context) {
		mContext = context;
		mJixuanList = new ArrayList<SSQ>();
	}
	
	/**
	 * Replaces the list reference without notifying observers, so the view shows the new data only
	 * after notifyDataSetChanged; a null list makes getCount throw.
	 */
	public void setData(ArrayList<SSQ> historyList){
		mJixuanList = historyList;
	}

	@Override
	public int getCount() {
		return mJixuanList.size();
	}

	@Override
	public Object getItem(int poistion) {
		return mJixuanList.get(poistion);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its child lookups are cached in the tag; recycled rows
		// reuse that holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jixuan_item, null);
			holder.redTextView = (TextView) convertView.findViewById(R.id.redTextView);
			holder.blueTextView = (TextView) convertView.findViewById(R.id.blueTextView);
			
			holder.deleteButton = (Button) convertView.findViewById(R.id.deleteBtn);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SSQ ssq = mJixuanList.get(position);
		holder.redTextView.setText(ssq.getRed());
		holder.blueTextView.setText(ssq.getBlue());
		
		// Set on every bind because rows built before setOnClickListener was called would
		// otherwise keep a null listener.
		holder.deleteButton.setOnClickListener(mOnClickListener);
		// A recycled button still holds its previous row's index, so the tag must be rewritten
		// here.
		holder.deleteButton.setTag(position); // save position
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView redTextView,blueTextView;
		public Button deleteButton;
	}
}
