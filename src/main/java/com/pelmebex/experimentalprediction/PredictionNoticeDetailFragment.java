/*
 * Shows a week ranking and a month ranking for one prediction as two MonthlyFocusFragment pages
 * under a TabLayout. The arguments lottery_key, predictId and subTitle are read before the views
 * are built and are passed to every page. The header shows subTitle, and the help button opens the
 * week/month list help page.
 */
package com.pelmebex.experimentalprediction;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 周月榜
 */
public class PredictionNoticeDetailFragment extends FragmentBase implements View.OnClickListener {
    private ViewPager viewPager;
    private NoticePagerAdapter pagerAdapter;
    private String lotteryKey;
    private View rootView;
    private int predictId;
    private String subTitle;
    /**
     * Each tab's period code, 1 or 2, is the first argument to MonthlyFocusFragment.newInstance.
     */
    private ArrayList<WeekMonthTab> tabs = new ArrayList<WeekMonthTab>() {
        {
            add(new WeekMonthTab("周榜", 1));
            add(new WeekMonthTab("月榜", 2));
        }
    };

    class WeekMonthTab {
        WeekMonthTab(String title, int period) {
            this.title = title;
            this.period = period;
        }
        String title;
        int period;
    }

    /**
     * Runs before initViews, because the page factory and the header subtitle use these fields.
     */
    private void readArguments() {
        Bundle args = getArguments();
        lotteryKey = args.getString("lottery_key");
        predictId = args.getInt("predictId");
        subTitle = args.getString("subTitle");
    }


    private void setupAdapter() {
        pagerAdapter = new NoticePagerAdapter(getChildFragmentManager());
        for (int i = 0; i < tabs.size(); i++) {
            pagerAdapter.addPage(tabs.get(i).period);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            getActivity().finish();
        } else if (id == R.id.introduction) {
            CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + "/html/rank_weekmonthlist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.predictionnewpub_layout, container, false);
        readArguments();
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        CommonUtils.setTextById(view, R.id.page_header_title, "周月榜");
        CommonUtils.setTextById(view, R.id.page_header_title_dou_sub, subTitle);
        CommonUtils.setClickListenerForIds(view, this, new int[]{R.id.back_btn, R.id.introduction});

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The fixed limit of 2 matches the two tabs, so neither page is destroyed.
        viewPager.setOffscreenPageLimit(2);
        setupAdapter();
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Pages are created in tabs order, so position 0 has period 1 and title "周榜", and position 1
     * has period 2.
     */
    class NoticePagerAdapter extends FragmentPagerAdapter {
        private List<MonthlyFocusFragment> fragments = new ArrayList<>();

        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addPage(int period) {
            MonthlyFocusFragment fragment = MonthlyFocusFragment.newInstance(period, lotteryKey, predictId, subTitle);
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }
    }
}
