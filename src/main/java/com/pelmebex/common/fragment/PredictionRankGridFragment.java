/*
 * Shows a two-column, pull-to-refresh grid of prediction rank groups for one lottery key and rank
 * type, both taken from the fragment arguments. On creation it builds the views, fills the grid
 * from a cached JSON response stored under a key made from the lottery key and type, and then
 * requests fresh data from MasterRankApi with the fragment itself as the response listener. A
 * successful response refills dataList, which backs the adapter, and overwrites the cache. Both
 * success and failure then pass through showErrorState and updateEmptyState, which choose between
 * the list, a refresh tip and the status layout. The isRefreshing flag separates pull-to-refresh
 * loads from initial or retry loads.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.RankItem;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionRankGridFragment extends FragmentBase implements View.OnClickListener,ResponseListener{

    private XRecyclerViewWithTips listContainer;
    private CommonViewStatusLayout statusLayout;
    private XRecyclerView recyclerView;
    private String lotteryKey;
    private int lotteryType;
    private String cacheKey;
    private  RankGridAdapter adapter;
    /**
     * The adapter is built on this list instance, and parseData clears and refills it in place
     * before notifying the adapter, so the list object is never replaced.
     */
    private ArrayList<RankItem> dataList =  new ArrayList<>();

    /**
     * The order matters: readArguments sets lotteryKey and lotteryType, which initViews uses for
     * the titles and the cache key, and initViews creates statusLayout, which loadData uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.predictionrankgrid_layout, container, false);
        readArguments();
        initViews(view);
        loadData();
        return view;
    }

    /**
     * Passes false to both state methods: during a pull refresh the tip shows a network or server
     * error, and when no items are held (for example, nothing was cached) the status layout offers
     * a retry. The result comes from the base class.
     */
    @Override
    public boolean onError(int requestId, Object response, Object cache) {
        showErrorState(false);
        updateEmptyState(false);
        return super.onError(requestId, response, cache);
    }

    /**
     * The response must be a JSONObject; if the cast throws, the cache write and the state updates
     * below do not run.
     */
    @Override
    public void onSuccess(int requestId, Object response, Object cache) throws Exception {
        JSONObject data = (JSONObject) response;
        parseData(data);
        // The raw response text is stored so that the next initViews can show it before the
        // network answers.
        CacheUtil.putCacheString(getActivity(), this.cacheKey, response.toString());
        showErrorState(true);
        updateEmptyState(true);
    }

    /**
     * The list is always cleared first. A null or empty parse leaves it empty, and
     * notifyDataSetChanged is called only when items were added.
     */
    private void parseData(JSONObject data){
        dataList.clear();
        ArrayList<RankItem> items = RankItem.parse(data);
        if (items != null && items.size() > 0) {
            dataList.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set to true only by the pull-to-refresh listener and set back to false only by the retry
     * listener. It starts false, so the first load shows the animated loading status.
     */
    private boolean isRefreshing = false;

    /**
     * Sets the headers and click targets, attaches a two-column grid with pull refresh but no
     * load-more, and then shows any cached response at once.
     */
    private void initViews(View view) {
        // Type 0 gets the "current ranking" title and type 1 gets the "longest winning streak"
        // title; any other type leaves the layout's header text unchanged.
        if (lotteryType == 0) {
            CommonUtils.setTextById(view, R.id.page_header_title, "当前排行");
        } else if (lotteryType == 1) {
            CommonUtils.setTextById(view, R.id.page_header_title, "最大连中");
        }
        CommonUtils.setTextById(view, R.id.page_header_title_dou_sub, TrendUtil.getLotteryName(lotteryKey));
        CommonUtils.setTextById(view, R.id.introduction, "说明");
        CommonUtils.setClickListenerForIds(view, this, new int[]{R.id.back_btn, R.id.introduction});
        listContainer = (XRecyclerViewWithTips) view.findViewById(R.id.xrecycle_list);
        statusLayout = (CommonViewStatusLayout) view.findViewById(R.id.empty_view);
        recyclerView = listContainer.getRecyclerView();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);
        // Only onRefresh does work; onLoadMore stays empty because load-more is disabled above.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new RankGridAdapter(getActivity(), dataList);
        recyclerView.setAdapter(adapter);
        // The key joins the prefix, lottery key and type, so key "abc" with type 1 gives
        // "predictionrankgrid_cache_keyabc1", and each key/type pair keeps its own cache.
        cacheKey = "predictionrankgrid_cache_key" + lotteryKey + lotteryType;
       String data = CacheUtil.getCacheString(getActivity(), cacheKey);
        // Cached text that is not valid JSON is printed and ignored, which leaves the grid empty
        // until the network answers.
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                parseData(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With items held, the list is shown and the status layout is hidden. With none, a success
     * shows an empty status. A failure installs a retry listener and then shows the flagged status
     * when the network is up, or resets the status when it is down.
     */
    private void updateEmptyState(boolean isSuccess) {
        if(dataList.size()<=0){
            listContainer.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if(isSuccess){
                statusLayout.showStatus("");
            }else {
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Clearing the flag makes the retried loadData show the animated loading
                        // status instead of treating the retry as a pull refresh.
                        isRefreshing=false;
                        loadData();
                    }
                });
                if(CommonUtils.isNetworkAvailable(getContext())){
                    statusLayout.showStatusWithFlag("", true);
                }else{
                    statusLayout.resetStatus();
                }
            }
        }else {
            listContainer.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only for pull-to-refresh loads. It ends the refresh animation and sets the list tip to
     * NONE on success, to WIFI_ERROR when there is no network, and to SERVER_ERROR otherwise.
     */
    private void showErrorState(boolean isSuccess) {
        if (isRefreshing) {
            recyclerView.refreshComplete();
            if (isSuccess) {
                //成功设为正常
                listContainer.showTip(ErrorPageEnum.NONE,"");
            } else {
                if(!CommonUtils.isNetworkAvailable(getActivity())){
                    listContainer.showTip(ErrorPageEnum.WIFI_ERROR, "");
                }else{
                    listContainer.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }
        }
    }
    /**
     * getArguments must be non-null. A missing "type" reads as 0 by Bundle's default, which
     * selects the current-ranking title.
     */
    private void readArguments(){
        lotteryKey=getArguments().getString("lotterykey");
        lotteryType=getArguments().getInt("type");
    }

    /**
     * Pull refreshes leave the status layout alone, while initial and retry loads show its loading
     * animation. Request id 0 is passed, and neither callback checks the id.
     */
    private void loadData() {
        if(!isRefreshing){
            statusLayout.showStatusAnimated("", true);
        }
        MasterRankApi.getInstance().loadRankIndex(0, this, lotteryKey, lotteryType);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            getActivity().finish();
        } else if (id == R.id.introduction) {
            // The introduction page receives the current lottery key as its lottery_key query
            // parameter.
            String url = "/html/rank_plain?lottery_key=" + lotteryKey;
            CommonUtils.openWebPage(getActivity(), url);
        }
    }

    /**
     * The detail screen gets the lottery key, the group's predictId, a subtitle of the form
     * "<lottery name>-<group title>" and the current rank type as rank_type.
     */
    private void openDetail(RankItem item){
        FragmentSpec spec = new FragmentSpec(PredictionRankGridDetailFragment.class);
        spec.putStringArg("lottery_key",lotteryKey);
        spec.putStringArg("predict_id",item.predictId);
        spec.putStringArg("sub_title",TrendUtil.getLotteryName(lotteryKey)+"-"+ item.title);
        spec.putIntArg("rank_type",lotteryType);
        MultiTabActivity.startFragmentSpec(getActivity(), spec);
    }


    /**
     * It is an inner class so that bindItem can reach openDetail and getActivity on the enclosing
     * fragment.
     */
    class RankGridAdapter extends ItemRecyclerAdapter<RankItem> {

        RankGridAdapter(Context context, List<RankItem> list) {
            super(context, list);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.prediction_rankgrid_item_layout;
        }

        /**
         * Each bind installs a new click listener that captures this position's item, so a
         * recycled holder opens the item it currently shows.
         */
        @Override
        public void bindItem(BaseViewHolder holder, int position, final RankItem item) {
            holder.findView(R.id.pre_rankgrid_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(item);
                }
            });
            holder.setText(R.id.category_name, item.title);
            // Rows added by an earlier bind of a recycled holder are removed first; without this,
            // the rows would pile up.
            holder.clearChildren(R.id.container);
            NetworkImageView imageView = (NetworkImageView) holder.findView(R.id.category_ball);
            imageView.setImageUrl(item.iconUrl, com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
            // Each entry becomes one row. Entries with a null user are skipped, so a group with 5
            // entries and 1 null user shows 4 rows.
            for (int i=0;i<item.items.size();i++) {
                RankItem.Entry entry = item.items.get(i);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // The row is inflated without a parent; addChildView below attaches it to the
                // container.
                View chidView = inflater.inflate(R.layout.prerank_sub_layout, null, false);
                UserInfo user = entry.user;
                if (user != null) {
                    // Names are trimmed and cut to their first 4 characters, so "  Alexander "
                    // becomes "Alex".
                    String name = user.getName().trim();
                    if (name.length() > 4) {
                        name = name.substring(0, 4);
                    }
                    CommonUtils.setTextById(chidView, R.id.name, name);
                    CommonUtils.setTextById(chidView, R.id.result, entry.result);
                    CommonUtils.setTextById(chidView, R.id.hit, entry.hit);
                    holder.addChildView(R.id.container, chidView);
                }
            }
        }
    }
}
