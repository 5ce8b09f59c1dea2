/*
 * Hosts three message pages in a ViewPager tied to a TabLayout, one child page per title. Each
 * page is created with type position + 1, and whenever the pager sets its primary page it calls
 * that page's fetchMsgTip. The optional starting tab is read from the arguments after the adapter
 * and tabs are set up.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;

/**
 * Message center: comment, like and notice pages, each a MsgCenterChildFrament of type 1, 2 or 3.
 * The int argument "position" picks the tab shown first. A page shown marks the messages read (fetchMsgTip).
 */
public class MessageCenterFragment extends FragmentBase {

    private final String[] titles = new String[]{"评论", "点赞", "通知"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_center, container, false);
        setupTitleBarWithText(rootView, "消息中心");
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // A limit of 2 for three titles keeps every page alive, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Positions 0, 1 and 2 become types 1, 2 and 3, matching 评论, 点赞 and 通知.
                return MsgCenterChildFrament.newInstance(position + 1);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // ViewPager can call this several times for the same page, so fetchMsgTip may run
                // repeatedly. The cast holds because getItem creates only MsgCenterChildFrament.
                super.setPrimaryItem(container, position, object);
                ((MsgCenterChildFrament) object).fetchMsgTip();
            }
        });
        ((TabLayout) rootView.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        if (getArguments() != null) {
            // ViewPager clamps an out-of-range position into 0..2; with no arguments, the first
            // tab stays selected.
            viewPager.setCurrentItem(getArguments().getInt("position", 0));
        }
        return rootView;
    }
}
