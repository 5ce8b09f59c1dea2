/*
 * Feeds a FragmentPagerAdapter from two parallel lists that addFragment extends together. The page
 * count comes from the fragment list, and each title is looked up at the same position as its
 * fragment.
 */
package com.pelmebex.doubleball.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of tab fragments with their titles, in the order they were added.
 */
public class BasePageAdapter extends FragmentPagerAdapter {
	private List<String> mTitles = new ArrayList<String>();
	private List<Object> mFragments = new ArrayList<Object>();

	public BasePageAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	/**
	 * Appends both lists as given, so they must stay equal in length; a position past the last
	 * title makes getPageTitle throw IndexOutOfBoundsException.
	 */
	public void addFragment(List<String> titles, List<Object> fragments) {
		mTitles.addAll(titles);
		mFragments.addAll(fragments);
	}

	@Override
	public Fragment getItem(int position) {
		// The list holds Object, so any element that is not a Fragment fails here with
		// ClassCastException.
		return (Fragment) mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
