/*
 * Lists filter conditions. Each row shows the condition name, an exclude or keep label, a remove
 * icon and a nested ListView of the condition's contents. Tapping the icon asks the owning
 * FilterFragment to remove that position, so the fragment owns changes to the entries list.
 * bindItem hands each entry's contents to a new inner FilterContentAdapter through the shared
 * contents field. It therefore must assign the field before constructing the inner adapter.
 * FilterItemHolder serves both the outer rows and the inner description rows.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.fragment.FilterFragment;
import com.pelmebex.common.model.FilterConditionEntry;
import com.pelmebex.core.R;

import java.util.ArrayList;
import java.util.List;

public class FilterConditionAdapter extends BaseAdapter {

	private Context context;
	private List<FilterConditionEntry> entries;
	/**
	 * Only a hand-off slot between bindItem and the next FilterContentAdapter constructed. It
	 * holds whichever entry was bound last.
	 */
	private ArrayList<FilterConditionEntry.FilterConditionContent> contents;
	private FilterFragment fragment;

	public FilterConditionAdapter(Context context, FilterFragment fragment, List<FilterConditionEntry> entries) {
		this.context = context;
		this.fragment = fragment;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	/**
	 * Keeps the outer contents field as it was when this adapter was created. It therefore
	 * reflects the entry bindItem assigned just before creating it, not any later one.
	 */
	class FilterContentAdapter extends BaseAdapter {

		private final ArrayList<FilterConditionEntry.FilterConditionContent> contents = FilterConditionAdapter.this.contents;

		@Override
		public int getCount() {
			// A null contents list shows as zero rows instead of failing.
			return contents == null ? 0 : contents.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			FilterItemHolder holder = null;
			if(convertView == null){
				holder = new FilterItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.sub_ll_desc, null, false);
				holder.typeNameText = (TextView) convertView.findViewById(R.id.tv_typename);
				holder.typeDescText = (TextView) convertView.findViewById(R.id.tv_typedesc);
				convertView.setTag(holder);
			}else{
				holder = (FilterItemHolder)convertView.getTag();
			}	
			// Each inner row shows the content name with a colon, then its data lines beneath.
			holder.typeNameText.setText(contents.get(position).getName() + ":");
			ArrayList<String> data = contents.get(position).getData();
			// Joins the data strings with newlines and no trailing newline. Null data gives an
			// empty description.
			StringBuffer buffer = new StringBuffer();
			if(data != null){
				for (int i = 0; i < data.size(); i++) {
					String desc = data.get(i);
					if (i == data.size() - 1) {
						buffer.append(desc);
					} else {
						buffer.append(desc + "\n");
					}
				}
			}
			// Also turns a literal backslash-n in the data into a real line break. For example,
			// ["a", "b\\nc"] becomes "a\nb\nc".
			String str = buffer.toString().replace("\\n", "\n");
			holder.typeDescText.setText(str);
			return convertView;
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FilterItemHolder holder = null;
		if (convertView == null) {
			holder = new FilterItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listcondition_item, null, false);
			initViews(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (FilterItemHolder)convertView.getTag();
		}
			// Binding runs for both fresh and recycled rows, so every row shows its current entry.
			bindItem(holder, position);
			return convertView;
		}

	private void bindItem(final FilterItemHolder holder, final int postition){
		FilterConditionEntry entry = entries.get(postition);
		holder.nameText.setText(entry.getFilterName());
		//是否删除、保留条件，0 > 排除、1 > 保留
		if (entry.isExclude() == 0) {
			holder.descText.setText("(排除)");
		} else {
			holder.descText.setText("(保留)");
		}
		// This must come before the new FilterContentAdapter below, which copies this field when
		// it is constructed.
		contents = entry.getFilterConditions();
		
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the position captured at bind time. The fragment is expected to update
				// entries and refresh this adapter.
				fragment.removeCondition(postition);
			}
		});
		// A new inner adapter on each bind makes the nested list show this entry's contents and
		// not those of a recycled row.
		holder.listView.setAdapter(new FilterContentAdapter());
	}
	
	private void initViews(FilterItemHolder holder, View view) {
		holder.icon = (ImageView) view.findViewById(R.id.img_btn_listcon);
		holder.nameText = (TextView) view.findViewById(R.id.tv_name);
		holder.descText = (TextView) view.findViewById(R.id.tv_desc);
		holder.listView = (ListView) view.findViewById(R.id.listview_text_group);
	}
	
	/**
	 * The outer row uses icon, nameText, descText and listView. Inner rows use only typeNameText
	 * and typeDescText.
	 */
	static class FilterItemHolder {
		ImageView icon;
		TextView nameText;
		TextView descText;
		TextView typeNameText;
		TextView typeDescText;
		ListView listView;
	}
}
