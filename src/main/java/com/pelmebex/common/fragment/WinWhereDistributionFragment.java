/*
 * Shows where the prizes of one lottery issue were won, as one tab and list page for each WinWhere
 * result passed in the arguments. onCreateView sets the title from the lottery key and issue, then
 * builds the pager only when the result list is non-empty. The adapter sizes its page array from
 * winResults, so the list must be read before setupViewPager runs.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.model.WinWhere;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CollectionUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;

import java.util.ArrayList;

public class WinWhereDistributionFragment extends FragmentBase implements ResponseListener {
    private String lotteryIssue;
    private ArrayList<WinWhere> winResults = new ArrayList<WinWhere>();
    private ViewPager viewPager;
    private WinWhereFragmentAdapter adapter;
    private View rootView;
    private TabLayout tabLayout;

    private void setupViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Keeps up to five pages on each side of the current one alive, so small result sets are
        // not recreated when swiping.
        viewPager.setOffscreenPageLimit(5);
        adapter = new WinWhereFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // More than three results, four for example, use scrollable tabs; three or fewer share the
        // width in fixed mode.
        if (winResults.size() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_distribution_where_win, container, false);
        String lotteryKey = getArguments().getString("win_lottery_key");
        lotteryIssue = getArguments().getString("win_lottery_issue");

        // The title is set only when both key and issue are non-empty, and reads lottery name,
        // issue, then 期.
        if (!TextUtils.isEmpty(lotteryKey) && !TextUtils.isEmpty(lotteryIssue)) {
            String titleText = TrendUtil.getLotteryName(lotteryKey) + " " + lotteryIssue + " 期";
            setupTitleBarWithText(rootView, titleText);
        }
        winResults = (ArrayList<WinWhere>) getArguments().getSerializable("win_lottery_result");
        if (!CollectionUtil.isNullOrEmpty(winResults)) {
            setupViewPager(rootView);
        }
        return rootView;
    }

    class WinWhereFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Sized once at construction from winResults; later changes to winResults do not resize
         * it.
         */
        private Fragment[] fragments = new Fragment[winResults.size()];

        public WinWhereFragmentAdapter(FragmentManager fm) {
            super(fm);
            for(int i=0;i<winResults.size();i++){
                fragments[i] = WinWhereDistributionListFragment.newInstance(winResults.get(i));
            }
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
        @Override
        public CharSequence getPageTitle(int position) { // 设置TABVIew中的TITLE值
            // Tab titles come from each result's text.
            return winResults.get(position).text;

        }
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    @Override
    public boolean onError(int arg0, Object arg1, Object arg2) {
        return false;
    }

    @Override
    public void onSuccess(int arg0, Object arg1, Object arg2) throws Exception {
    }
}
