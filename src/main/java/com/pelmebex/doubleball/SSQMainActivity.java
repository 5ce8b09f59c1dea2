/*
 * Shows a swipeable five-page screen of fragments with a tab indicator. onCreate inflates the
 * layout, finds the pager and the indicator, then calls initViewPager. initViewPager fills a
 * BasePageAdapter with tab titles and fragment instances that are paired by list position. The
 * indicator is bound to the pager before any pages exist, so the adapter and then the indicator
 * are refreshed once the pages are added.
 */
package com.pelmebex.doubleball;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmebex.doubleball.adapter.BasePageAdapter;
import com.pelmebex.doubleball.fragment.HistoryFragment;
import com.pelmebex.doubleball.fragment.JixuanFragment;
import com.pelmebex.doubleball.fragment.SSQDescFragment;
import com.pelmebex.doubleball.fragment.SSQHistoryFragment;
import com.pelmebex.doubleball.fragment.ShouxuanFragment;
import com.pelmebex.doubleballl.widget.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSQMainActivity extends FragmentActivity {
	private PageIndicator mIndicator;
	private BasePageAdapter mBasePageAdapter;
	/**
	 * tab对应的名称
	 */
	private ArrayList<String> categories;
	/**
	 * fragment对象集合
	 */
	private List<Object> categoryList;

	public ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.double_ball);
		mViewPager = (ViewPager) findViewById(R.id.above_pager);
		mIndicator = (PageIndicator) findViewById(R.id.above_indicator);
		initViewPager();
	}

	/**
	 * Titles and fragments live in two separate lists whose order must match: entry i of
	 * categories labels entry i of categoryList. Adding, removing or reordering a tab means
	 * changing both lists at the same position.
	 */
	private void initViewPager() {
		mBasePageAdapter = new BasePageAdapter(this);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mBasePageAdapter);
		mIndicator.setViewPager(mViewPager);
		categories = new ArrayList<String>();
		categories.add("开奖历史");
		categories.add("机选号码");
		categories.add("普通投注");
		categories.add("选号记录");
		categories.add("玩法介绍");

		// The map only carries the two lists under the keys "tabs" and "list". Reading them back
		// needs unchecked casts, so these keys must match the ones used in the addFragment call.
		Map<String, Object> result = new HashMap<String, Object>();
		categoryList = new ArrayList<Object>();

		SSQHistoryFragment ssqHis = new SSQHistoryFragment();
		categoryList.add(ssqHis);
		JixuanFragment jixuanFragment = new JixuanFragment();
		categoryList.add(jixuanFragment);
		ShouxuanFragment shouxuanFragment = new ShouxuanFragment();
		categoryList.add(shouxuanFragment);
		HistoryFragment historyFragment = new HistoryFragment();
		categoryList.add(historyFragment);
		SSQDescFragment descFragment=new SSQDescFragment();
		categoryList.add(descFragment);
		result.put("tabs", categories);
		result.put("list", categoryList);

		mBasePageAdapter.addFragment((List<String>) result.get("tabs"), (List<Object>) result.get("list"));
		mViewPager.setVisibility(View.VISIBLE);
		mBasePageAdapter.notifyDataSetChanged();
		// The indicator was bound to the pager before the adapter held any pages, so it is
		// notified only after the five pages are in place.
		mIndicator.notifyDataSetChanged();
	}

}
