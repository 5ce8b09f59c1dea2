/*
 * Shows a sectioned list of lottery types with a follow toggle on each. entries mixes SectionItem
 * headers, DIVIDER_MARKER dividers and LotteryItem rows, which map to three view types. store
 * holds the followed keys. Tapping a row's icon adds or removes that key and swaps the icon to
 * match. allowEmpty decides whether the last followed key may be removed. setStore must be called
 * before any LotteryItem row is drawn, because getView reads store.
 */
package com.pelmebex.common.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.common.lotteryopen.SectionItem;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;

public class LotteryKeyAdapter extends BaseAdapter {

    private ArrayList entries;
    private boolean allowEmpty;
    private HistoryList store;
    /**
     * Matched by identity (==), so only this exact object renders as a divider.
     */
    public static final Object DIVIDER_MARKER = new Object();

    public LotteryKeyAdapter(){
        // Starts with no entries and allows emptying the followed list until setAllowEmpty says
        // otherwise.
        entries = new ArrayList();
        allowEmpty = true;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Nullable
    @Override
    public Object getItem(int i) {
        // Out-of-range positions return null, which falls through to view type 0.
        if(i >= entries.size())
            return null;
        else
            return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a section, 2 is a divider and 0 is anything else. getViewTypeCount must stay
        // at 3 to cover these values.
        if(getItem(position) instanceof SectionItem)
            return 1;
        if(getItem(position) == DIVIDER_MARKER)
            return 2;
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(getItemViewType(i) == 1){
            if(view == null){
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.list_entry_lottery_key_section, viewGroup, false);
            }
            SectionItem sectionItem = (SectionItem) getItem(i);
            if(sectionItem != null){
                TextView textView = (TextView) view.findViewById(R.id.section_name);
                textView.setText(sectionItem.title);
            }
        }else if(getItemViewType(i) == 2){
            if(view == null){
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.list_entry_divider, viewGroup, false);
            }
        }else{
            if(view == null){
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.list_entry_lottery_key_add, viewGroup, false);
            }
            // Type 0 entries that are not LotteryItem still get the add-row layout but no binding.
            if(getItem(i) instanceof LotteryItem) {
                LotteryItem item = (LotteryItem) getItem(i);
                if (item != null) {
                    final LotteryConfig config = item.latestResult.config;
                    final String key = config.key;
                    String value = config.name;
                    TextView textView = (TextView) view.findViewById(R.id.key_name);
                    textView.setText(value);
                    final ImageView operation = (ImageView) view.findViewById(R.id.key_operation);
                    // A key missing from store (index -1) shows the add icon, and a followed key
                    // shows the delete icon.
                    operation.setImageResource(store.indexOf(key) == -1? R.drawable.icon_attention_add :
                            R.drawable.icon_attention_delete);
                    operation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The index is looked up again at click time because store may have
                            // changed since the row was bound.
                            int index = store.indexOf(key);
                            if(index != -1){
                                if(allowEmpty){
                                    store.removeAt(index);
                                    operation.setImageResource(R.drawable.icon_attention_add);
                                }else{
                                    // When emptying is not allowed and at most one key is
                                    // followed, a toast is shown and the key is kept.
                                    if(store.getItems().size() <= 1){
                                        CommonUtils.showToast("最少保留一个彩种",
                                                DoubleBallApplication.getInstance());
                                    }else{
                                        store.removeAt(index);
                                        operation.setImageResource(R.drawable.icon_attention_add);
                                    }
                                }
                            }else{
                                store.add(key, 1);
                                operation.setImageResource(R.drawable.icon_attention_delete);
                            }
                        }
                    });
                }
            }
        }
        return view;
    }

    public void setStore(HistoryList store){
        this.store = store;
    }

    public void setEntries(ArrayList items){
        // A null list is ignored and the previous entries stay. A non-null list is stored by
        // reference.
        if(items != null){
            entries = items;
            notifyDataSetChanged();
        }
    }

    public void setAllowEmpty(boolean allow){
        // Stores the argument as is. Passing false sets allowEmpty to false, so the last
        // followed key cannot be removed.
        this.allowEmpty = allow;
    }

}
