// Stand-in for the bramelio pay plugin's order detail list: one row per {title, value} map.
package com.bramelio.plugin.inner_plugin.prepay_plugin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class DetailListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, String>> rows;

    @SuppressWarnings("unchecked")
    public DetailListAdapter(Context context, List rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() { return rows.size(); }

    @Override
    public Object getItem(int position) { return rows.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        TextView title = new TextView(context);
        TextView value = new TextView(context);
        title.setText(rows.get(position).get("title"));
        value.setText(rows.get(position).get("value"));
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(value, new LinearLayout.LayoutParams(0, -2, 2));
        return row;
    }
}
