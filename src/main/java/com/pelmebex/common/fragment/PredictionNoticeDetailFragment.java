/*
 * Hosts a two-tab pager of expert rankings for one lottery: a weekly tab (type 1) and a monthly
 * tab (type 2). Each tab is a PredictionNoticeChildFragment built from the tab type, the lottery
 * key and the prediction id taken from the arguments. onCreateView reads the arguments before
 * building the views, because the header subtitle and the children use them. The back button
 * finishes the activity, and the introduction button opens a web page under the configured H5
 * domain.
 */
package com.pelmebex.common.fragment;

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
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PredictionNoticeDetailFragment extends FragmentBase implements View.OnClickListener{
    private String lotteryKey;
    private NoticeDetailPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View rootView;
    private String subTitle;

    /**
     * Tab order fixes page order. setupPager adds one child per tab in this order, and
     * getPageTitle reads titles by the same position.
     */
    private ArrayList<NoticeDetailTabItem> tabs = new ArrayList<NoticeDetailTabItem>(){
        {
            add(new NoticeDetailTabItem("周榜", 1));
            add(new NoticeDetailTabItem("月榜", 2));
        }
    };

    private int predictId;


    private void setupViews(View rootView){
        CommonUtils.setTextById(rootView, R.id.page_header_title, "周月榜");
        // subTitle comes from the arguments read in readArguments, which runs before this.
        CommonUtils.setTextById(rootView, R.id.page_header_title_dou_sub, subTitle);
        CommonUtils.setClickListenerForIds(rootView, this,
                new int[]{R.id.back_btn,
                        R.id.introduction
                });
        viewPager = (ViewPager)rootView.findViewById(R.id.pager);
        // A limit of 2 keeps both ranking pages alive while switching tabs, so neither reloads its
        // list.
        viewPager.setOffscreenPageLimit(2);
        setupPager();
        ((TabLayout)rootView.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    private void readArguments(){
        // The argument key here is "lottery_key". The value is handed to each child, which stores
        // it under its own argument key.
        lotteryKey = getArguments().getString("lottery_key");
        predictId = getArguments().getInt("predictId");
        subTitle = getArguments().getString("subTitle");
    }

    private void setupPager(){
        pagerAdapter = new NoticeDetailPagerAdapter(getChildFragmentManager());
        for(int i = 0; i < tabs.size(); i++){
            pagerAdapter.addPage(tabs.get(i).type);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back_btn){
            getActivity().finish();
        } else if(id == R.id.introduction) {
            CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + "/html/rank_weekmonthlist");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the new-publish screen; the pager, tab and header ids used below
        // come from it.
        rootView = inflater.inflate(R.layout.predictionnewpub_layout, container, false);
        readArguments();
        setupViews(rootView);
        return rootView;
    }

    class NoticeDetailTabItem{
        String title;
        int type;

        NoticeDetailTabItem(String title, int type){
            this.title = title;
            this.type = type;
        }
    }

    class NoticeDetailPagerAdapter extends FragmentPagerAdapter {

        private List<PredictionNoticeChildFragment> fragments = new ArrayList<>();
        void addPage(int type){
            // Each child receives the tab type, the lottery key and predictId, which it sends with
            // every ranking request.
            fragments.add(PredictionNoticeChildFragment.newInstance(type, lotteryKey, predictId));
        }

        public NoticeDetailPagerAdapter(FragmentManager fm) {
            super(fm);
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
