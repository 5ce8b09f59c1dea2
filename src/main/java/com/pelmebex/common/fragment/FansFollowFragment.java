/*
 * Lists either the fans or the followed users of one account, in a list with pull-to-refresh and
 * load-more. launch packs the three arguments that onCreateView reads back. UserListAdapter
 * receives the list views and status layout and does the loading itself. This fragment only
 * connects the list's refresh and load-more callbacks to it.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.live.UserListAdapter;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.view.ListDividerDecoration;
import mango.common.navigation.MultiTabActivity;

public class FansFollowFragment extends FragmentBase {

    /**
     * Replaced by the signed-in user's id when isMe is set.
     */
    private String userId = "";
    private boolean isMe = false;
    private boolean isFans = true;

    private UserListAdapter adapter;
    private CommonViewStatusLayout statusLayout;
    private XRecyclerViewWithTips listWithTips;
    private XRecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master, container, false);
        isFans = getArguments().getBoolean("ik_is_fans");
        userId = getArguments().getString("ik_userid");
        isMe = getArguments().getBoolean("ik_is_me");
        // For the user's own profile the passed id is ignored, and User.getCurrentUser() must
        // return a user here.
        if (isMe) userId = User.getCurrentUser().id;

        setupTitleBarWithText(view, true == isFans ? "粉丝" : "关注");

        statusLayout = (CommonViewStatusLayout) view.findViewById(R.id.view_status);

        listWithTips = (XRecyclerViewWithTips) view.findViewById(R.id.list);
        recyclerView = listWithTips.getRecyclerView();
        // The adapter gets the status layout and both list views, so it can update them while it
        // loads.
        adapter = new UserListAdapter(getActivity(), userId, isMe, isFans, listWithTips, statusLayout, recyclerView);

        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHomeStyle(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls refreshData(true) and load-more calls requestPage(false);
                // what each flag does is decided inside the adapter.
                adapter.refreshData(true);
            }

            @Override
            public void onLoadMore() {
                adapter.requestPage(false);
            }
        });

        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Starts this fragment in a MultiTabActivity. The bundle keys must match the ones onCreateView
     * reads.
     */
    public static void launch(Context context, boolean isFans, String userId, boolean isMe) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ik_is_fans", isFans);
        bundle.putString("ik_userid", userId);
        bundle.putBoolean("ik_is_me", isMe);
        MultiTabActivity.startFragment(context, FansFollowFragment.class, bundle);
    }
}
