/*
 * Shows the user's collected masters for one lottery, loaded in pages through MasterRankApi with
 * this fragment as the response listener, plus a 4-column grid of lottery keys taken from each
 * response for switching lotteries. onCreateView picks the lottery key from the arguments, then
 * the stored preference, then a default, builds the views and loads the first page. Paging uses
 * the static lastId cursor: 0 asks for the first page, and each success moves it to the rank of
 * the last loaded member. Pull-to-refresh, retry, grid selection and activity result code 1001 all
 * restart from cursor 0; load-more reuses the current cursor.
 */
package com.pelmebex.experimentalprediction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmebex.common.adapter.LotteryKeyGridAdapter;
import com.pelmebex.common.adapter.PredictionRecordAdapter;
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.model.MemberList;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.NewCommonLoadingDialog;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.StateViewController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectionFragment extends FragmentBase
        implements ResponseListener, View.OnClickListener {

    private String userId;
    /**
     * Shared with collectionAdapter; it is modified in place so the adapter always sees the loaded
     * members.
     */
    private List<MemberList.Member> collections;
    private LinearLayout titleBar;
    private PredictionRecordAdapter<MemberList.Member> collectionAdapter;
    /**
     * Shared with lotteryAdapter and replaced wholesale by each successful response.
     */
    private List<String> lotteryKeys;
    private LotteryKeyGridAdapter lotteryAdapter;
    private XRecyclerView gridView;
    private XRecyclerViewWithTips tipsView;
    private XRecyclerView recyclerView;
    private RelativeLayout gridContainer;
    private ImageView arrowIcon;
    private boolean isGridExpanded = false;
    private String lotteryKey;
    private CommonViewStatusLayout emptyView;
    private boolean isLoadingMore;
    private boolean isRefreshing = false;

    /**
     * Static, so a single cursor is shared by every instance of this fragment; onCreateView resets
     * it to 0 for that reason.
     */
    private static int lastId = 0;

    /**
     * Sends the current cursor; whether this call is a first page or a follow-up depends only on
     * lastId at call time.
     */
    private void requestCollections() {
        MasterRankApi.getInstance()
                     .loadFavsList(1, lastId, lotteryKey, userId, this);
    }

    @Override
    public boolean onError(int type, Object params, Object data) {
        hideProgressDialog2();
        if (this.isRefreshing) {
            recyclerView.refreshComplete();
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                tipsView.showTip(ErrorPageEnum.SERVER_ERROR,           "");
            } else {
                tipsView.showTip(ErrorPageEnum.WIFI_ERROR,           "");
            }
        }
        if (collections.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            emptyView.setOnClickToRetry(new StateViewController.RetryListener() {
                @Override
                public void onRetry() {
                    emptyView.showStatusAnimated("", true);
                    reloadCollections();
                }
            });
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                emptyView.showStatusWithFlag("", true);
            } else {
                emptyView.resetStatus();
            }
        }
        // Marks the list as having no more data so the load-more footer stops after a failure.
        updateLoadingState(false);
        return super.onError(type, params, data);
    }

    @Override
    public void onSuccess(int type, Object params, Object data) throws Exception {
        hideProgressDialog2();
        if (this.isRefreshing) {
            recyclerView.refreshComplete();
            tipsView.showTip(ErrorPageEnum.NONE,     "");
        }
        // Keys are always replaced, but members are cleared only for a first page (cursor 0), so
        // load-more pages are appended.
        lotteryKeys.clear();
        if (lastId == 0) {
            collections.clear();
        }
        MemberList memberList = ResponseParser.parseLotteryKeyInfo((JSONObject) params);
        collections.addAll(memberList.getMembers());
        lotteryKeys.addAll(memberList.getTags());
        lotteryAdapter.notifyDataSetChanged();
        collectionAdapter.notifyDataSetChanged();
        if (collections.size() <= 0) {
            tipsView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showStatus("暂时还没有收藏专家");
        } else {
            tipsView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // With fewer than 10 members in this page, loading more is stopped only once more than 7
        // are loaded; a full page always allows more. E.g. a first page of 5 keeps load-more open;
        // a later page of 3 after 8 gives 11 and stops it.
        if (memberList.getMembers().size() < 10) {
            if (collections.size() > 7) {
                updateLoadingState(false);
            } else {
                updateLoadingState(true);
            }
        } else {
            updateLoadingState(true);
        }
        // If no members are loaded, the cursor keeps its previous value.
        if (collections.size() > 0) {
            lastId = collections.get(collections.size() - 1).getRank();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_title) {
            if (lotteryKeys.size() > 0) {
                if (isGridExpanded) {
                    isGridExpanded = !isGridExpanded;
                    arrowIcon.setImageResource(R.drawable.icon_arrow_down);
                    gridContainer.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                } else {
                    isGridExpanded = !isGridExpanded;
                    gridContainer.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.icon_arrow_up);
                }
            }
        } else if (v.getId() == R.id.rl_grid_list) {
            isGridExpanded = !isGridExpanded;
            gridContainer.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.icon_arrow_down);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_mycollection_list, container, false);
        new NewCommonLoadingDialog(getActivity());
        userId = getArguments().getString("user_id");
        // Resets the shared static cursor, which another instance may have moved.
        lastId = 0;
        lotteryKey = getArguments().getString("lottery_key");
        // An explicit lottery key is stored for later visits; without one the stored key is used,
        // and "shuangseqiu" is the last fallback.
        if (TextUtils.isEmpty(lotteryKey)) {
            lotteryKey = PrefsHelper.getInstance().getString("mycollection_mLotterykey");
        } else {
            PrefsHelper.getInstance().putString("mycollection_mLotterykey", lotteryKey);
        }
        if (TextUtils.isEmpty(lotteryKey)) {
            lotteryKey = "shuangseqiu";
        }
        initViews(inflate);
        setupTitleBarWithText(inflate, "我的收藏-" + TrendUtil.getLotteryName(lotteryKey));
        reloadCollections();
        return inflate;
    }

    /**
     * Clears the refresh flag and the cursor, so the next response is treated as a first page
     * without refresh handling.
     */
    private void reloadCollections() {
        isRefreshing = false;
        lastId = 0;
        requestCollections();
    }

    /**
     * True ends the current load-more so another may follow; false marks the list as finished.
     */
    public void updateLoadingState(boolean canloadmore) {
        if (canloadmore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.setNoMore(true);
        }
    }

    /**
     * Lists are created before the adapters that wrap them, and listeners are attached only after
     * all views they use are found.
     */
    private void initViews(final View view) {
        collections = new ArrayList<MemberList.Member>();
        lotteryKeys = new ArrayList<String>();
        titleBar = view.findViewById(R.id.ll_title);
        collectionAdapter = new PredictionRecordAdapter<MemberList.Member>(getActivity(), collections,
                                          new BaseRecyclerAdapter
                                                  .OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The member's user id is passed as a string, with "我的收藏" as the page label.
                PredictionNavigator.openMasterDetail(MyCollectionFragment.this.getActivity(), lotteryKey,
                                   collections.get(position).getUser().getId() + "",              "",
                                   "",              "我的收藏");
            }
        });
        tipsView = view.findViewById(R.id.xrecycle_list);
        recyclerView = tipsView.getRecyclerView();
        arrowIcon = view.findViewById(R.id.iv_arrow);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHomeStyle(true);
        recyclerView.setAdapter(collectionAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Keeps lastId so the request continues after the last loaded member.
                isLoadingMore = true;
                isRefreshing = false;
                requestCollections();
            }

            @Override
            public void onRefresh() {
                // Cursor 0 makes onSuccess clear the old rows before adding the new page.
                isRefreshing = true;
                isLoadingMore = false;
                lastId = 0;
                requestCollections();
            }
        });
        gridView = view.findViewById(R.id.gird_list);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        gridView.setPullRefreshEnabled(false);
        gridView.setLoadingMoreEnabled(false);
        lotteryAdapter = new LotteryKeyGridAdapter(getActivity(), lotteryKeys, lotteryKey,
                                                     new ItemRecyclerAdapter
                                                             .OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        // Switching lottery collapses the grid, stores the new key in preferences,
                        // retitles the page, resets the list and reloads from the first page
                        // behind the progress dialog.
                        lastId = 0;
                        isGridExpanded = !isGridExpanded;
                        gridContainer.setVisibility(View.GONE);
                        arrowIcon
                                .setImageResource(R.drawable.icon_arrow_down);
                        lotteryKey = lotteryKeys.get(position);
                        PrefsHelper.getInstance().putString("mycollection_mLotterykey",
                                    lotteryKey);
                        setupTitleBarWithText(view,
                                              "我的收藏-" + TrendUtil.getLotteryName(lotteryKey));
                        recyclerView.reset();
                        showProgressDialog2();
                        reloadCollections();
                    }
                });
        gridView.setAdapter(lotteryAdapter);
        emptyView = view.findViewById(R.id.ll_empty);
        gridContainer = view.findViewById(R.id.rl_grid_list);
        titleBar.setOnClickListener(this);
        gridContainer.setOnClickListener(this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            lastId = 0;
            requestCollections();
        }
    }
}
