package com.pelmebex.doubleball.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.doubleball.R;

/**
 * 玩法介绍: how double-ball is played and what each prize grade needs.
 */
public class SSQDescFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ssq_desc, null);
	}
}
