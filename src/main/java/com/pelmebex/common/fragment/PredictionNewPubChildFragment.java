/*
 * Shows a paged list of recent expert publications for one lottery key and one type, fetched from
 * MasterRankApi with this fragment as the response listener. onCreateView reads the arguments,
 * wires up the list and sends the first request. Pull-to-refresh and load-more both go through
 * requestData. Responses come back through onSuccess or onError, which update items, the cursor
 * and the status views. The refreshing and loadingMore flags are set by the list's listener and
 * decide which responses are kept and which tips appear. A first-page response also passes the
 * current issue to the callback, if one was set.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.domain.PublishInfo;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PredictionNewPubChildFragment extends Fragment implements ResponseListener{
    private String type;
    private ArrayList<PublishInfo> items = new ArrayList<>();
    private String lotteryKey;
    /**
     * Id of the last loaded item, sent as the paging cursor; 0 asks for the first page.
     */
    private int cursor = 0;
    private EventCallback callback;
    private int pageSize = 20;
    private NewPubChildAdapter adapter;
    /**
     * refreshing is true only during a pull-to-refresh. loadingMore is true from a load-more
     * request until a response is accepted.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private CommonViewStatusLayout statusLayout;
    private XRecyclerViewWithTips tipsList;
    private XRecyclerView recyclerView;

    /**
     * Acts only during a pull-to-refresh. It ends the refresh animation, then clears the tip on
     * success. On failure it shows a network tip when no network is available, and a server-error
     * tip otherwise.
     */
    private void showStatus(boolean success){
        if(refreshing){
            recyclerView.refreshComplete();
            if (success) {
                tipsList.showTip(ErrorPageEnum.NONE, "");
            } else {
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    tipsList.showTip(ErrorPageEnum.WIFI_ERROR, "");
                } else {
                    tipsList.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }
        }
    }

    private void requestData(){
        // The full-page loading status appears only for a first-page load that is not a
        // pull-to-refresh, because the refresh header already shows progress.
        if(cursor == 0 && !refreshing)
            statusLayout.showStatusAnimated("", true);
        // The request code is 0 for the first page and 1 for later pages, and onSuccess uses it to
        // decide whether to clear the list. For example, after a first page whose last item has id
        // 120, the next call sends code 1 with cursor 120.
        MasterRankApi.getInstance().requestNewPublish(cursor == 0 ? 0 : 1, this, lotteryKey, type, cursor, pageSize);
    }

    private void readArguments(){
        lotteryKey = getArguments().getString("lotterykey");
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prediction_newpub_layout, container, false);

        tipsList = (XRecyclerViewWithTips) view.findViewById(R.id.xrecycle_list);
        statusLayout = (CommonViewStatusLayout) view.findViewById(R.id.empty_view);
        recyclerView = tipsList.getRecyclerView();
        // Arguments must be read before requestData, which sends lotteryKey and type.
        readArguments();
        setupList(recyclerView);
        requestData();
        return view;
    }

    @Override
    public boolean onError(int reqCode, Object o1, Object o2) {
        // Both list animations are stopped, because an error can follow either a refresh or a
        // load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        showStatus(false);
        updateEmptyView(false);
        return false;
    }

    @Override
    public void onSuccess(int reqCode, Object o1, Object o2) throws Exception {
        // A later-page response is dropped unless a load-more is still pending. A pull-to-refresh
        // clears loadingMore, so a page that arrives after the refresh began is not appended to
        // the fresh list.
        if (reqCode != 0 && !loadingMore)
            return;
        loadingMore = false;
        recyclerView.refreshComplete();
        // A request code of 0 marks a first-page response. Only then are old rows dropped and the
        // issue forwarded, so the header subtitle comes from first pages only.
        if (reqCode == 0) {
            items.clear();
            String issue = PublishInfo.parseIssue((JSONObject) o1);
            if(!TextUtils.isEmpty(issue) && callback != null)
                callback.dispatchEvent(0, issue);
        }

        ArrayList<PublishInfo> filterList = PublishInfo.parseList((JSONObject) o1);
        items.addAll(filterList);
        // An empty page marks the end of the list so that no further load-more is triggered; the
        // cursor then stays where it was.
        if(filterList.size() > 0) {
            // the next page starts after the last loaded item
            cursor = filterList.get(filterList.size() - 1).id;
            recyclerView.loadMoreComplete();
        }else
            recyclerView.setNoMore(true);

        adapter.notifyDataSetChanged();

        showStatus(true);
        updateEmptyView(true);
    }

    /**
     * Changes anything only when the list is empty, swapping the list for the status layout. After
     * a success (show true) it shows the empty status. After an error it installs a retry that
     * requests again from the current cursor, then shows a flagged status if the network is up or
     * resets the status otherwise.
     */
    private void updateEmptyView(boolean show){
        if (items.size() <= 0) {
            tipsList.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (show) {
                statusLayout.showStatus("");
            } else {
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        refreshing = false;
                        requestData();
                    }
                });
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    statusLayout.showStatusWithFlag("", true);
                } else {
                    statusLayout.resetStatus();
                }
            }

        } else {
            tipsList.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }

    public static PredictionNewPubChildFragment newInstance(String type, String lotteryKey){
        PredictionNewPubChildFragment fragment = new PredictionNewPubChildFragment();
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("lotterykey", lotteryKey);
        fragment.setArguments(b);
        return fragment;
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    private void setupList(XRecyclerView recyclerView){
        adapter = new NewPubChildAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the cursor, so the next page continues after the last loaded id.
                refreshing = false;
                loadingMore = true;
                requestData();
            }

            @Override
            public void onRefresh() {
                refreshing = true;
                loadingMore = false;
                // Refresh starts over from cursor 0, so its response carries code 0 and replaces
                // the current rows.
                cursor = 0;
                recyclerView.reset();
                requestData();
            }
        });
    }

    class NewPubChildAdapter extends ItemRecyclerAdapter<PublishInfo> {

        NewPubChildAdapter(Context context, List<PublishInfo> items) {
            super(context, items);
        }

        @Override
        public int getLayoutRes(int i) {
            return R.layout.prediction_newpub_child_item;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, PublishInfo info) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
            // Only the first row gets a 5dp top margin. Other rows are set to 0 explicitly because
            // holders are reused across positions.
            lp.topMargin = position == 0 ? CommonUtils.dpToPx(getActivity(), 5.0F) : 0;
            holder.getRootView().setLayoutParams(lp);

            final UserInfo user = info.user;
            holder.setVisibleOrGone(R.id.hiv_prechild_header, user != null);
            // With no user, the title, paid flag and click handler are cleared so that a reused
            // holder does not keep another row's values.
            if (user == null) {
                holder.setText(R.id.tv_prechild_title, "");
                holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, false);
                holder.setOnClickListener(R.id.group, null);
            }
            if (user != null) {
                ((HeadPortraitView)holder.findView(R.id.hiv_prechild_header)).loadImage(user.getIcon(), false);
                holder.setText(R.id.tv_prechild_title, user.getName());
                // The paid flag depends only on this fragment's type, not on the item.
                holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, type.equals("paid"));
                holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openExpertDetail(getActivity(), lotteryKey, user.getId(), "");
                    }
                });
            }

            holder.setText(R.id.tv_prechild_look, DateUtils.formatRelativeTimeWithDays(info.createTime));
            holder.setText(R.id.tv_predictionnuewpub_count, info.viewCount + "");
            holder.setText(R.id.tv_predictionnuewpub_look, "查看数");
        }
    }
}
