/*
 * Shows a grid of lottery names that all use one shared icon, and opens a trend chart for
 * whichever one is tapped. Tapping a cell starts TrendFeatureFragment through MultiTabActivity and
 * passes the matching key as the "lottery_key" argument. The names array and the keys array are
 * matched by index.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelmebex.common.adapter.TrendAdapter;
import com.pelmebex.common.model.CodeLabel;
import com.pelmebex.common.trendv2.TrendFeatureFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class TrendListFragment extends FragmentBase {
	private TrendAdapter adapter;

	/**
	 * Holds a single icon, and every grid cell uses icons[0], so adding entries here changes
	 * nothing unless the loop index changes too.
	 */
	private int[] icons = { R.drawable.ic_lottery_default };
	/**
	 * names and keys are parallel arrays: grid position i shows names[i] and opens keys[i], so
	 * both must keep the same length and order.
	 */
	private String[] names = { "双色球", "大乐透", "福彩3D", "七乐彩", "排列三", "排列五", "七星彩", "华东福彩15选5", "东方6+1" };
	private String[] keys = { "shuangseqiu", "daletou", "fucai3d", "qilecai", "pailie3", "pailie5", "n7xingcai", "huadong_fucai15x5", "huadong_dongfang6jia1" };

	private GridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_trend_list, container, false);
		setupTitleBarWithText(root, "彩票走势图");

		// Builds one CodeLabel per name in array order, so each adapter position equals its index
		// into names and keys.
		List<CodeLabel> data = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			data.add(new CodeLabel(icons[0], names[i]));
		}
		adapter = new TrendAdapter(getActivity(), data);
		gridView = root.findViewById(R.id.trend_list_gridView);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes keys directly; if keys were shorter than names, clicking a
				// trailing cell would throw ArrayIndexOutOfBoundsException.
				MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(TrendFeatureFragment.class).putStringArg("lottery_key", keys[position]));
			}
		});

		return root;
	}

}
