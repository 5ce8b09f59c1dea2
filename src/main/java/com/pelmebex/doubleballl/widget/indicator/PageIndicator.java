/*
 * Keeps the pager handed to setViewPager so that notifyDataSetChanged can rebuild the strip's tab
 * titles from that pager's current adapter.
 */
package com.pelmebex.doubleballl.widget.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.pelmebex.core.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab titles over a ViewPager, taken from its adapter's page titles.
 */
public class PageIndicator extends PagerSlidingTabStrip {
	private ViewPager mViewPager;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager pager) {
		// Stored before the super call. notifyDataSetChanged depends on it and throws
		// NullPointerException if setViewPager was never called.
		mViewPager = pager;
		super.setViewPager(pager);
	}

	/** Shows the adapter's page titles again. */
	public void notifyDataSetChanged() {
		PagerAdapter adapter = mViewPager.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.valueOf turns a null page title into the text "null".
			titles.add(String.valueOf(adapter.getPageTitle(i)));
		}
		setTabItemTitles(titles);
	}
}
