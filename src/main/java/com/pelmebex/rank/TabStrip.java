/*
 * A horizontally scrolling strip of tabs. buildTabs inflates one tab per title into a horizontal
 * container and tags each tab with its index. A tap passes that index through setSelectedIndex to
 * selectTab, which moves the selected state, tells the listener the new and old index, and scrolls
 * the tab into view. selectedIndex is -1 before any selection, and a rebuild keeps the previous
 * selection when it is still in range and falls back to 0 otherwise.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.SysInfo;

import java.util.ArrayList;

public class TabStrip extends HorizontalScrollView implements View.OnClickListener {
	public interface TabSelectListener {
		public void onTabSelected(int newIndex, int oldIndex);
	}

	private LinearLayout tabContainer;
	private TabSelectListener tabListener;

	/**
	 * -1 means no tab is selected; it is only set back to -1 when selectTab(-1) is called.
	 */
	private int selectedIndex = -1;

	public TabStrip(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setFillViewport(true);
		setSmoothScrollingEnabled(true);
		setScrollbarFadingEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setBackgroundResource(R.drawable.tab_1_d);
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setGravity(Gravity.CENTER);
		addView(tabContainer);
	}

	public int getCurrentSelectedTabIndex() {
		return selectedIndex;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer index set in buildTabs.
		setSelectedIndex((Integer) v.getTag());
	}

	public void setOnTabSelectedListener(TabSelectListener tabListener) {
		this.tabListener = tabListener;
	}

	/**
	 * Always passes true, so the listener is notified even when the index has not changed.
	 */
	public void setSelectedIndex(int index) {
		selectTab(index, true);
	}

	public TabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setTabTitles(ArrayList<String> titles) {
		setTabTitles(titles, null);
	}

	public void setTabTitles(ArrayList<String> titles, ArrayList<Integer> icons) {
		buildTabs(titles, icons, false);
	}

	/**
	 * Holds the same tab views as tabContainer, in the same order, and is refilled on every build.
	 */
	public ArrayList<View> tabViews = new ArrayList<View>();

	public void buildTabs(ArrayList<String> titles, ArrayList<Integer> tabIcons, boolean textSetting) {
		tabContainer.removeAllViews();

		tabViews.clear();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int idx = 0;
		for (String title : titles) {
			// Inflating with a root attaches the tab and returns the root, so the new tab is
			// fetched by its index.
			inflater.inflate(R.layout.pager_tab_item_ex, tabContainer);
			LinearLayout child = (LinearLayout) tabContainer.getChildAt(idx);
			child.setTag(idx);
			ImageView imageview = (ImageView) child.findViewById(R.id.icon);
			TextView view = (TextView) child.findViewById(R.id.title);
			view.setText(title);
			// The icon list is read in parallel with the titles and must be at least as long; a
			// null or 0 entry hides the icon.
			Integer icon = tabIcons != null ? tabIcons.get(idx) : null;
			if (icon != null && icon != 0) {
				imageview.setVisibility(VISIBLE);
				imageview.setImageResource(icon);

			} else {
				imageview.setVisibility(GONE);
			}
			// For certain package names, the icon's layout params, which must be
			// RelativeLayout.LayoutParams, are shrunk with integer math: a 48-pixel size becomes
			// 40 at 5/6, 32 at 2/3 or 36 at 3/4.
			if ("fucai3d.main".equals(SysInfo.packageName)||"fucaithreed.main".equals(SysInfo.packageName)|| "com.pelmebex.daletou".equals(SysInfo.packageName) || "com.pelmebex.kaijiangqixingcai".equals(SysInfo.packageName)) {
				RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
				if("fucai3d.main".equals(SysInfo.packageName)||"fucaithreed.main".equals(SysInfo.packageName)){
					lp.height = lp.height*5/6;
					lp.width = lp.width*5/6;
				}
				else if("com.pelmebex.daletou".equals(SysInfo.packageName)){
					lp.height = lp.height*2/3;
					lp.width = lp.width*2/3;
				}
				else if("com.pelmebex.kaijiangqixingcai".equals(SysInfo.packageName)){
					lp.height = lp.height*3/4;
					lp.width = lp.width*3/4;
				}
				imageview.setLayoutParams(lp);
			}
			// textSetting changes both the tab's background and the strip's background.
			if (textSetting) {
				child.setBackgroundResource(R.drawable.tab_bg_2);
				setBackgroundResource(R.drawable.tab_2_d);
			}
			// The smaller 11 or 12 sp text is used only when icons are given, the list is
			// non-empty and textSetting is true; every other case uses 16 sp.
			if (tabIcons != null && tabIcons.size() > 0 && textSetting) {
				if ("fucai3d.main".equals(SysInfo.packageName)||"com.pelmebex.daletou".equals(SysInfo.packageName) || "com.pelmebex.kaijiangqixingcai".equals(SysInfo.packageName)) {
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				} else {
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
			} else {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			child.setOnClickListener(this);
			tabViews.add(child);
			idx += 1;
		}

		// For example, a previous selection of 4 with only 3 new tabs resets to 0. The -1 state
		// also ends on 0, and both branches notify the listener.
		if(selectedIndex >= tabContainer.getChildCount()) {
			selectedIndex = 0;
		}

		if (selectedIndex != -1) {
			setSelectedIndex(selectedIndex);
		} else {
			setSelectedIndex(0);
		}
	}

	/**
	 * Accepts indexes from -1 to count minus 1 and silently ignores others; -1 clears the
	 * selection. The listener receives the old index even when it equals the new one.
	 */
	public void selectTab(int select, boolean animated) {
		if (select < tabContainer.getChildCount() && select >= -1) {
			int oldSelection = selectedIndex;
			if (selectedIndex != -1) {
				tabContainer.getChildAt(selectedIndex).setSelected(false);
			}

			if (select != -1) {
				tabContainer.getChildAt(select).setSelected(true);
			}
			selectedIndex = select;
			if (animated && tabListener != null) {
				tabListener.onTabSelected(select, oldSelection);
			}

			scrollToTab(select);
		}
	}

	/**
	 * Compares the tab's screen x with the strip's. If the tab starts left of the strip, it
	 * scrolls left by the overlap plus 95% of the tab width, and if its right edge passes the
	 * strip's, it scrolls right the same way. For example, with the strip at x 0 and 300 wide and
	 * a tab at x 280 that is 100 wide, offsetRight is 80 and the scroll moves by 80 + 95 = 175.
	 * Any exception, such as from index -1 giving no child, is caught and printed.
	 */
	private void scrollToTab(int index) {
		try {
			int[] screenPos = new int[2];
			View selected = tabContainer.getChildAt(index);
			int width = selected.getMeasuredWidth();
			selected.getLocationOnScreen(screenPos);

			int[] selfSreenPos = new int[2];
			getLocationOnScreen(selfSreenPos);

			int offsetLeft = selfSreenPos[0] - screenPos[0];
			if (offsetLeft > 0) {
				smoothScrollTo(getScrollX() - offsetLeft - (int) (width * 0.95f), 0);
			}

			int selfRight = getMeasuredWidth();
			int rt = screenPos[0] + width;
			int offsetRight = rt - selfSreenPos[0] - selfRight;
			if (offsetRight > 0) {
				smoothScrollTo(getScrollX() + offsetRight + (int) (width * 0.95f), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
