/*
 * Shows the lotteries from LotteryConfigManager.sendAwardList in a list and returns the tapped one
 * to the calling activity as its result. onCreateView calls loadAwards before setupViews, so the
 * list is filled before the adapter is attached. loadAwards drops a set of excluded subtitles and
 * puts the seven main lotteries first, in the fixed order set by sortAwards. When the
 * "is_remove_special_lottery" argument is 1, filterAwards then prunes those main lotteries. The
 * other entries follow only if their content is "全国", and a final backward pass removes a few more
 * subtitles.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.PredictionRecordAdapter;
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.LotteryConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mango.common.navigation.MultiTabActivity;

public class SelectedDongTaiLotteryFragment extends FragmentBase {

    private PredictionRecordAdapter<SendAwardBean> adapter;
    /**
     * Shared by loadAwards, the adapter and the click handler, so a click position indexes this
     * list directly.
     */
    private List<SendAwardBean> awards = new ArrayList();
    private SendAwardBean selectedAward;
    private XRecyclerView recyclerView;
    /**
     * Copied from the "is_remove_special_lottery" argument; only the value 1 makes sortAwards run
     * filterAwards.
     */
    private int removeSpecial = 0;

    private void setupViews(View view) {
        setupTitle("发布动态彩种选择");
        // The adapter is bound to the awards list itself, so loadAwards must fill that same list in
        // place rather than replace it.
        adapter = new PredictionRecordAdapter<SendAwardBean>(getActivity(), this.awards, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedAward = awards.get(position);
                // A null entry finishes without setResult, so the caller gets the activity's
                // default result, RESULT_CANCELED.
                if (selectedAward != null) {
                    Intent data = new Intent();
                    data.putExtra("lotteryKey", selectedAward.title);
                    data.putExtra("lotteryName", selectedAward.subtitle);
                    // The picked lottery goes back as "lotteryKey" (title) and "lotteryName"
                    // (subtitle).
                    getActivity().setResult(Activity.RESULT_OK, data);
                }
                // Finishes whether or not a result was set, so a tap always closes the picker.
                getActivity().finish();
            }
        });
        this.recyclerView = (XRecyclerView) view.findViewById(R.id.list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Refresh and load-more are off because loadAwards supplies the whole list at once.
        this.recyclerView.setPullRefreshEnabled(false);
        this.recyclerView.setLoadingMoreEnabled(false);
        this.recyclerView.setLoadingMoreProgressStyle(-1);
        this.recyclerView.setHomeStyle(true);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Only the seven main lotteries reach this method, so every subtitle lookup in sortingOrder
     * finds a key. Adding a main lottery to loadAwards without adding it here would fail the lookup.
     */
    private ArrayList<SendAwardBean> sortAwards(ArrayList<SendAwardBean> list) {
        Map<String, Integer> sortingOrder = new HashMap<String, Integer>();
        sortingOrder.put("双色球", Integer.valueOf(0));
        sortingOrder.put("大乐透", Integer.valueOf(1));
        sortingOrder.put("福彩3D", Integer.valueOf(2));
        sortingOrder.put("七乐彩", Integer.valueOf(3));
        sortingOrder.put("排列3", Integer.valueOf(4));
        sortingOrder.put("排列5", Integer.valueOf(5));
        sortingOrder.put("七星彩", Integer.valueOf(6));
        // Bubble sort the main lotteries into their fixed display order
        for (int i = 0; i < list.size(); i++) {
            // After pass i the last i items are already in place, so the inner bound shrinks; with
            // 3 items, pass 0 compares pairs (0,1) and (1,2).
            for (int j = 0; j < list.size() - i - 1; j++) {
                // Example: "排列3" (4) ahead of "双色球" (0) gives 4 > 0, so the two swap.
                if (sortingOrder.get(list.get(j).subtitle).intValue() > sortingOrder.get(list.get(j + 1).subtitle).intValue()) {
                    SendAwardBean temp = list.get(j + 1);
                    list.set(j + 1, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        // Only the main lotteries go through the filter; the entries loadAwards appends afterwards
        // are never filtered.
        if (this.removeSpecial == 1) {
            return filterAwards(list);
        }
        return list;
    }

    private void loadAwards() {
        // getArguments() must be non-null; a missing key leaves the filter off (0).
        this.removeSpecial = getArguments().getInt("is_remove_special_lottery", 0);
        // Cleared first so a second onCreateView does not add duplicates.
        this.awards.clear();
        ArrayList<SendAwardBean> awardList = LotteryConfigManager.sendAwardList;
        ArrayList<SendAwardBean> first = new ArrayList();
        // When the source list is null or empty, awards stays empty and the list shows no rows.
        if (awardList != null && awardList.size() > 0) {
            for (int ai = 0; ai < awardList.size(); ai++) {
                SendAwardBean bean = awardList.get(ai);
                // Skips the excluded subtitles; a null subtitle passes this check.
                if (bean.subtitle == null || !(bean.subtitle.equals("福彩3D机号") || bean.subtitle.equals("任选9场") || bean.subtitle.equals("4场进球彩") || bean.subtitle.equals("新3D") || bean.subtitle.equals("6场半全场") || bean.subtitle.equals("新3D试机号") || bean.subtitle.equals("14场负彩"))) {
                    // The constant-first equals keeps a null subtitle safe; such a bean falls
                    // through to the content check.
                    if ("双色球".equals(bean.subtitle) || "大乐透".equals(bean.subtitle) || "福彩3D".equals(bean.subtitle) || "七乐彩".equals(bean.subtitle) || "排列3".equals(bean.subtitle) || "排列5".equals(bean.subtitle) || "七星彩".equals(bean.subtitle)) {
                        first.add(bean);
                    } else if (bean.content != null && bean.content.equals("全国")) {
                        this.awards.add(bean);
                    }
                }
            }
            // sortAwards works in place and returns the same list object as first, filtered or
            // not.
            ArrayList<SendAwardBean> list = sortAwards(first);
            // Main lotteries come first, followed by the other entries in their source order.
            list.addAll(this.awards);
            // Walking from the end means a removal never shifts an element that has not been
            // visited yet.
            int finalAi = list.size() - 1;
            while (finalAi >= 0) {
                if ("刮刮乐".equals(list.get(finalAi).subtitle)) {
                    list.remove(finalAi);
                } else if ("14场胜负彩".equals(list.get(finalAi).subtitle)) {
                    list.remove(finalAi);
                } else if ("福彩3D试机号".equals(list.get(finalAi).subtitle)) {
                    list.remove(finalAi);
                } else if ("其它彩种".equals(list.get(finalAi).subtitle)) {
                    list.remove(finalAi);
                }
                finalAi--;
            }
            // awards is cleared again after its entries were copied into list, and then refilled in
            // place for the adapter.
            this.awards.clear();
            this.awards.addAll(list);
            list.clear();
        }
    }

    /**
     * Removes, in place, every entry whose subtitle TrendUtil.containsCode matches against
     * TrendUtil.getDefaultLotteryNames(). It uses iterator.remove, which avoids a
     * ConcurrentModificationException, and returns the same list.
     */
    public ArrayList<SendAwardBean> filterAwards(ArrayList<SendAwardBean> list) {
        Iterator<SendAwardBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (TrendUtil.containsCode(iterator.next().subtitle, TrendUtil.getDefaultLotteryNames())) {
                iterator.remove();
            }
        }
        return list;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_collection_list, container, false);
        loadAwards();
        setupViews(view);
        return view;
    }

    /**
     * The host must be a MultiTabActivity, or the cast throws ClassCastException.
     */
    private void setupTitle(String title) {
        ((MultiTabActivity) getActivity()).setTitleVisible();
        ((MultiTabActivity) getActivity()).setTitleText(title);
    }
}
