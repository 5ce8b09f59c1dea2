/*
 * Hosts two child fragments, a send-location screen and a search screen, in R.id.content and swaps
 * between them with the title bar button. Both children get the same curloc and locationBean
 * arguments. initFragments reuses children found by tag after recreation, adds the send screen
 * when it is absent and creates the search screen without adding it; switchFragment adds that
 * screen on first use and afterwards only hides and shows. currentFragment tracks the visible
 * child and decides what the button does next.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.model.LocationBean;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;

public class LocationFragment extends FragmentBase {
	/**
	 * fragmentManager管理fragment
	 */
	private FragmentManager fragmentManager;
	/**
	 * 当前显示的fragment
	 */
	private Fragment currentFragment;
	/**
	 * 发送地图Fragment
	 */
	private SendLocationFragment sendFragment;
	/**
	 * 搜索地图Fragment
	 */
	private SearchLocationFragment searchFragment;
	/**
	 * 当前地址
	 */
	private LocationBean currentLocation;
	/**
	 * 传进来地址
	 */
	private LocationBean targetLocation;
	/**
	 * 右边的按钮
	 */
	private TextView setButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.location_mainfragment, container, false);
		setupTitleBarWithText(rootView, "我在这里");
		initFragments();
		bindSetButton(rootView);
		return rootView;
	}

	private void bindSetButton(View rootView) {
		setButton = (TextView) rootView.findViewById(R.id.set_btn);
		setButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSearchMode();
			}
		});

	}

	/**
	 * Looks up the children by tag first, so a recreated fragment does not add duplicates. The
	 * search fragment is only added later, by switchFragment.
	 */
	private void initFragments() {
		currentLocation = getArguments().getParcelable("curloc");
		targetLocation = getArguments().getParcelable("locationBean");
		fragmentManager = this.getChildFragmentManager();
		Bundle b = new Bundle();
		b.putParcelable("curloc", currentLocation);
		b.putParcelable("locationBean", targetLocation);
		sendFragment = (SendLocationFragment) fragmentManager.findFragmentByTag("send");
		searchFragment = (SearchLocationFragment) fragmentManager.findFragmentByTag("search");
		if (searchFragment == null) {
			searchFragment = new SearchLocationFragment();
			searchFragment.setArguments(b);
		}
		// After recreation the send screen is treated as current, and the search screen is hidden
		// if it had been added.
		currentFragment = sendFragment;
		if (sendFragment == null) {
			currentFragment = sendFragment = new SendLocationFragment();
			sendFragment.setArguments(b);
			fragmentManager.beginTransaction().add(R.id.content, sendFragment, "send").commit();
		} else if (searchFragment.isAdded()) {
			fragmentManager.beginTransaction().hide(searchFragment).show(sendFragment).commit();
		}
	}

	/**
	 * Flips between the two children and sets the button label to the action it will perform next.
	 * The keyboard is hidden when leaving search.
	 */
	private void toggleSearchMode() {
		if (currentFragment == searchFragment) {
			switchFragment(searchFragment, sendFragment);
			setButton.setText("搜索");
			searchFragment.hideKeyboard();
		} else if (currentFragment == sendFragment) {
			switchFragment(sendFragment, searchFragment);
			setButton.setText("取消");
		}

	}

	/**
	 * Does nothing when to is already current. The tags match the ones initFragments looks up, so
	 * a later recreation finds both children.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (currentFragment != to) {
			currentFragment = to;
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.content, to, to == sendFragment ? "send" : "search").commit(); // 隐藏当前的fragment，add下一个
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
}
