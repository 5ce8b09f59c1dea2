/*
 * List adapter for help titles. setItems supplies the string array, and getView inflates or
 * recycles a help_item row and shows the title for that position.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmebex.core.R;

public class HelpAdapter extends BaseAdapter {
    private String[] items;
    private Context context;

    public HelpAdapter(Context context) {

        this.context = context;
    }

    /**
     * Must be called before the adapter is attached. getCount and getView read items directly and
     * would throw while it is still null.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Object getItem(int position) {
        return this.items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever the array is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpViewHolder holder;
        View child;
        // A new row is inflated only when there is no recycled view. The holder is stored as the
        // tag so a recycled row skips findViewById.
        if (convertView == null) {
            holder = new HelpViewHolder();
            // Inflating with a null parent ignores layout params from the list, so the row root
            // uses default layout params.
            child = LayoutInflater.from(this.context).inflate(R.layout.help_item, null);
            holder.titleView = (TextView) child.findViewById(R.id.help_title);
            child.setTag(holder);

        } else {
            child = convertView;
            holder = (HelpViewHolder) child.getTag();
        }

        String name = this.items[position];
        holder.titleView.setText(name);
        return child;
    }

    class HelpViewHolder {
        public TextView titleView;

    }
}
