/*
 * Shows a stored list of followed lottery keys as display names in a drag-sort list, where rows
 * can be reordered or removed. The keys live in a HistoryList, and the adapter holds one name per
 * key in the same order. Each drag or remove is therefore applied to both at the same index. An
 * argument flag switches to a separate storage key with its own header texts and stops the list
 * from being emptied completely.
 */
package com.pelmebex.common.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.common.util.LotteryAttentionUtils;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.dragsortlistview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class CustomAttentionFragment extends FragmentBase {

    private View rootView;
    private DragSortListView listView;
    private ArrayAdapter<String> adapter;

    /**
     * Holds the keys; its positions match the adapter rows one to one.
     */
    private HistoryList attentionStore = new HistoryList();

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // The row is read before anything moves, since remove and insert shift positions. The
            // store is moved with the same indexes so both stay aligned.
            String item = adapter.getItem(from);
            attentionStore.move(from, to);
            adapter.remove(item);
            adapter.insert(item, to);
        }
    };

    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Drops the key and the row at the same index, so later positions still line up.
            attentionStore.removeAt(which);
            adapter.remove(adapter.getItem(which));
        }
    };

    /**
     * Shows the tip and the list when there is at least one row; otherwise it shows only the
     * empty-state text.
     */
    private void updateEmptyState() {
        if (adapter.getCount() > 0) {
            CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.tip));
            CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.list_empty_des));
            CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.list));
        } else {
            CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.tip));
            CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.list_empty_des));
            CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.list));
        }

    }

    private void loadAttentionList() {

        // The same flag is read three times in this method, and missing arguments count as false
        // each time.
        LotteryAttentionUtils.updateAttention(getArguments() != null && getArguments().getBoolean("_station_helper_pf_", false));

        if (getArguments() != null && getArguments().getBoolean("_station_helper_pf_", false)) {
            attentionStore.setStorageKey("_station_helper_pf_");
            TextView tv = (TextView) rootView.findViewById(R.id.page_header_title);
            tv.setText("自定义彩种页");
            TextView tp = (TextView) rootView.findViewById(R.id.noDataDes);
            tp.setText("您还没有添加任何彩种");
        } else {
            attentionStore.setStorageKey("_vct_attention");
        }

        attentionStore.setMaxSize(-1);
        attentionStore.load();

        List<String> items = new ArrayList<>();
        // Keys without a loaded item, latest result or config are shown by their key.
        for (String key : attentionStore.getItems()) {
            // A key whose loaded item has a latest result with a config is shown by that config's
            // name.
            LotteryItem item = LotteryConfigManager.lotteryItems.get(key);
            if (item != null && item.latestResult != null && item.latestResult.config != null) {
                items.add(item.latestResult.config.name);
            } else {
                items.add(key);
            }
        }


        adapter = new ArrayAdapter<>(getActivity(), R.layout.list_drag_sort_item_layout, R.id.text, items);
        // Called once directly, because the observer registered next fires only on later changes
        // such as drag and remove.
        updateEmptyState();
        adapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                updateEmptyState();
            }
        });
        listView.setAdapter(adapter);
        // With the flag set, deleting every row is not allowed.
        listView.setCanDeleteAll(!(getArguments() != null && getArguments().getBoolean("_station_helper_pf_", false)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The drop and remove listeners are attached before loadAttentionList sets the adapter they
     * act on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_custom_attention, container, false);
        listView = (DragSortListView) rootView.findViewById(R.id.list);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDividerHeight(2);

        loadAttentionList();

        return rootView;
    }
}
