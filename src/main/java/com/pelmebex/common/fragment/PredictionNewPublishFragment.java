/*
 * Hosts a two-tab pager of recent publications for one lottery: a "paid" tab and a "free" tab.
 * Each tab is a PredictionNewPubChildFragment built from the tab key and the lottery key taken
 * from the arguments. onCreateView reads the arguments before building the views, because the
 * pager creates the children with lotteryKey. The paid child reports the current issue through an
 * EventCallback, which writes the lottery name and the issue into the header subtitle. The back
 * button finishes the activity, and the introduction button opens a web page.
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

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PredictionNewPublishFragment extends FragmentBase implements View.OnClickListener{
    private String lotteryKey;
    private NewPublishPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View rootView;

    /**
     * Tab order fixes page order. setupPager adds one page per tab in this order, and getPageTitle
     * and instantiateItem look tabs up by the same position.
     */
    private ArrayList<NewPublishTabItem> tabs = new ArrayList<NewPublishTabItem>(){
        {
            add(new NewPublishTabItem("收费专家", "paid"));
            add(new NewPublishTabItem("免费专家", "free"));
        }
    };

    private void setupViews(View rootView){
        CommonUtils.setTextById(rootView, R.id.page_header_title, "最新发布");
        CommonUtils.setClickListenerForIds(rootView, this,
                new int[]{R.id.back_btn,
                        R.id.introduction
                });
        viewPager = (ViewPager)rootView.findViewById(R.id.pager);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate a child or drop
        // its loaded list.
        viewPager.setOffscreenPageLimit(2);
        setupPager();
        ((TabLayout)rootView.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    private void readArguments(){
        lotteryKey = getArguments().getString("lotterykey");
    }
    private void setupPager(){
        pagerAdapter = new NewPublishPagerAdapter(getChildFragmentManager());
        for(int i = 0; i < tabs.size(); i++){
            pagerAdapter.addPage(tabs.get(i).key);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back_btn){
            getActivity().finish();
        } else if(id == R.id.introduction) {
            // The introduction page's address is built from the configured H5 domain.
            CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + "/html/rank_newpublish");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.predictionnewpub_layout, container, false);
        readArguments();
        setupViews(rootView);
        return rootView;
    }

    class NewPublishTabItem{
        String title;
        String key;

        NewPublishTabItem(String title, String key){
            this.title = title;
            this.key = key;
        }
    }

    class NewPublishPagerAdapter extends FragmentPagerAdapter {
        private List<PredictionNewPubChildFragment> pages = new ArrayList<>();

        public NewPublishPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private EventCallback paidCallback = new EventCallback() {
            @Override
            public void dispatchEvent(int msg, Object... data) {
                // data[0] is the issue string sent by the child. The subtitle becomes the lottery
                // name, a dash, the issue and "期".
                String issue = (String)data[0];
                CommonUtils.setTextById(rootView, R.id.page_header_title_dou_sub, TrendUtil.getLotteryName(lotteryKey) + "-" + issue + "期");
            }
        };

        void addPage(String type){
            // Every child gets the tab key as its type; only the "paid" one gets the subtitle
            // callback.
            PredictionNewPubChildFragment fragment = PredictionNewPubChildFragment.newInstance(type, lotteryKey);
            // the paid tab reports the current issue for the header subtitle
            if(type.equals("paid"))
                fragment.setCallback(paidCallback);
            pages.add(fragment);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int i) {
            return pages.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // a child restored by the fragment manager skips getItem, so it needs its callback again
            if(tabs.get(position).key.equals("paid") && item instanceof PredictionNewPubChildFragment)
                ((PredictionNewPubChildFragment)item).setCallback(paidCallback);
            return item;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return tabs.get(i).title;
        }
    }
}
