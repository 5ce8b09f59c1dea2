/*
 * Shows the newest published predictions for one lottery, with one LastPredictFragment page per
 * tab in a ViewPager. The lottery key comes from the "lotterykey" argument and goes to every page.
 * Each page reports a period through a callback, which sets the header subtitle to the lottery
 * name and that period. The "oppo" package gets only the paid tab and a hidden tab strip.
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

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新发布
 */
public class PredictionNewPublishFragment extends FragmentBase implements View.OnClickListener {
    private ViewPager viewPager;
    private PublishPagerAdapter pagerAdapter;
    private String lotteryKey;
    private View rootView;

    /**
     * Always holds "paid"; "free" is added only when the package name is not "oppo", giving one or
     * two pages.
     */
    private ArrayList<PublishTab> tabs = new ArrayList<PublishTab>() {
        {
            add(new PublishTab("收费专家", "paid"));
            if (!SysInfo.packageName.equals("oppo")) {
                add(new PublishTab("免费专家", "free"));
            }
        }
    };

    class PublishTab {
        PublishTab(String title, String key) {
            this.title = title;
            this.key = key;
        }
        String title;
        String key;
    }

    /**
     * Must run before initViews, because addPage reads lotteryKey while building the pages.
     */
    private void readArguments() {
        Bundle args = getArguments();
        lotteryKey = args.getString("lotterykey");
    }

    private void initViews(View view) {
        CommonUtils.setTextById(view, R.id.page_header_title, "最新发布");
        CommonUtils.setClickListenerForIds(view, this, new int[]{R.id.back_btn, R.id.introduction});

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The limit equals the tab count, so both pages stay alive when there are two.
        viewPager.setOffscreenPageLimit(tabs.size());
        setupAdapter();

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // With "oppo" there is only one page, so the tab strip is hidden instead of linked to the
        // pager.
        if (!SysInfo.packageName.equals("oppo")) {
            tabLayout.setupWithViewPager(viewPager);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {
        pagerAdapter = new PublishPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < tabs.size(); i++) {
            pagerAdapter.addPage(tabs.get(i).key);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            getActivity().finish();
        } else if (id == R.id.introduction) {
            CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + "/html/rank_newpublish");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.predictionnewpub_layout, container, false);
        readArguments();
        initViews(rootView);
        return rootView;
    }

    /**
     * Builds the pages eagerly in addPage; titles come from tabs by the same index, so pages must
     * be added in tabs order.
     */
    class PublishPagerAdapter extends FragmentPagerAdapter {
        private List<LastPredictFragment> fragments = new ArrayList<>();

        public PublishPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addPage(String key) {
            LastPredictFragment fragment = LastPredictFragment.newInstance(key, lotteryKey);
            // The page's first event argument is cast to String as the period. For period 123 the
            // subtitle reads the lottery name, then "-123期".
            fragment.setCallback(new EventCallback() {
                @Override
                public void dispatchEvent(int what, Object... args) {
                    String period = (String) args[0];
                    CommonUtils.setTextById(rootView, R.id.page_header_title_dou_sub,
                            TrendUtil.getLotteryName(lotteryKey) + "-" + period + "期");
                }
            });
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
