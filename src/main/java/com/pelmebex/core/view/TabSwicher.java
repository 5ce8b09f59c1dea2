/*
 * Builds a row of inflated tabs from titles, given directly or read from a bound ViewPager's
 * adapter, and keeps one tab marked selected. A tap selects the tab by the index stored in its tag
 * and notifies OnTabSelectedListener. Page changes in the bound pager select the matching tab
 * without notifying the listener. When the adapter's data changes, the tabs are rebuilt and the
 * previous selection is restored.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;

public class TabSwicher extends LinearLayout implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private OnTabSelectedListener tabListener;
	/**
	 * -1 means no tab is selected, and it is the starting value, so nothing is selected until an
	 * index is set.
	 */
	private int selectedIndex = -1;
	private ViewPager viewPager;

	public interface OnTabSelectedListener {
		void onTabSelected(int position);
	}

	public TabSwicher(Context context) {
		super(context);
	}

	public TabSwicher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentSelectTabIndex() {
		return selectedIndex;
	}

	@Override
	public void onClick(View v) {
		// The tag is the tab index set in setTitles. A tap only selects and notifies; it does not
		// move the pager.
		int tabIndex = (Integer) v.getTag();
		setSelectedTabIndex(tabIndex);
		if (tabListener != null) {
			tabListener.onTabSelected(tabIndex);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		setSelectedTabIndex(index);
	}

	/**
	 * index must be a valid child index, since getChildAt is called with it; the old selection is
	 * cleared first so only one tab stays selected.
	 */
	public void setSelectedTabIndex(int index) {
		if (selectedIndex != -1) {
			getChildAt(selectedIndex).setSelected(false);
		}
		selectedIndex = index;
		getChildAt(selectedIndex).setSelected(true);
	}

	public void setTabSelectedListener(OnTabSelectedListener listener) {
		tabListener = listener;
	}

	/**
	 * Rebuilds all tabs. A single tab gets the left background. The previous selection is
	 * restored, falling back to 0 if it is out of range, or cleared if there are no tabs.
	 */
	public void setTitles(String... titleArray) {
		removeAllViews();
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.dimens_8_dp);
		int tabCount = titleArray.length;
		for (int i = 0; i < tabCount; i++) {
			// Inflated with this as parent but not attached, so the layout's params apply; addView
			// attaches it below.
			View tab = inflater.inflate(R.layout.tab_1, this, false);
			TextView txt = (TextView) tab.findViewById(R.id.txt);
			if (i == 0)
				txt.setBackgroundResource(R.drawable.tab_1_left);
			else if (i == tabCount - 1)
				txt.setBackgroundResource(R.drawable.tab_1_right);
			else
				txt.setBackgroundResource(R.drawable.tab_1_middle);

			txt.setPadding(size, size, size, size);
			txt.setTag(i);
			txt.setOnClickListener(this);
			txt.setText(titleArray[i]);
			addView(tab);
		}
		if (selectedIndex != -1 && getChildCount() == 0) {
			selectedIndex = -1;
		} else if (selectedIndex != -1) {
			if (selectedIndex >= getChildCount()) {
				selectedIndex = 0;
			}
			setSelectedTabIndex(selectedIndex);
		}
	}

	/**
	 * The pager must already have an adapter; the tabs are built at once and rebuilt on each data
	 * change.
	 */
	public void bindViewPager(ViewPager vp) {
		viewPager = vp;
		vp.addOnPageChangeListener(this);
		vp.getAdapter().registerDataSetObserver(pageObserver);
		refreshTitles(vp);
	}

	private DataSetObserver pageObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshTitles(viewPager);
		}

		@Override
		public void onInvalidated() {
			refreshTitles(viewPager);
		}

	};

	private void refreshTitles(ViewPager vp) {
		PagerAdapter adapter = vp.getAdapter();
		int tabCount = adapter.getCount();
		String[] titles = new String[tabCount];
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// Page titles are stored as plain Strings; null stays null.
			titles[i] = title == null ? null : title.toString();
		}
		setTitles(titles);
	}
}
