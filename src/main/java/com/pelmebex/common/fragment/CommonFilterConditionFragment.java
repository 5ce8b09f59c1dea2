/*
 * Lists the saved filter-condition sets for the lottery key passed in the arguments and lets the
 * user pick at most one. Entries are read through LotteryFilterDbManager into FilterAdapter, and
 * item clicks toggle a single selection. The join button returns the chosen set's condition list
 * as "data" with RESULT_OK, after a confirmation dialog when the arguments ask for one. Adding or
 * modifying opens AddFilterConditionFragment with request code 0. A result for that code rebuilds
 * the database manager and adapter so the list shows the edits.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.model.CommonFilterConditionEntry;
import com.pelmebex.common.model.FilterConditionEntry;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.LotteryFilterDbManager;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class CommonFilterConditionFragment extends FragmentBase implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Replaced on every reload; closed both in reloadEntries and in onDestroyView.
     */
    private LotteryFilterDbManager dbManager;
    private ListView listView;
    private View emptyView;
    private String lotteryKey;
    private FilterAdapter adapter;
    private FragmentActivity activity;
    private View addConditionView;
    private TextView addButton;
    private TextView joinButton;
    /**
     * Read from the "need_show_conformDialog" argument; decides whether joining asks for
     * confirmation first.
     */
    private boolean needShowConform;

    /**
     * A fresh adapter replaces the old one, so the list and its selection are rebuilt from the
     * database. The new dbManager must exist before loadEntries, which reads it.
     */
    private void reloadEntries() {
        if (dbManager != null) {
            dbManager.close();
        }
        dbManager = new LotteryFilterDbManager(getActivity());
        adapter = new FilterAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.loadEntries();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // Joining needs a selected entry; when none is checked, only a toast is shown.
        if (viewId == R.id.join_filter) {
            if (adapter != null) {
                final CommonFilterConditionEntry entry = adapter
                        .getSelectedEntry();
                if (entry == null) {
                    CommonUtils.showToast("请选择缩水条件", getActivity());
                } else if (needShowConform) {
                    // With confirmation enabled, the result is set only when the dialog's OK
                    // button is clicked; other buttons leave the screen open.
                    CommonDialogs.showAddFilterDialog(getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.btn_ok) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("data", entry.getEntries());
                                intent.putExtras(bundle);
                                // The result must be set before finish so the caller receives the
                                // selected conditions.
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", entry.getEntries());
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        } else if(viewId == R.id.set_btn || viewId == R.id.add_filter_condition){
            CommonFilterConditionEntry entry = new CommonFilterConditionEntry();
            entry.setName(lotteryKey);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data",entry);
            MultiTabActivity.startSpecForResult(
                    activity,
                    0,
                    new FragmentSpec(AddFilterConditionFragment.class)
                            .putAllArgs(bundle));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_common_filter_condition,
                container, false);
        // Arguments must be present; a missing "lottery_key" yields null, which is passed on to
        // the database query.
        lotteryKey = getArguments().getString("lottery_key");
        needShowConform = getArguments().getBoolean("need_show_conformDialog");
        // initViews must run first, because reloadEntries attaches the adapter to listView and
        // setEntries toggles emptyView and joinButton.
        initViews(view);
        reloadEntries();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The manager is closed after the view is gone, pairing with the one opened in
        // reloadEntries.
        super.onDestroyView();
        if (dbManager != null) {
            dbManager.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (adapter != null) {
            // The selection flag lives on the entry objects, so notifying redraws every row's
            // checkbox state.
            adapter.toggleSelection(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        setupTitleBarWithText(view, "常用缩水条件");
        listView = (ListView) view.findViewById(R.id.list);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        // The divider height is set after the drawable, because setDivider takes the height from
        // the drawable's intrinsic height.
        listView.setDivider(new ColorDrawable(Color.parseColor("#f9f9f9")));
        listView.setDividerHeight(BallUtil.dpToPx(getContext(), 10));
        emptyView = view.findViewById(R.id.list_empty_des);
        addConditionView = view.findViewById(R.id.add_filter_condition);
        addButton = (TextView) view.findViewById(R.id.set_btn);
        addButton.setText("新增");
        joinButton = (TextView) view.findViewById(R.id.join_filter);
        // The title-bar button is made visible here; the label "新增" is set just above.
        CommonUtils.setViewVisibility(addButton, View.VISIBLE);
        addButton.setOnClickListener(this);
        addConditionView.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    /**
     * Reloads for request code 0 whatever the result code, so a cancelled edit still refreshes the
     * list.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        //选择好条件后刷新列表
        if(requestCode == 0){
            reloadEntries();
        }
        super.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over the entries of one lottery key. Each row shows the entry name, its checked
     * state and one cell per contained filter, and each cell lists its condition values.
     */
    private class FilterAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount works before loadEntries runs.
         */
        private ArrayList<CommonFilterConditionEntry> entries = new ArrayList<CommonFilterConditionEntry>();
        private LayoutInflater inflater;

        public FilterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * An empty or null list shows the empty view and hides the join button. A null list also
         * leaves the previous entries in place.
         */
        public void setEntries(ArrayList<CommonFilterConditionEntry> entries) {
            if (entries != null && entries.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                joinButton.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                joinButton.setVisibility(View.GONE);
            }
            if (entries != null) {
                this.entries = entries;
                notifyDataSetChanged();
            }
        }

        /**
         * 重新获取数据库数据并显示
         */
        public void loadEntries() {
            setEntries(dbManager.getFilterConditions(lotteryKey));
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, because entries carry no id of their own here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_filter_condition, null);
                ViewHolder holder = new ViewHolder();
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.modifyView = (TextView) convertView.findViewById(R.id.tv_modify);
                holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.filter_condition_container);
                // Installed once per recycled view. It reads the position from the tag set on each
                // bind, so it edits whichever entry the row currently shows.
                holder.modifyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFilterConditionEntry entry = (CommonFilterConditionEntry) getItem((Integer) view.getTag());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("data",entry);
                        MultiTabActivity.startSpecForResult(
                                activity,
                                0,
                                new FragmentSpec(AddFilterConditionFragment.class)
                                        .putAllArgs(bundle));
                    }
                });
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.modifyView.setTag(position);
            // Recycled rows still hold the cells of their previous entry, so the cells are cleared
            // before binding.
            holder.containerLayout.removeAllViews();
            bindEntry(position, holder);
            return convertView;
        }

        /**
         * Returns the first checked entry, or null if none is checked. toggleSelection keeps at
         * most one checked.
         */
        public CommonFilterConditionEntry getSelectedEntry() {
            for (int i = 0; i < entries.size(); i++) {
                CommonFilterConditionEntry e = entries.get(i);
                if (e.getChecked()) {
                    return e;
                }
            }
            return null;
        }

        /**
         * Clears every flag, then sets the clicked entry to the inverse of its old state. With A
         * checked, clicking B checks only B; clicking B again leaves nothing checked.
         */
        public void toggleSelection(int position) {
            if (entries == null
                    || position < 0
                    || position > entries.size()
                    || (entries == null || entries.size() <= 0))
                return;
            CommonFilterConditionEntry e = entries.get(position);
            boolean beCheck = e.getChecked();
            for (int i = 0; i < entries.size(); i++) {
                entries.get(i).setChecked(false);
            }
            e.setChecked(!beCheck);
        }

        private void bindEntry(int position, ViewHolder viewHolder) {
            CommonFilterConditionEntry e = entries.get(position);
            // The checkbox is a plain View whose selected state shows the checked flag.
            viewHolder.nameView.setText(e.getKey());
            viewHolder.checkBox.setSelected(e.getChecked());
            // This local list of contained filters shadows the adapter's entries field inside this
            // method.
            ArrayList<FilterConditionEntry> entries = e.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                FilterConditionEntry child = entries.get(i);
                View view = inflater.inflate(R.layout.list_item_filter_condition_cell, viewHolder.containerLayout, false);
                // Only the last cell hides its divider line, so no line is drawn under the final
                // filter.
                if (i == entries.size() - 1)
                    view.findViewById(R.id.divider_line).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.name)).setText(child.getFilterName());
                ((TextView) view.findViewById(R.id.is_exclude)).setText(child
                        .isExclude() == 0 ? "(排除)"
                        : "(保留)");
                bindFilterContents(view, child.getFilterConditions());
                viewHolder.containerLayout.addView(view);
            }
        }

        /**
         * Builds one horizontal row per condition: a "name : " label on the left and a vertical
         * column of its values on the right.
         */
        private void bindFilterContents(View root,
                ArrayList<FilterConditionEntry.FilterConditionContent> contents) {
            LinearLayout containerLayout = (LinearLayout) root
                    .findViewById(R.id.sub_filter_container);
            // Cleared first, and nothing is added when there are no contents.
            containerLayout.removeAllViews();
            if (contents == null || contents.size() <= 0)
                return;
            for (int i = 0; i < contents.size(); i++) {
                FilterConditionEntry.FilterConditionContent content = contents.get(i);
                LinearLayout row = new LinearLayout(
                        getActivity());
                LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(lLayoutParams);

                LinearLayout valueArea = new LinearLayout(
                        getActivity());
                LinearLayout.LayoutParams lLayoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                valueArea.setLayoutParams(lLayoutParams1);
                valueArea.setOrientation(LinearLayout.VERTICAL);

                containerLayout.addView(row);
                TextView tv = new TextView(getActivity());
                LinearLayout.LayoutParams lLayoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(lLayoutParams2);
                tv.setTextColor(Color.parseColor("#404040"));
                tv.setText(content.getName() + " : ");
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                row.addView(tv);
                row.addView(valueArea);
                // Each value gets its own TextView, stacked in the column beside the label.
                for (int j = 0; j < content.getData().size(); j++) {
                    String value;
                    if (j == 0) {
                        value = content.getData().get(j);
                    } else {
                        value = content.getData().get(j);
                    }
                    tv = new TextView(getContext());
                    tv.setTextColor(Color.parseColor("#404040"));
                    tv.setText(value);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(llParams);
                    valueArea.addView(tv);
                }
            }
        }

        /**
         * Caches the row's views once per inflation so getView can rebind without further lookups.
         */
        class ViewHolder {
            View checkBox;
            TextView nameView;
            TextView modifyView;
            LinearLayout containerLayout;
        }
    }
}
