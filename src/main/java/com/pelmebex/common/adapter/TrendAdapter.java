/*
 * Shows a list of CodeLabel entries in a list-style view, one row per entry, with each entry's
 * code shown as an image resource and its label as text. Rows are recycled through the ViewHolder
 * kept in each row's tag.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.model.CodeLabel;
import com.pelmebex.core.R;

import java.util.List;

public class TrendAdapter extends BaseAdapter {
	private Context context;
	List<CodeLabel> items;

	public TrendAdapter(Context context, List<CodeLabel> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder stored in its tag and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grasp_list_trend_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.trend_item_img);
			holder.text = (TextView) convertView.findViewById(R.id.trend_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CodeLabel item = items.get(position);
		// getCode() is used as a drawable resource id, so it must name an existing image resource.
		holder.icon.setImageResource(item.getCode());
		holder.text.setText(item.getLabel());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView text;
	}

}
