/*
 * Shows the user's collected experts for one lottery key as a paged list, with a grid of keys for
 * switching between them. onCreateView restores the saved key, or "shuangseqiu" when none is
 * saved, builds the views and calls reload, which asks MasterRankApi for the first page. Replies
 * come back to onSuccess or onError because the fragment is the ResponseListener. onSuccess
 * appends members and replaces the key list, and each load-more request then continues from the
 * rank of the last member held. Pull-to-refresh, picking a key in the grid and returning from an
 * expert's detail screen all restart from offset 0.
 */
package com.pelmebex.common.fragment;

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

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.adapter.LotteryKeyGridAdapter;
import com.pelmebex.common.adapter.PredictionRecordAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.model.MemberList;
import com.pelmebex.common.widget.CommonViewStatusLayout;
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
import com.pelmebex.rank.ExpertsPredictionDetailsFragment;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class MyCollectionFragment extends FragmentBase implements ResponseListener, View.OnClickListener {

    private XRecyclerView recyclerView;
    private XRecyclerView gridRecyclerView;
    private List<MemberList.Member> items;
    private PredictionRecordAdapter adapter;
    private LotteryKeyGridAdapter lotteryAdapter;
    private XRecyclerViewWithTips tipsList;
    /**
     * Static, so one value is shared by every instance of this fragment. Zero means "first page";
     * after a reply it holds the rank of the last loaded member, not a page number.
     */
    private static int pageOffset;
    private LinearLayout titleLayout;
    private ImageView arrowView;
    private RelativeLayout filterLayout;
    private String lotteryKey;
    private List<String> lotteryKeys;
    private boolean loadingMore;
    /**
     * Tracks whether the key grid panel is open; every handler flips it rather than setting a
     * fixed value, so it must stay in step with the panel's visibility.
     */
    private boolean filterExpanded = false;
    private CommonViewStatusLayout statusLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycollection_list, container, false);
        // Reset here because the static offset may still hold the last position from an earlier
        // instance.
        pageOffset = 0;
        // Restores the key written to preferences when the user picks one in the grid, so the last
        // choice survives leaving the screen.
        lotteryKey = PrefsHelper.getInstance().getString("mycollection_mLotterykey");
        if (TextUtils.isEmpty(lotteryKey)) {
            lotteryKey = "shuangseqiu";
        }
        initViews(view);
        setupTitleBarWithText(view, "" + mapLotteryKey(lotteryKey));
        reload();
        return view;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by the item click that opens expert details, so returning
        // from that screen reloads the list from the first page.
        if (requestCode == 1001) {
            pageOffset=0;
            requestCollectedMasters();
        }
    }

    /**
     * Sends the current offset and key; the reply is delivered to onSuccess or onError of this
     * fragment.
     */
    private void requestCollectedMasters() {
        MasterRankApi.getInstance().loadCollectedMasters(1, pageOffset, lotteryKey, this);
    }

    /**
     * True only while a pull-to-refresh is in progress; onSuccess uses it to end the refresh
     * animation and clear the tip.
     */
    private boolean refreshing = false;

    private void reload() {
        refreshing = false;
        pageOffset = 0;
        requestCollectedMasters();
    }

    /**
     * Ends any refresh and shows a server-error tip when the network is up, or a network tip when
     * it is down. With no members loaded, it swaps the list for the status layout with a retry
     * that calls reload. Load-more is turned off on every error and is turned back on only by a
     * later successful reply.
     */
    @Override
    public boolean onError(int requestCode, Object responseBody, Object errorMsg) {
        hideProgressDialog2();
        recyclerView.refreshComplete();
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            tipsList.showTip(ErrorPageEnum.SERVER_ERROR, "");
        } else {
            tipsList.showTip(ErrorPageEnum.WIFI_ERROR, "");
        }
        // An empty list has nothing to keep on screen, so the status layout replaces the list
        // instead of a tip above old data.
        if (items.size() <= 0) {
            statusLayout.setVisibility(View.VISIBLE);
            tipsList.setVisibility(View.GONE);
            statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                @Override
                public void onRetry() {
                    statusLayout.showStatusAnimated("", true);
                    reload();
                }
            });
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                statusLayout.showStatusWithFlag("", true);
            } else {
                statusLayout.resetStatus();
            }
        }
        setLoadMoreEnabled(false);
        return super.onError(requestCode, responseBody, errorMsg);
    }


    @Override
    public void onSuccess(int requestCode, Object result, Object extraData) throws Exception {
        hideProgressDialog2();
        // A refresh reply also clears any error tip left by an earlier failure.
        if (refreshing) {
            recyclerView.refreshComplete();
            tipsList.showTip(ErrorPageEnum.NONE, "");
        }
        // The key list is replaced on every reply, so the grid always shows the tags of the latest
        // response.
        lotteryKeys.clear();
        // Offset 0 marks a fresh load, so old members are dropped; any other offset appends the
        // page to what is already shown.
        if (pageOffset == 0) {
            items.clear();
        }
        // The result is cast to JSONObject, so the request must deliver a JSON object body.
        MemberList memberList = ResponseParser.parseLotteryKeyInfo((JSONObject) result);
        items.addAll(memberList.getMembers());
        lotteryKeys.addAll(memberList.getTags());
        lotteryAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        if (items.size() <= 0) {
            tipsList.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            // Shown when the reply leaves no members at all, including a fresh load that returns
            // an empty page.
            statusLayout.showStatus("您暂时还没有收藏专家");
        } else {
            tipsList.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
        // A page of 10 or more members keeps load-more on. A shorter page turns it off only when
        // more than 7 members are held in total. For example, a first page of 5 gives 5, which is
        // not above 7, so load-more stays on; a page of 3 after 10 gives 13, so it goes off.
        if (memberList.getMembers().size() < 10) {
            if (items.size() > 7) {
                setLoadMoreEnabled(false);
            } else {
                setLoadMoreEnabled(true);
            }
        } else {
            setLoadMoreEnabled(true);
        }
        if (items.size() > 0) {
            // The next load-more request sends this rank; for example, a last member of rank 20
            // makes the next request use offset 20. An empty list leaves the offset unchanged.
            pageOffset = items.get(items.size() - 1).getRank();
        }
    }

    public void setLoadMoreEnabled(boolean isEnabled) {
        if (isEnabled) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }

    }

    /**
     * Creates the two lists that the adapters hold by reference, so later clear and addAll calls
     * show up after notifyDataSetChanged. This must run before reload, because the reply handlers
     * use these fields.
     */
    private void initViews(final View contentView) {
        items = new ArrayList<>();
        lotteryKeys = new ArrayList<>();
        titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_title);
        adapter = new PredictionRecordAdapter<>(getActivity(), items, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Bundle args = new Bundle();
                // The master id and current key go to the detail screen; request code 1001 matches
                // the check in handleActivityResult.
                args.putString("master_id", "" + items.get(position).getUser().getId());
                args.putString("lottery_key", lotteryKey);
                args.putString("reason", "");
                MultiTabActivity.startFragmentForResult(getActivity(), 1001, ExpertsPredictionDetailsFragment.class, args);

            }
        });
        tipsList = (XRecyclerViewWithTips) contentView.findViewById(R.id.xrecycle_list);
        recyclerView = tipsList.getRecyclerView();
        arrowView = (ImageView) contentView.findViewById(R.id.iv_arrow);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHomeStyle(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The offset is left as is, so the request continues after the last loaded rank.
                loadingMore = true;
                refreshing = false;
                requestCollectedMasters();
            }

            @Override
            public void onRefresh() {
                refreshing = true;
                loadingMore = false;
                // The offset is zeroed so that onSuccess clears the list before adding the fresh
                // first page.
                pageOffset = 0;
                requestCollectedMasters();
            }
        });

        gridRecyclerView = (XRecyclerView) contentView.findViewById(R.id.gird_list);
        // A fixed 4-column grid with no pull or paging; its content comes only from the tags in
        // each reply.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        gridRecyclerView.setPullRefreshEnabled(false);
        gridRecyclerView.setLoadingMoreEnabled(false);
        lotteryAdapter = new LotteryKeyGridAdapter(getActivity(), lotteryKeys, lotteryKey,
                new ItemRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Choosing a key collapses the panel, saves the key to preferences,
                        // retitles the screen and reloads from offset 0. The key is read before
                        // reload, which later clears lotteryKeys in onSuccess.
                        pageOffset = 0;
                        // The panel is open whenever a grid item can be tapped, so flipping the
                        // flag sets it back to closed.
                        filterExpanded = !filterExpanded;
                        filterLayout.setVisibility(View.GONE);
                        arrowView.setImageResource(R.drawable.icon_arrow_down);
                        lotteryKey = lotteryKeys.get(position);
                        PrefsHelper.getInstance().putString("mycollection_mLotterykey", lotteryKey);
                        setupTitleBarWithText(contentView, "" + mapLotteryKey(lotteryKey));
                        recyclerView.reset();
                        showProgressDialog2();
                        reload();
                    }
                });
        gridRecyclerView.setAdapter(lotteryAdapter);
        statusLayout = (CommonViewStatusLayout) contentView.findViewById(R.id.ll_empty);
        filterLayout = (RelativeLayout) contentView.findViewById(R.id.rl_grid_list);
        titleLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The title only toggles the panel when keys exist, so the grid never opens empty before
        // the first reply.
        if (v.getId() == R.id.ll_title) {
            if (lotteryKeys.size() > 0) {
                if (filterExpanded) {
                    filterExpanded = !filterExpanded;
                    arrowView.setImageResource(R.drawable.icon_arrow_down);
                    filterLayout.setVisibility(View.GONE);
                    gridRecyclerView.setVisibility(View.GONE);
                } else {
                    filterExpanded = !filterExpanded;
                    filterLayout.setVisibility(View.VISIBLE);
                    gridRecyclerView.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.icon_arrow_up);
                }
            }
        } else if (v.getId() == R.id.rl_grid_list) {
            filterExpanded = !filterExpanded;
            filterLayout.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.icon_arrow_down);
        }
    }

    /**
     * Uses equals on the argument, so a null key would throw; any key not listed yields an empty
     * string.
     */
    public String mapLotteryKey(String lotteryKey) {
        String lotteryString = "";
        if (lotteryKey.equals("shuangseqiu")) {
            lotteryString = "";
        } else if (lotteryKey.equals("daletou")) {
            lotteryString = "";
        } else if (lotteryKey.equals("")) {
            lotteryString = "";
        } else if (lotteryKey.equals("pailie3")) {
            lotteryString = "";
        } else if (lotteryKey.equals("qilecai")) {
            lotteryString = "";
        }
        return lotteryString;

    }
}
