package com.pelmebex.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the fragment host (MultiTabActivity).
 */
public class CommonViewpager extends ViewPager {

    public CommonViewpager(Context context) {
        super(context);
    }

    public CommonViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
