/*
 * Connects the tab row of PagerTabIndicator to a ViewPager in both directions: a tap on a tab sets
 * the pager's page, and the pager's scroll and selection events move the line and recolour the
 * titles. One outside page listener can be chained, and it gets each event after the strip has
 * handled it. setTabTitle should run before setViewPager, since building titles selects tab 0 and
 * would override the pager's current page.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * Tab titles bound to a ViewPager: a tap selects the page, and the line follows the pages.
 */
public class PagerSlidingTabStrip extends PagerTabIndicator {

    private ViewPager.OnPageChangeListener pageChangeListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTitle(String[] titles) {
        setTabItemTitles(Arrays.asList(titles));
    }

    /**
     * The field is read at each event, so it may be set before or after setViewPager; a second
     * call replaces the first.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(final ViewPager pager) {
        setOnTabItemChangeListener(new TabItemChangeListener() {
            @Override
            public void onTabClick(int itemIndex) {
                pager.setCurrentItem(itemIndex);
            }
        });
        // Each call adds one more listener to the pager, so binding the same pager twice doubles
        // the updates.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setScrollPosition(position, positionOffset);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // All titles are reset first, because selectTab only colours the new one.
                resetTabStyles();
                selectTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        selectTab(pager.getCurrentItem());
    }
}
