/*
 * Pager adapter over a prebuilt list of views. Each page adds and removes the list's own view
 * object, and that view doubles as the page key.
 */
package com.pelmebex.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LotteryHomeMyViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public LotteryHomeMyViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same instance that instantiateItem added for this position.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages rather than throwing.
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view is the page key that isViewFromObject compares by identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
