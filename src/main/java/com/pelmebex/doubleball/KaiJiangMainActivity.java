/*
 * Hosts three swipeable result pages with a tab indicator. onCreate finds the pager and indicator.
 * initViewPager then attaches BasePageAdapter, links the indicator, and fills the adapter with
 * three tab titles and three fragments in matching order.
 */
package com.pelmebex.doubleball;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmebex.doubleball.adapter.BasePageAdapter;
import com.pelmebex.doubleball.fragment.DifangFragment;
import com.pelmebex.doubleball.fragment.GaopinFragment;
import com.pelmebex.doubleball.fragment.QuanguoFragment;
import com.pelmebex.doubleballl.widget.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaiJiangMainActivity extends FragmentActivity {
	private BasePageAdapter mBasePageAdapter;
	public ViewPager mViewPager;
	private PageIndicator mIndicator;
	private ArrayList<String> categories;
	private List<Object> categoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kaijiang_page);
		mViewPager = (ViewPager) findViewById(R.id.above_pager);
		mIndicator = (PageIndicator) findViewById(R.id.above_indicator);
		initViewPager();
	}

	@SuppressWarnings("unchecked")
	private void initViewPager() {
		mBasePageAdapter = new BasePageAdapter(KaiJiangMainActivity.this);
		// ViewPager raises limits below 1 to 1, so adjacent pages are still kept alive.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mBasePageAdapter);
		mIndicator.setViewPager(mViewPager);
		categories = new ArrayList<String>();
		categories.add("全国彩种");
		categories.add("高频彩");
		categories.add("地方彩种");
		// The map only bundles the titles and fragments so addFragment can take them. Titles and
		// fragments pair by index, so adding a category needs both lists extended together.
		Map<String, Object> result = new HashMap<String, Object>();
		categoryList = new ArrayList<Object>();
		QuanguoFragment quanguoFragment = new QuanguoFragment();

		categoryList.add(quanguoFragment);
		GaopinFragment gaopinFragment = new GaopinFragment();// 高频彩
		categoryList.add(gaopinFragment);
		DifangFragment difangFragment = new DifangFragment();// 地方彩
		categoryList.add(difangFragment);
		result.put("tabs", categories);
		result.put("list", categoryList);

		mBasePageAdapter.addFragment((List) result.get("tabs"),
				(List) result.get("list"));
		mViewPager.setVisibility(View.VISIBLE);
		// The adapter is refreshed before the indicator so the indicator reads the new page count
		// and titles.
		mBasePageAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
	}
}
