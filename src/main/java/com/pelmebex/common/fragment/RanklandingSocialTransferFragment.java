/*
 * Acts as a redirect. Creating its view starts a host activity whose single tab is a cacheable
 * RankLandingFragment titled "排行榜", and then finishes the current activity.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.rank.RankLandingFragment;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.HostActivitySpec;
import mango.common.navigation.MultiTabActivity;

/**
 *从社区跳转到排行榜
 */
public class RanklandingSocialTransferFragment extends FragmentBase {
    public static HostActivitySpec createSpec() {
        // Double-brace initialization adds the one tab to the spec's fragments list inside an
        // anonymous subclass.
        HostActivitySpec spec = new HostActivitySpec("ranklanding_social") {{
            fragments.add(new FragmentSpec().setClassName(RankLandingFragment.class).
                    setTitle("排行榜").setCacheable(true).setContainerId(R.drawable.ic_tab_rankindex));
        }};
        // The host screen keeps its back button.
        spec.hideBackButton = false;
        return spec;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned only because onCreateView needs one; the activity is
        // finished right after the new host is started.
        View view = inflater.inflate(R.layout.activity_help, container, false);
        MultiTabActivity.startHostSpec(RanklandingSocialTransferFragment.createSpec(), getActivity());
        getActivity().finish();
        return view;
    }
}
