/*
 * Lists the prediction types for the lottery key passed as "lotteryKey" (sent by
 * CommunityRoomFragment.openPredictFragment), taken from the LotteryTypes singleton. onCreateView
 * reads the key, sets the title on the host MultiTabActivity and then builds the list, in that
 * order. The list is shown in a vertical XRecyclerView with dividers.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.CommunityTypeAdapter;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.LotteryType;
import com.pelmebex.core.domain.LotteryTypes;
import com.pelmebex.core.view.ListDividerDecoration;

import java.util.ArrayList;

import mango.common.navigation.MultiTabActivity;

public class CommunityTypeFragment extends FragmentBase {
    private String lotteryKey;

    /**
     * shuangseqiu and daletou keep only types whose key matches. fucai3d also drops id "5". Any
     * other key keeps every type except id "5", whatever its key, so "other" shows types of all
     * lotteries. lotteryKey must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private void initTypeList(View rootView) {
        ArrayList<LotteryType> typeList = new ArrayList();
        ArrayList<LotteryType> types = LotteryTypes.getInstance().types;
        switch (lotteryKey) {
            case "shuangseqiu":
            case "daletou":
                for (int i = 0; i < types.size(); i++) {
                    if (types.get(i).key.equals(lotteryKey)) {
                        typeList.add(types.get(i));
                    }
                }
                break;
            case "fucai3d":
                for (int i = 0; i < types.size(); i++) {
                    if (!types.get(i).id.equals("5") && types.get(i).key.equals(lotteryKey)) {
                        typeList.add(types.get(i));
                    }
                }
                break;
            default:
                for (int i = 0; i < types.size(); i++) {
                    if (!types.get(i).id.equals("5")) {
                        typeList.add(types.get(i));
                    }
                }
                break;
        }

        CommunityTypeAdapter adapter = new CommunityTypeAdapter(getActivity(), typeList);
        XRecyclerView mXrvTypeList = (XRecyclerView) rootView.findViewById(R.id.xrv_type_list);
        mXrvTypeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXrvTypeList.addItemDecoration
                (new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // The list is fixed once built: pull-to-refresh and load-more are both off.
        mXrvTypeList.setPullRefreshEnabled(false);
        mXrvTypeList.setLoadingMoreEnabled(false);
        mXrvTypeList.setLoadingMoreProgressStyle(-1);
        mXrvTypeList.setHomeStyle(true);
        mXrvTypeList.setAdapter(adapter);
    }

    private void setupTitle() {
        ((MultiTabActivity)getActivity()).setTitleVisible();
        ((MultiTabActivity)getActivity()).setTitleText("预测类型");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_type, container, false);
        // Must be read before initTypeList, which switches on it.
        lotteryKey = getArguments().getString("lotteryKey");
        setupTitle();
        initTypeList(view);
        return view;
    }
}
