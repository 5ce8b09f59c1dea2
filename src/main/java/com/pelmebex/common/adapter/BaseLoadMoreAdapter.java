/*
 * Backs a ListView with rows that grow page by page, using a shared sentinel object as the loading
 * row. When the last real row is drawn, the adapter asks for more rows unless the tail already
 * holds the sentinel or no more data is expected. loadMore puts the sentinel at the head of an
 * empty list or at the tail of a filled one, then calls the subclass's onLoadMore. The subclass
 * returns each batch through setItems, which removes the sentinel, appends the rows and stops
 * further loads after an empty batch.
 */
package com.pelmebex.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CommonDialog;

import java.util.ArrayList;

public abstract class BaseLoadMoreAdapter extends BaseAdapter {
    // Sentinel item that stands for the loading row at the head or the tail of the list
    protected final Object loadingMarker = new Object();
    /**
     * Holds the real rows plus at most one sentinel, so getCount and every position include the
     * loading row.
     */
    private ArrayList items = new ArrayList();
    private boolean hasMore = true;
    /**
     * Once destroy sets this, loadMore does nothing.
     */
    private boolean destroyed = false;

    public BaseLoadMoreAdapter() {
    }

    public abstract View getItemView(int position, View var2, ViewGroup var3);

    public abstract void onLoadMore();

    public int getViewTypeCount() {
        return 2;
    }

    protected void destroy() {
        this.destroyed = true;
        this.setHeader(false);
        this.setFooter(false);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Type 0 is the sentinel, matched by identity, and type 1 is any data row; getViewTypeCount
     * returns 2 to match.
     */
    public int getItemViewType(int position) {
        Object item = this.items.get(position);
        return item == this.loadingMarker ? 0 : 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_more, parent, false);
                // The listener is attached only on a fresh inflate, so recycled loading rows keep
                // theirs; a tap forces a load even while a loading row is shown.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(CommonUtils.isNetworkAvailable(v.getContext())){
                            loadMore(true);
                        } else {
                            CommonDialog.displayContentOnlyDialog(v.getContext(),"无可用网络","请联网后重试","知道了",true);
                        }
                    }
                });
            }
        } else {
            convertView = this.getItemView(position, convertView, parent);
            // Reaching the last position while hasMore is set and no tail sentinel exists starts a
            // non-forced load.
            if(position == items.size()-1 && hasMore & !isFooter())
            {
                requestLoadMore();
            }
        }

        return convertView;
    }

    public boolean isEnabled(int position) {
        return this.getItemViewType(position) != 0;
    }

    public void setHeader(boolean header) {
        if (this.isHeader() != header) {
            if (header) {
                this.items.add(0, this.loadingMarker);
            } else {
                this.items.remove(0);
            }

            this.notifyDataSetChanged();
        }

    }

    public void setFooter(boolean footer) {
        if (this.isFooter() != footer) {
            if (footer) {
                this.items.add(this.loadingMarker);
            } else {
                this.items.remove(this.items.size() - 1);
            }

            this.notifyDataSetChanged();
        }

    }

    public boolean isHeader() {
        int itemCount = this.items.size();
        // When the list holds only the sentinel, isHeader and isFooter both return true.
        return itemCount == 0?false:this.items.get(0) == this.loadingMarker;
    }

    public boolean isFooter() {
        int itemCount = this.items.size();
        return itemCount == 0?false:this.items.get(itemCount - 1) == this.loadingMarker;
    }

    public void requestLoadMore() {
        this.loadMore(false);
    }

    public void loadMore(boolean force) {
        if (!this.destroyed && this.hasMore) {
            // Without force, a load is skipped while any sentinel is present; with force, placing
            // the sentinel does nothing if one is already there, but onLoadMore still runs.
            if (!this.isHeader() && !this.isFooter() || force) {
                if (this.items.size() == 0) {
                    this.setHeader(true);
                } else {
                    this.setFooter(true);
                }

                this.onLoadMore();
                return;
            }
        }

    }

    public void clear() {
        if (null != this.items) {
            this.items.clear();
            this.notifyDataSetChanged();
            this.hasMore = true;
        }
    }

    /**
     * Each batch is appended after the old rows; a null or empty batch clears hasMore, which
     * blocks loadMore until clear or setHasMore(true).
     */
    public void setItems(ArrayList items) {
        this.setHeader(false);
        this.setFooter(false);
        if (items != null) {
            this.items.addAll(items);
        }

        if (items == null || items.size() == 0) {
            this.hasMore = false;
        }

        this.notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return this.items;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


}
