/*
 * Shows a per-province table for one Fucai 3D draw with three sortable count columns: direct-play
 * notes, group-play notes and sales. onCreateView reads the lottery key, issue and row list from
 * the arguments, sets the title bar, then builds a list whose header holds the three clickable
 * column titles. A click goes through onClick to one of three sort methods. Each updates the
 * shared sortMode and its own direction flag, restyles the header, and asks the inner adapter to
 * sort the shared row list in place. The adapter's bindItem reads sortMode to darken the values of
 * the active column.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.WinWhereFucai3d;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.view.ListDividerDecoration;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 福彩3D中奖分布
 */
public class WinWhereDistributionFucai3DFragment extends FragmentBase implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private WinWhereFucai3dAdapter adapter;

    private ArrayList<WinWhereFucai3d> results;
    /**
     * Each column keeps its own direction flag, which stays as it was while another column is
     * active, so coming back to a column resumes its last direction.
     */
    private boolean winAscending = true;
    private boolean saleAscending = true;
    private boolean zuAscending = true;
    /**
     * Active column: 0 is the group count, 1 is sales, 2 is the direct count. The adapter's
     * bindItem reads it to colour row values, and the sort methods compare against it to tell a
     * repeated click from a switch.
     */
    private int sortMode;
    private View rootView;
    private TextView winTitle;
    private TextView saleCountTitle;
    private TextView zuTitle;
    private ImageView winSortImg;
    private ImageView saleSortImg;
    private ImageView zuSortImg;
    /**
     * darkColor marks the active column's title and values; lightColor marks the other two
     * columns.
     */
    private int darkColor = Color.rgb(34, 34, 34);
    private int lightColor = Color.rgb(119, 119, 119);
    private String issue;

    //中文排序
    private RuleBasedCollator collator = (RuleBasedCollator)Collator.getInstance(Locale.CHINA);

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sale_lly) {
            sortBySaleColumn();
        } else if (id == R.id.win_lly) {
            sortByWin();
        } else if (id == R.id.win_lly_zu) {
            sortByZu();
        }
    }

    private void sortByZu() {
        // A second click on the column that is already active flips its direction. A click that
        // switches from another column reuses the direction stored for this column without
        // flipping it.
        if (sortMode == 0) {
            zuAscending = !zuAscending;
        }
        adapter.sortByZuCount(zuAscending);
        // Only the active column shows an ascend or descend arrow; the other two are reset to the
        // neutral icon.
        zuSortImg.setImageResource(zuAscending ? R.drawable.sort_ascend : R.drawable.sort_descend);
        winSortImg.setImageResource(R.drawable.sort_normal);
        saleSortImg.setImageResource(R.drawable.sort_normal);
        // Recorded so the next click can tell a repeat from a switch, and so bindItem darkens the
        // group-count values.
        sortMode = 0;
        winTitle.setTextColor(lightColor);
        zuTitle.setTextColor(darkColor);
        saleCountTitle.setTextColor(lightColor);
    }

    private void sortBySaleColumn() {
        // Same toggle rule as sortByZu, applied to the sales column, mode 1.
        if (sortMode == 1) {
            saleAscending = !saleAscending;
        }
        adapter.sortBySaleCount(saleAscending);
        saleSortImg.setImageResource(saleAscending ? R.drawable.sort_ascend : R.drawable.sort_descend);
        winSortImg.setImageResource(R.drawable.sort_normal);
        zuSortImg.setImageResource(R.drawable.sort_normal);
        sortMode = 1;
        winTitle.setTextColor(lightColor);
        zuTitle.setTextColor(lightColor);
        saleCountTitle.setTextColor(darkColor);
    }

    private void sortByWin() {
        // Same toggle rule for the direct-count column, mode 2.
        if (sortMode == 2) {
            winAscending = !winAscending;
        }
        adapter.sortByWinCount(winAscending);
        winSortImg.setImageResource(winAscending ? R.drawable.sort_ascend : R.drawable.sort_descend);
        saleSortImg.setImageResource(R.drawable.sort_normal);
        zuSortImg.setImageResource(R.drawable.sort_normal);
        sortMode = 2;
        winTitle.setTextColor(darkColor);
        zuTitle.setTextColor(lightColor);
        saleCountTitle.setTextColor(lightColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_distribution_where_win_fucai3d, container, false);
        // The title is set only when both key and issue are non-empty; it reads as the lottery
        // name, a space, then the issue followed by 期.
        String lotteryKey = getArguments().getString("win_lottery_key");
        issue = getArguments().getString("win_lottery_issue");
        if(!TextUtils.isEmpty(lotteryKey)&&!TextUtils.isEmpty(issue)){
            setupTitleBarWithText(rootView,TrendUtil.getLotteryName(lotteryKey)+" "+issue+"期");
        }

        // A missing result list becomes an empty list, so the header title code and the adapter
        // always receive a list.
        results = (ArrayList<WinWhereFucai3d>) getArguments().getSerializable("win_lottery_result");
        if (results == null) {
            results = new ArrayList<WinWhereFucai3d>();
        }
        // Must run after results is set, because both the group column title and the adapter read
        // it.
        initRecyclerView(rootView);
        return rootView;
    }

    private void initRecyclerView(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.win_where_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //禁止上拉加载和下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        // The column titles and arrows live in this header, not in rootView, so they are looked up
        // on the inflated header view.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_where_head_fucai3d, null, false);
        header.findViewById(R.id.sale_lly).setOnClickListener(this);
        header.findViewById(R.id.win_lly).setOnClickListener(this);
        header.findViewById(R.id.win_lly_zu).setOnClickListener(this);
        winTitle = (TextView) header.findViewById(R.id.win_tv);
        zuTitle = (TextView) header.findViewById(R.id.win_tv_zu);
        saleCountTitle = (TextView) header.findViewById(R.id.tv_itemwhere_salecount);
        winSortImg = (ImageView) header.findViewById(R.id.win_desc_img);
        saleSortImg = (ImageView) header.findViewById(R.id.sale_img);
        zuSortImg = (ImageView) header.findViewById(R.id.win_desc_img_zu);

        winTitle.setText("直选注数");
        // The group column title comes from the first row's note (the group play name) only.
        zuTitle.setText(!results.isEmpty() && results.get(0) != null ? results.get(0).note.concat("注数") : "");

        recyclerView.addHeaderView(header);
        // The adapter receives the same list object as results, so its in-place sorts reorder
        // results too.
        adapter = new WinWhereFucai3dAdapter(getActivity(), results);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1, R.drawable.recycler_divider_win_where));
        // Presetting mode 2 makes sortByWin treat this call as a repeated click. It flips
        // winAscending from true to false, so the list opens sorted by direct count, largest
        // first.
        sortMode = 2;
        sortByWin();
    }

    /**
     * Binds one row per province and keeps its own reference to the item list, which it sorts in
     * place and uses for the row count.
     */
    class WinWhereFucai3dAdapter extends ItemRecyclerAdapter<WinWhereFucai3d> {

        private ArrayList<WinWhereFucai3d> distributionItems;

        public WinWhereFucai3dAdapter(Context context, ArrayList<WinWhereFucai3d> items) {
            super(context, items);
            this.distributionItems = items;
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            return distributionItems != null ? distributionItems.size() : 0;
        }

        @Override
        public int getLayoutRes(int offset) {
            return R.layout.list_item_where_distribution_fucai3d;
        }

        @Override
        public void bindItem(BaseViewHolder vh, int position, WinWhereFucai3d item) {
            vh.setText(R.id.province, item.province);
            vh.setText(R.id.sale, String.valueOf(item.sale));
            vh.setText(R.id.note_number, String.valueOf(item.noteNumber));
            vh.setText(R.id.note_number_zu, String.valueOf(item.noteNumberZu));
            // Only the value column that matches the header's active sort is drawn dark; the other
            // two get the light colour.
            if (sortMode == 0) {
                vh.setTextColor(R.id.note_number_zu, darkColor);
                vh.setTextColor(R.id.sale, lightColor);
                vh.setTextColor(R.id.note_number, lightColor);
            } else if (sortMode == 1) {
                vh.setTextColor(R.id.note_number_zu, lightColor);
                vh.setTextColor(R.id.sale, darkColor);
                vh.setTextColor(R.id.note_number, lightColor);
            } else if (sortMode == 2) {
                vh.setTextColor(R.id.note_number_zu, lightColor);
                vh.setTextColor(R.id.sale, lightColor);
                vh.setTextColor(R.id.note_number, darkColor);
            }
        }

        //排序
        public void sortByWinCount(final boolean ascending) {
            // Sorts in place by direct count. Ties are broken by province name using the
            // Chinese-locale collator. The descending branch swaps both keys, so provinces with
            // equal counts appear in reverse collation order. For example, ascending with counts 5
            // and 2 gives 5 - 2 = 3 > 0, so the row with 2 comes first.
            Collections.sort(distributionItems, new Comparator<WinWhereFucai3d>() {
                @Override
                public int compare(WinWhereFucai3d lhs, WinWhereFucai3d rhs) {

                    long result;
                    if (ascending) {
                        result = lhs.noteNumber - rhs.noteNumber;
                        if(result == 0){
                            result = collator.compare(lhs.province,rhs.province);
                        }
                    } else {
                        result = rhs.noteNumber - lhs.noteNumber;
                        if(result == 0){
                            result = collator.compare(rhs.province,lhs.province);
                        }
                    }
                    // Only the sign of the long result is returned, so compare yields -1, 0 or 1
                    // and fits its int return type.
                    return result > 0 ? 1 : (result == 0 ? 0 : -1);
                }
            });
            // Rebinds every row so the new order and the column colours appear.
            notifyDataSetChanged();
        }

        //排序
        public void sortByZuCount(final boolean ascending) {
            // Same scheme as sortByWinCount, but keyed on noteNumberZu, with the same collator
            // tie-break on province.
            Collections.sort(distributionItems, new Comparator<WinWhereFucai3d>() {
                @Override
                public int compare(WinWhereFucai3d lhs, WinWhereFucai3d rhs) {
                    long result;
                    if (ascending) {
                        result = lhs.noteNumberZu - rhs.noteNumberZu;
                        if(result == 0){
                            result = collator.compare(lhs.province,rhs.province);
                        }
                    } else {
                        result = rhs.noteNumberZu - lhs.noteNumberZu;
                        if(result == 0){
                            result = collator.compare(rhs.province,lhs.province);
                        }
                    }
                    return result > 0 ? 1 : (result == 0 ? 0 : -1);
                }
            });
            notifyDataSetChanged();
        }

        public void sortBySaleCount(final boolean ascending) {
            // Same scheme keyed on sale. For example, descending with sales 100 and 250 gives 250
            // - 100 = 150 > 0, so the 250 row comes first.
            Collections.sort(distributionItems, new Comparator<WinWhereFucai3d>() {
                @Override
                public int compare(WinWhereFucai3d lhs, WinWhereFucai3d rhs) {
                    long result;
                    if (ascending) {
                        result = lhs.sale - rhs.sale;
                        if(result == 0){
                            result = collator.compare(lhs.province,rhs.province);
                        }
                    } else {
                        result = rhs.sale - lhs.sale;
                        if(result == 0){
                            result = collator.compare(rhs.province,lhs.province);
                        }
                    }
                    return result > 0 ? 1 : (result == 0 ? 0 : -1);
                }
            });
            notifyDataSetChanged();
        }
    }
}
