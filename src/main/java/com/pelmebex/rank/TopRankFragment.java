/*
 * A two-page ranking screen: page 0 shows a MasterListAdapter list and page 1 a RichListAdapter
 * list, each refreshed when its page is created. Taps on the two title buttons and swipes of the
 * pager both go through selectTab, which stores currentTab, highlights the matching button and
 * moves the pager. The starting page comes from the "key_pager_index" argument written by open.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;

import mango.common.navigation.MultiTabActivity;

public class TopRankFragment extends FragmentBase implements ResponseListener,
AdapterView.OnItemClickListener, View.OnClickListener {

	private LinearLayout titleContainer;
	private ViewPager pager;
	/**
	 * Used both as the page count and as the offscreen limit, so both pages stay alive once built.
	 */
	private int pageCount = 2;
	private int currentTab = 0;

	@Override
	public void onClick(View view) {
		// Only btn_sale and btn_tuhao get this listener; btn_sale maps to tab 0 and any other view
		// to tab 1.
		final int tab;

		if (view.getId() == R.id.btn_sale) {
			tab = 0;
		} else {
			tab = 1;
		}

		// A tap on the tab that is already shown does nothing.
		if (tab == currentTab) {
			return;
		}

		selectTab(tab, false, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_top_rank_list,
				container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		final TopRankPagerAdapter adapter = new TopRankPagerAdapter();
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(pageCount);

		setupTitleBarWithText(view, "排行榜");
		titleContainer = (LinearLayout) view.findViewById(R.id.category_titles);

		// Defaults to 0 when open was not used to start the fragment.
		final int index = getArguments().getInt("key_pager_index", 0);
		// The pager field is assigned before the listener is added and before selectTab runs,
		// because selectTab moves it.
		this.pager = pager;
		this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// After a swipe this only updates the highlight and currentTab; the pager is
				// already on pos.
				selectTab(pos, true, false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Highlights the starting tab and jumps the pager to it without animation.
		selectTab(index, false, false);
		CommonUtils.setClickListenerForIds(view, this, new int[]{R.id.btn_sale,
				R.id.btn_tuhao});
		return view;
	}

	class TopRankPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ListView listView = (ListView) LayoutInflater.from(
					container.getContext()).inflate(R.layout.list, container,
							false);
			// Position 0 gets the master list, refreshed with the context; any other position gets
			// the rich list.
			if (position == 0) {
				MasterListAdapter adapter = new MasterListAdapter(
						TopRankFragment.this);
				adapter.refresh(getContext());
				listView.setAdapter(adapter);
			} else {
				RichListAdapter adapter = new RichListAdapter(
						TopRankFragment.this);
				adapter.refresh();
				listView.setAdapter(adapter);
			}
			container.addView(listView);
			return listView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onSuccess(int reqId, Object params, Object result)
			throws Exception {
	}

	public static void open(Context context, int index) {
		Bundle args = new Bundle();
		args.putInt("key_pager_index", index);
		MultiTabActivity.startFragment(context, TopRankFragment.class, args);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
	}

	/**
	 * Index 1 highlights btn_tuhao, and any other index highlights btn_sale. After the highlight,
	 * the pager is moved to currentTab, with animation only when smooth is true.
	 */
	private void selectTab(int index, boolean noSmooth, boolean smooth) {
		currentTab = index;
		if (titleContainer != null) {
			TextView saleView = (TextView) titleContainer
					.findViewById(R.id.btn_sale);
			TextView tuhaoView = (TextView) titleContainer
					.findViewById(R.id.btn_tuhao);
			if (index == 1) {
				tuhaoView.setTextColor(Color.RED);
				saleView.setTextColor(Color.BLACK);
				tuhaoView.setBackgroundResource(R.drawable.high_light);
				// Clearing the background removes the highlight from the button that is not
				// selected.
				saleView.setBackgroundDrawable(null);
			} else {
				tuhaoView.setTextColor(Color.BLACK);
				saleView.setTextColor(Color.RED);
				saleView.setBackgroundResource(R.drawable.high_light);
				tuhaoView.setBackgroundDrawable(null);
			}
		}

		if (pager != null || !noSmooth) {
			pager.setCurrentItem(currentTab, smooth);
		}
	}
}
