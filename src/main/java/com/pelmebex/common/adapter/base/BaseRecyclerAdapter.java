/*
 * Generic RecyclerView adapter over a list of items. Subclasses choose a view type for each item,
 * a layout for each type, and how an item is bound into a BaseViewHolder. getItemViewType asks
 * resolveViewType, onCreateViewHolder inflates getLayoutRes for that type, and onBindViewHolder
 * passes the item at the position to bindItem. Click and long-click handlers are attached to a row
 * only when the matching listener field is non-null at the moment the holder is created.
 */
package com.pelmebex.common.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public final List<T> items;
    protected LayoutInflater inflater;
    private ItemRecyclerAdapter.OnItemClickListener clickListener;
    private ItemRecyclerAdapter.OnItemLongClickListener longClickListener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        // A null list becomes an empty ArrayList, so items is never null and getItemCount returns
        // 0 instead of failing.
        this.items = (items == null ? new ArrayList<T>() : items);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position, items.get(position));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position, items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder viewHolder = new BaseViewHolder(inflater.inflate(getLayoutRes(viewType), parent, false));
        
        if (clickListener != null) {
	        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // getLayoutPosition is read when the click happens, so the reported position
	                // follows the row after moves.
	                clickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
	            }
	        });
        }
        
        if (longClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					longClickListener.onItemLongClick(viewHolder.itemView, viewHolder.getLayoutPosition());
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
        }
        return viewHolder;
    }

    abstract public int resolveViewType(int position, T item);

    abstract public int getLayoutRes(int viewType);

    abstract public void bindItem(BaseViewHolder holder, int position, T item);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
