/*
 * A list row that, when tapped, starts the fragment described by its spec inside the multi-tab
 * activity.
 */
package com.pelmebex.common.fragment.more;

import android.view.View;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class FragmentItem extends MoreItem {
    private FragmentSpec spec;

    public FragmentItem(String title, String summary, int iconRes, FragmentSpec spec) {
        super(title, summary, iconRes, 0);
        // The type code is chosen by exact title: the two fixed titles map to 4 and 6, and any
        // other title keeps 0.
        int type = 0;
        if ("消息推送设置".equals(title)) {
            type = 4;
        } else if ("关于".equals(title)) {
            type = 6;
        }
        setType(type);
        this.spec = spec;
    }

    @Override
    public void onClick(View view) {
        MultiTabActivity.startFragmentSpec(view.getContext(), spec);
    }
}
