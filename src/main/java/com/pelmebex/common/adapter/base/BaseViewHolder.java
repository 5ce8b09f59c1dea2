/*
 * Wraps one RecyclerView row and gives adapters id-based access to its child views. Each lookup is
 * cached, so findViewById runs once per id per holder. Every getter and setter goes through
 * findCachedView, which returns the view as whatever type the caller expects. Most setters return
 * the holder itself, so calls can be chained.
 */
package com.pelmebex.common.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 公用的ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps each view id to the child view found for it, filled lazily by findCachedView.
     */
    private SparseArray<View> views;
    private View rootView;

    @SuppressWarnings("unchecked")
    public BaseViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<View>();
        this.rootView = itemView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findCachedView(int id) {
        View rootView = views.get(id);
        // On a miss the row is searched once and the result is stored. A null result (the id is
        // not in the row) is stored too, but it reads back as a miss, so it is searched again next
        // time.
        if (rootView == null) {
            rootView = this.itemView.findViewById(id);
            views.put(id, rootView);
        }
        // Unchecked cast: the caller's inferred type decides the cast. An id that belongs to a
        // different view type throws ClassCastException where the result is used.
        return (T) rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getTextView(int id) {
        return ((TextView) findView(id));
    }

    public <T extends View> T findView(int viewId) {
        return findCachedView(viewId);
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findCachedView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ImageView getImageView(int id) {
        return ((ImageView) findView(id));
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setImageRes(int id, int imageRes) {
        ImageView view = findView(id);
        view.setImageResource(imageRes);
        return this;
    }

    public BaseViewHolder setText(int viewId, String value) {
        TextView view = findCachedView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * The id must name a ViewGroup. All of its children are removed, which clears a recycled row
     * before addChildView refills it.
     */
    public void clearChildren(int viewGroup) {
        ViewGroup view = findView(viewGroup);
        view.removeAllViews();
    }

    public BaseViewHolder setVisibleOrGone(int viewId, boolean visible) {
        View view = findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setVisibleOrInvisible(int viewId, boolean visible) {
        View view = findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setBackground(int viewId, int color) {
        View view = findCachedView(viewId);
        // The color argument is passed to setBackgroundResource, so it is read as a resource id,
        // not as an ARGB value.
        view.setBackgroundResource(color);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId,
                                              View.OnClickListener listener) {
        View view = findCachedView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnClickListener(View view,
                                              View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Same effect as setVisibleOrInvisible: false hides the view but keeps its space in the
     * layout.
     */
    public BaseViewHolder setInvisible(int viewId, boolean visible) {
        View view = findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * Appends the view to the container with this id. Repeated binds of a recycled row keep adding
     * children unless clearChildren runs first.
     */
    public void addChildView(int id, View view) {
        ViewGroup container = findView(id);
        container.addView(view);
    }

}
