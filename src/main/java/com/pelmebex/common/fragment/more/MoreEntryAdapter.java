/*
 * Feeds a list of MoreItem entries to an AdapterView, sorted by ascending type once at
 * construction. Each entry binds its own row and handles its own click. The same instance is both
 * adapter and item-click listener, so both use positions in the same sorted list.
 */
package com.pelmebex.common.fragment.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoreEntryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    // 菜单列表
    private ArrayList<MoreItem> entries;

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sorts the caller's list in place and keeps that same reference, so the caller sees the new
     * order.
     */
    public MoreEntryAdapter(ArrayList<MoreItem> entries) {
        Collections.sort(entries, new Comparator<MoreItem>() {
            @Override
            public int compare(MoreItem lhs, MoreItem rhs) {
                // Subtracting the types gives ascending order by type. Entries with equal type
                // keep their relative order because Collections.sort is stable.
                return lhs.type - rhs.type;
            }
        });
        this.entries = entries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is passed in. It inflates without a parent, so
            // layout params on the row's root element are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_more_entry, null);
        }

        // The entry fills the row's title, description, icon and des views itself.
        entries.get(position).bindView(convertView,
                (TextView) convertView.findViewById(R.id.title),
                (TextView) convertView.findViewById(R.id.description),
                (ImageView) convertView.findViewById(R.id.icon),
                (TextView) convertView.findViewById(R.id.des));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        entries.get(position).onClick(view);
    }
}
