/*
 * Lists the shopkeepers passed as a serializable list under "data" in a vertical RecyclerView
 * using QualityRecommendAdapter. The back button finishes the activity.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmebex.common.adapter.QualityRecommendAdapter;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.ShopInfoList;

import java.util.ArrayList;

public class QualityShopKeeperRecommendTicketIssueFragment extends FragmentBase implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quality_shopkeeper_recommend_ticket_issue, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ImageView backBtn = (ImageView) view.findViewById(R.id.backBtn);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        backBtn.setOnClickListener(this);
        // The "data" argument is required, because size() is called on it without a null check.
        ArrayList<ShopInfoList.ShopInfo> data = (ArrayList<ShopInfoList.ShopInfo>) getArguments().getSerializable("data");
        // An empty list leaves the RecyclerView with no adapter, so nothing is shown.
        if (data.size() > 0) {
            // 末尾追加一个空项
            ShopInfoList.ShopInfo first = new ShopInfoList.ShopInfo();
            // The entries are copied into a new list so that the blank trailing entry is not added
            // to the argument's list; 3 shopkeepers give 4 items, the last with default fields.
            ArrayList<ShopInfoList.ShopInfo> items = new ArrayList<>(data);
            items.add(first);
            recyclerView.setAdapter(new QualityRecommendAdapter(getContext(), items));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            getActivity().finish();
        }
    }
}
