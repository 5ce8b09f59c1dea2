/*
 * Backs a list of Trend rows. setData swaps in the data, and getView fills one TextView per row
 * with the trend's title and puts its icon resource at the text's left.
 */
package com.pelmebex.doubleball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.domain.Trend;

import java.util.ArrayList;

/**
 * Lists trend charts, each row its icon beside its title.
 */
public class TrendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Trend> mTrends = new ArrayList<Trend>();

	public TrendAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<Trend> trends) {
		// Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged, so
		// the list is not redrawn by this call.
		mTrends = trends;
	}

	@Override
	public int getCount() {
		return mTrends.size();
	}

	@Override
	public Object getItem(int position) {
		return mTrends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the row layout's own layout parameters are not applied;
			// recycled rows skip inflation and are refilled below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trend_item, null);
		}
		Trend trend = mTrends.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.trendTitle);
		title.setText(trend.getTitle());
		// The icon is a drawable resource id placed left of the text, and an id of 0 shows no
		// icon.
		title.setCompoundDrawablesWithIntrinsicBounds(trend.getIcon(), 0, 0, 0);
		return convertView;
	}
}
