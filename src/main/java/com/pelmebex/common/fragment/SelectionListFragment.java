/*
 * Lists a fixed set of seven lottery types, each row showing the display name from
 * TrendUtil.getTrendConfig. A tap passes that display name to openSelection. openSelection matches
 * the name against fixed strings and opens NumberSelectionMainFragment through MultiTabActivity
 * with the matching "lottery_key".
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;

import java.util.ArrayList;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class SelectionListFragment extends FragmentBase {

    /**
     * Array order is the row order on screen.
     */
    public static final LotteryType[] lotteryTypes;

    static {
        LotteryType[] types = new LotteryType[]{LotteryType.SHUANGSEQIU, LotteryType.DALETOU, LotteryType.FUCAI3D, LotteryType.QILECAI, LotteryType.PAILIE3, LotteryType.PAILIE5, LotteryType.QIXINGCAI};
        CommonUtils.checkArray(types);
        lotteryTypes = types;
    }

    class ItemClickListener implements View.OnClickListener {
        /**
         * Held per row so a tap knows which lottery's display name to use.
         */
        final TrendUtil.TrendConfig config;

        ItemClickListener(TrendUtil.TrendConfig config) {
            this.config = config;
        }

        @Override
        public void onClick(View v) {
            // openSelection keys on the display text, not on the LotteryType.
            SelectionListFragment.this.openSelection(this.config.displayName);
        }
    }

    class LotteryAdapter extends BaseAdapter {
        ArrayList<LotteryType> lotteries;

        LotteryAdapter(ArrayList<LotteryType> lotteries) {
            this.lotteries = lotteries;
        }

        @Override
        public int getCount() {
            return this.lotteries.size();
        }

        @Override
        public Object getItem(int position) {
            return this.lotteries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            TrendUtil.TrendConfig config = TrendUtil.getTrendConfig(this.lotteries.get(position));
            // Inflates only when there is no recycled row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false);
            }
            CommonUtils.setTextIfNotEmpty(convertView.findViewById(R.id.title), config.displayName);
            // 8 is View.GONE, so the subtitle view takes no space.
            CommonUtils.setViewVisibility(convertView.findViewById(R.id.subtitle), 8);
            // A fresh listener on every bind means a recycled row gets the current row's config,
            // not a stale one.
            convertView.setOnClickListener(new ItemClickListener(config));
            return convertView;
        }
    }

    /**
     * An exact string match picks the key, e.g. "大乐透" gives "daletou"; a name that matches none of
     * the branches starts nothing.
     */
    public void openSelection(String lottery) {
        if (lottery.equals("双色球")) {
            MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", "shuangseqiu"));
        } else if (lottery.equals("大乐透")) {
            MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", "daletou"));
        } else if (lottery.equals("福彩3D")) {
            MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", "fucai3d"));
        } else if (lottery.equals("七乐彩")) {
            MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", "qilecai"));
        } else if (lottery.equals("排列三")) {
            MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", "pailie3"));
        } else if (lottery.equals("排列五")) {
            MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", "pailie5"));
        } else if (lottery.equals("七星彩")) {
            MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", "qixingcai"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_page_trend, container, false);
        setupTitleBarWithText(view, "彩票选号");
        // The static array is copied into an ArrayList because LotteryAdapter takes an ArrayList.
        ArrayList<LotteryType> l = new ArrayList();
        for (LotteryType type : lotteryTypes) {
            l.add(type);
        }
        LotteryAdapter adapter = new LotteryAdapter(l);
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        return view;
    }
}
