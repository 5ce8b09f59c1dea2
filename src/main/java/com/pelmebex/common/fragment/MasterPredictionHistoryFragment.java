/*
 * Shows one lottery's past-prediction list by inflating a ListView, attaching a
 * MasterHistoryAdapter built with this fragment, and then giving the adapter the lottery code from
 * the arguments.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;

/**
 * The master's own past predictions of one lottery (WebActionHandler "master-prediction-history"):
 * the issues paged by MasterHistoryAdapter. The "lotterykey" argument is the lottery code.
 */
public class MasterPredictionHistoryFragment extends FragmentBase implements ResponseListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_master_prediction_history, container, false);
        setupTitleBarWithText(rootView, "历史预测");
        MasterHistoryAdapter adapter = new MasterHistoryAdapter(this);
        ((ListView) rootView.findViewById(R.id.list)).setAdapter(adapter);
        // Requires an argument Bundle holding "lotterykey", because getArguments() is used without
        // a null check. The code is handed over only after the adapter is attached to the list.
        adapter.setLotteryCode(getArguments().getString("lotterykey"));
        return rootView;
    }

    @Override
    public void onSuccess(int requestCode, Object result, Object extra) {
    }
}
