/*
 * Base adapter over a list of items that share one row layout. getView gets a ViewHolder through
 * ViewHolder.obtain and hands it, with the item at that position, to the subclass's convert, which
 * fills the row.
 */
package com.pelmebex.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected final int layoutId;
    protected LayoutInflater inflater;

    public ViewHolderAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutId, position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested; getItem has no such check.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getItemView();
    }

    public abstract void convert(ViewHolder holder, T item);

}
