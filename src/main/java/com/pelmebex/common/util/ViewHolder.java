/*
 * Wraps one list-item view and stores itself as that view's tag, so a recycled view yields the
 * same holder. It caches child views by id, so each child is found once per holder. obtain either
 * inflates a new item with a new holder or reuses the tagged holder and updates its position. The
 * chainable setters all look children up through findView.
 */
package com.pelmebex.common.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View持有器
 */
public class ViewHolder {
    private View itemView;
    private SparseArray<View> views;
    protected int position;

    public ViewHolder(Context context, View convertView, ViewGroup parentView, int position) {
        this.itemView = convertView;
        this.position = position;
        this.views = new SparseArray<>();
        // obtain depends on this tag to map a recycled convertView back to its holder.
        this.itemView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parentView,
            int layoutId, int position) {
        ViewHolder mHolder;
        if(convertView == null) {
            // attachToRoot is false because the list adds the row itself; parentView still
            // supplies the layout params.
            convertView = LayoutInflater.from(context).inflate(layoutId, parentView, false);
            mHolder = new ViewHolder(context, convertView, parentView, position);
        }else{
            // A reused convertView must carry a ViewHolder tag set by the constructor; otherwise
            // this cast throws or the next line meets null.
            mHolder = (ViewHolder) convertView.getTag();
            mHolder.position = position;
        }
        return mHolder;
    }

    public int getPosition() {
        return position;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean enable) {
        View view = findView(viewId);
        view.setEnabled(enable);
        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = findView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        View view = findView(viewId);
        view.setSelected(selected);
        return this;
    }

    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);
        if(v == null) {
            // An id missing from the item is stored as null and looked up again next time; the
            // cast on return is unchecked, so a wrong T fails at the caller's assignment.
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }

    public View getItemView() {
        return itemView;
    }
}
