/*
 * Stacks a PagerTabIndicator above a ViewPager in a vertical column and keeps the two in step.
 * Scroll progress and page selection from the pager move the indicator, and tab clicks on the
 * indicator change the pager's current item. Pager events are also forwarded to the one listener
 * set through setOnPageChangeListener. Tab titles come from the adapter's page titles and are read
 * again whenever that adapter reports a data change.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;

public class TabedViewPager extends LinearLayout {

	private ViewPager viewPager;
	/**
	 * Holds a single forwarded listener; a new call replaces the old one rather than adding to it.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * The adapter that currently holds titleObserver, so setPagerAdapter can unregister it before
	 * switching.
	 */
	private PagerAdapter observedAdapter;
	private DataSetObserver titleObserver;

	private PagerTabIndicator tabIndicator;

	public TabedViewPager(Context context) {
		super(context);
		initViews();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		pageChangeListener = l;
	}

	/**
	 * Titles are read at once. Each call moves the title observer from the previous adapter to
	 * the given one.
	 */
	public void setPagerAdapter(PagerAdapter adapter) {
		// adapter must be non-null, since updateTabTitles and registerDataSetObserver both use it.
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(titleObserver);
		}
		viewPager.setAdapter(adapter);
		updateTabTitles();
		titleObserver = new DataSetObserver() {

			@Override
			public void onChanged() {
				updateTabTitles();
			}

			@Override
			public void onInvalidated() {
				updateTabTitles();
			}
		};
		adapter.registerDataSetObserver(titleObserver);
		observedAdapter = adapter;
	}

	public void setShowBottomLine(boolean isShow) {
		tabIndicator.setShowBomLine(isShow);
	}

	public void setTabStripHeight(int height) {

		LayoutParams lp = (LayoutParams) tabIndicator.getLayoutParams();
		// height is in dp and converted here; the strip must have LinearLayout params, which
		// initViews gives it.
		lp.height = CommonUtils.dpToPx(getContext(), height);
		tabIndicator.setLayoutParams(lp);
	}

	public TabedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		tabIndicator = new PagerTabIndicator(getContext());
		viewPager = new ViewPager(getContext());
		// Up to 10 pages on each side of the current one stay created.
		viewPager.setOffscreenPageLimit(10);

		// The indicator is added first, so it sits above the pager in the vertical order.
		addView(tabIndicator, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(viewPager, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				tabIndicator.setScrollPosition(position, positionOffset);
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrolled(position, positionOffset,
							positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// The reset comes before selectTab, so the selection is applied last.
				tabIndicator.resetTabStyles();
				tabIndicator.selectTab(position);
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
			}

		});
		tabIndicator.setOnTabItemChangeListener(new PagerTabIndicator.TabItemChangeListener() {

			@Override
			public void onTabClick(int itemIndex) {
				viewPager.setCurrentItem(itemIndex);
			}
		});

	}

	private void updateTabTitles() {
		PagerAdapter adapter = viewPager.getAdapter();
		ArrayList<String> titles = new ArrayList<String>();
		int tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// Page titles are stored as plain Strings; null stays null.
			titles.add(title == null ? null : title.toString());
		}
		tabIndicator.setTabItemTitles(titles);
	}

	public void setIndicatorPadding(int padding, int bottomLineHeight,
			int height, int bottomLineColor, int textselectedColor,
			int textUnselectedColor) {
		// padding and bottomLineHeight are given in dp and converted, while height is passed on
		// unchanged; the current item is then selected again under the new style.
		tabIndicator.setIndicatorStyle(CommonUtils.dpToPx(getContext(),
				padding), CommonUtils.dpToPx(getContext(), bottomLineHeight),
				height, bottomLineColor, textselectedColor,
				textUnselectedColor);
		tabIndicator.selectTab(viewPager.getCurrentItem());
	}

	/**
	 * Only hides the strip; the pager keeps its page and the sync listeners stay active.
	 */
	public void hideTabIndicator() {
		if(tabIndicator != null) {
			tabIndicator.setVisibility(GONE);
		}
	}
}
