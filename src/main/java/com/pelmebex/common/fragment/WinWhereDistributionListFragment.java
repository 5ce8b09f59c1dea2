/*
 * Lists per-province win counts and sales for one draw, taken from a WinWhere passed in through
 * newInstance, with an added total row. onCreateView runs loadData, which copies the detail rows
 * and appends the sums, and then initView, which builds a header with two clickable column titles
 * and hands the list to WhereDistributionAdapter. Clicks go through onClick to sortBySale or
 * sortByWin. These track the active column in sortMode, flip a column's direction on a repeated
 * click, and update the arrows and title colours.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.adapter.WhereDistributionAdapter;
import com.pelmebex.common.model.WinWhere;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.view.ListDividerDecoration;

import java.util.ArrayList;

/**
 * 中奖地图的list tab
 */
public class WinWhereDistributionListFragment extends Fragment implements View.OnClickListener {
    private XRecyclerView recyclerView;
    private WhereDistributionAdapter adapter;

    private ArrayList<WinWhere.WinWhereDetail> details;
    private boolean winAscending = true;
    private boolean saleAscending = true;
    /**
     * 1 means the note-count column is active and 2 means the sale column; the sort methods
     * compare against it to detect a repeated click.
     */
    private int sortMode;
    private TextView winTitle;
    private TextView saleTitle;
    private ImageView winSortImg;
    private ImageView saleSortImg;
    private WinWhere whereData;
    private int darkColor = Color.rgb(34, 34, 34);
    private int lightColor = Color.rgb(119, 119, 119);

    /**
     * The WinWhere is stored under "data", the same key that loadData reads back.
     */
    public static Fragment newInstance(WinWhere data) {
        android.support.v4.app.Fragment fragment = new WinWhereDistributionListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadData() {
        whereData = (WinWhere)getArguments().getParcelable("data");

        //拷贝数据出来，加个总计
        details = new ArrayList<>();
        details.addAll(whereData.details);

        // noteSum sums noteNumber and saleSum sums sale. For example, rows (sale 100, notes 3) and
        // (sale 250, notes 1) give a total of sale 350, notes 4. An empty list yields a zero
        // total.
        long noteSum = 0;
        long saleSum = 0;
        for (int i = 0; i < details.size(); i++) {
            WinWhere.WinWhereDetail d = details.get(i);
            saleSum += d.sale;
            noteSum += d.noteNumber;
        }

        // The total row sets only province, noteNumber and sale. It starts as the last element of
        // details and is handed to the adapter along with the province rows.
        WinWhere.WinWhereDetail zongji = new WinWhere.WinWhereDetail();
        zongji.noteNumber = noteSum;
        zongji.sale = saleSum;
        zongji.province = "总计";
        details.add(zongji);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sale_lly) {
            sortBySale();
        } else if (id == R.id.win_lly) {
            sortByWin();
        }

    }

    private void sortBySale() {
        // A repeated click on sales flips its direction; switching from the note column keeps the
        // last sale direction. sortMode is updated before the adapter sorts.
        if (sortMode == 2) {
            saleAscending = !saleAscending;
        }
        sortMode = 2;
        adapter.sortBySale(saleAscending);
        saleSortImg.setImageResource(saleAscending ? R.drawable.sort_ascend : R.drawable.sort_descend);
        winSortImg.setImageResource(R.drawable.sort_normal);

        winTitle.setTextColor(lightColor);
        saleTitle.setTextColor(darkColor);
    }

    private void sortByWin() {
        // Same rule for the note-count column, mode 1.
        if (sortMode == 1) {
            winAscending = !winAscending;
        }
        sortMode = 1;
        adapter.sortByNoteNumber(winAscending);
        winSortImg.setImageResource(winAscending ? R.drawable.sort_ascend : R.drawable.sort_descend);
        saleSortImg.setImageResource(R.drawable.sort_normal);

        winTitle.setTextColor(darkColor);
        saleTitle.setTextColor(lightColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_distribution_where_win, container, false);
        // loadData must run before initView, because initView reads whereData.text for the column
        // title and passes details to the adapter.
        loadData();
        initView(v);
        return v;
    }

    private void initView(View v) {
        recyclerView = (XRecyclerView) v.findViewById(R.id.win_where_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //禁止上拉加载和下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_where_head, null, false);
        header.findViewById(R.id.sale_lly).setOnClickListener(this);
        header.findViewById(R.id.win_lly).setOnClickListener(this);
        winTitle = (TextView) header.findViewById(R.id.win_tv);
        saleTitle = (TextView) header.findViewById(R.id.tv_itemwhere_salecount);
        winSortImg = (ImageView) header.findViewById(R.id.win_desc_img);
        saleSortImg = (ImageView) header.findViewById(R.id.sale_img);

        //动态设置注数
        winTitle.setText(whereData.text.concat("注数"));

        recyclerView.addHeaderView(header);
        // details already contains the appended total row when it reaches the adapter.
        adapter = new WhereDistributionAdapter(getActivity(), details);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1, R.drawable.recycler_divider_win_where));
        // Mode 2 is preset, so sortByWin sees a switch rather than a repeat and leaves
        // winAscending true. The list therefore opens sorted by note count in ascending order.
        sortMode = 2;
        sortByWin();
    }
}
