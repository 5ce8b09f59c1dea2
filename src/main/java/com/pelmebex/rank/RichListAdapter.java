/*
 * Feeds a ListView with a score ranking fetched through MasterRankApi, keeping a loading row at
 * index 0 while a refresh runs. refresh empties the list, inserts the loading row and requests
 * data. onSuccess sorts the returned list by its natural order, then removes the loading row and
 * appends the sorted list. onError passes straight to the listener given at construction. Each
 * score row shows its rank position, an avatar and a title.
 */
package com.pelmebex.rank;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.rank.dom.RankScore;

import java.util.ArrayList;
import java.util.Collections;

public class RichListAdapter extends BaseAdapter implements ResponseListener {
    /**
     * Holds RankScore objects and, at index 0 only, the loadingItem sentinel, which is compared by
     * identity.
     */
    private ArrayList items = new ArrayList();

    protected final Object loadingItem = new Object();

    private ResponseListener listener;

    public RichListAdapter(ResponseListener listener) {
        super();

        this.listener = listener;
    }

    private void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    public boolean hasLoadingItem() {
        if (this.items.size() == 0) {
            return false;
        }

        return this.items.get(0) == loadingItem;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.items == null || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 is the loading row and 1 a score row, matching the count of 2 in getViewTypeCount and
     * the two branches in getView.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == loadingItem) {
            return 0;
        }

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (getItem(position) == loadingItem) {
            view = convertView;
            // The retry listener is attached only on first inflation; it requests more when a
            // network is available and otherwise shows a dialog.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_more, parent, false);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isNetworkAvailable(v.getContext())) {
                            requestMore();
                        } else {
                            CommonDialog.displayContentOnlyDialog(v.getContext(), "无可用网络", "请联网后重试", "知道了", true);
                        }
                    }
                });
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_entry_tuhao_list, parent, false);
            }
            view = convertView;
            // The rank shown is position + 1. The avatar gets the entry's label and a flag set
            // only for rank 1, and an empty title is replaced by a fixed placeholder name.
            final RankScore entry = (RankScore) this.getItem(position);
            CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.index), "");
            ((TextView) view.findViewById(R.id.index)).setText("" + (position + 1));
            ((HeadPortraitView) view.findViewById(R.id.icon)).loadImage(entry.label, entry.rank == 1);
            CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.username), TextUtils.isEmpty(entry.title) ? "(无名大神)" : entry.title);
        }
        return view;
    }


    /**
     * Returns false when no listener was given; the loading row stays in the list.
     */
    @Override
    public boolean onError(int requestId, Object data, Object param) {
        if (this.listener != null) {
            return this.listener.onError(requestId, data, param);
        } else {
            return false;
        }
    }

    @Override
    public void onSuccess(int requestId, Object data, Object param) throws Exception {
        // Collections.sort requires the returned elements to be mutually Comparable, and it
        // reorders the received list itself before that list is appended.
        ArrayList array = (ArrayList) data;
        Collections.sort(array);
        this.appendItems(array);
    }

    public void appendItems(ArrayList newItems) {
        if (newItems != null) {
            setLoadingItem(false);
            this.items.addAll(newItems);

            this.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while the loading row is present; otherwise it starts over from an empty list
     * holding only the loading row.
     */
    public void refresh() {
        if (hasLoadingItem()) {
            return;
        }
        this.clearItems();

        if (this.items.size() == 0) {
            this.setLoadingItem(true);
        }

        requestMore();
    }

    /**
     * Each call sends a loadList request with this adapter as the callback; no pending state is
     * kept, so repeated calls each send their own request.
     */
    public void requestMore() {
        MasterRankApi.getInstance().loadList(100, this, 1);
    }

    /**
     * Does nothing when the state already matches, so the sentinel is never added twice and a
     * score at index 0 is never removed.
     */
    public void setLoadingItem(boolean busy) {

        if (this.hasLoadingItem() == busy) {
            return;
        }

        if (busy) {
            this.items.add(0, loadingItem);
        } else {
            this.items.remove(0);
        }

        this.notifyDataSetChanged();
    }
}
