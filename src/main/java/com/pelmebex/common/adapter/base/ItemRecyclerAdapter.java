/*
 * Generic RecyclerView adapter backed by the caller's list, with item click and long-click
 * callbacks. It does not override getItemViewType, so RecyclerView's default makes every row view
 * type 0, and getLayoutRes receives 0. onCreateViewHolder inflates the layout into a
 * BaseViewHolder, and onBindViewHolder passes the item at the position to bindItem.
 */
package com.pelmebex.common.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The caller's list is kept as the same reference, so changes to it show up only after a
     * notify call on the adapter.
     */
    protected final List<T> items;
    protected LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public ItemRecyclerAdapter(Context context, List<T> items) {
        this.items = (items == null ? new ArrayList<T>() : items);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Set the listeners before the RecyclerView creates its holders. Handlers are attached only in
     * onCreateViewHolder, so holders created earlier never report clicks.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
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
	                // The position comes from getLayoutPosition at click time, so it matches the
	                // row's current place even after items move.
	                clickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
	            }
	        });
        }
        
        if (longClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					longClickListener.onItemLongClick(viewHolder.itemView, viewHolder.getLayoutPosition());
					// Returning true consumes the long press, so it does not also trigger the
					// click handler.
					return true;
				}
			});
        }
        return viewHolder;
    }


    abstract public int getLayoutRes(int viewType);

    abstract public void bindItem(BaseViewHolder holder, int position, T item);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    
    public interface OnItemLongClickListener{
		void onItemLongClick(View itemView, int position);
	}
}
