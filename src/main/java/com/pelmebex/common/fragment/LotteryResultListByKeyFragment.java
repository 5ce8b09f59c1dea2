/*
 * Shows the draw history of one lottery, chosen by the "klk11c" argument, as a paged RecyclerView
 * with pull-to-refresh, load-more, and attention and trend buttons in the header. onCreateView
 * wires the list and calls resetState, which makes the inner adapter request a page through
 * MasterRankApi with this fragment as listener. onSuccess and onError then move the page cursor,
 * add rows through addResults, and update the refresh tip and empty view. The flags refreshing,
 * loadingMore and refreshPending are set through setLoadState by the loading listener. They decide
 * whether a response replaces the list, updates the refresh header or triggers an immediate
 * follow-up request.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.LotteryConstants;
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.cache.ConfigCacheUtil;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.common.lotteryopen.LotteryResultList;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFeatureFragment;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.LotteryResultView2;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.lotteryinfo.LotteryBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class LotteryResultListByKeyFragment extends FragmentBase implements ResponseListener {
    private CommonViewStatusLayout statusLayout;
    private XRecyclerViewWithTips recyclerWithTips;
    /**
     * Row data passed to the adapter constructor; addResults clears and appends to this same list
     * and then notifies the adapter.
     */
    private List results;
    private LinearLayout bannerLayout;
    private XRecyclerView recyclerView;
    private LotteryResultAdapter adapter;
    private View adView;
    /**
     * Page value sent with the next request. -1 asks for the first page, and each response sets it
     * to its count minus one, e.g. a count of 25 gives 24.
     */
    int page = -1;
    private LotteryConfig lotteryConfig;
    /**
     * True during a load-more request; it suppresses the short-page follow-up in onSuccess.
     */
    private boolean loadingMore = false;
    /**
     * Set by setLoadState for a pull refresh. Together with refreshPending it makes addResults
     * clear the list and lets showErrorState update the refresh header.
     */
    private boolean refreshing = false;
    /**
     * Cleared before the follow-up request in onSuccess, so the follow-up response appends instead
     * of replacing the rows just loaded.
     */
    private boolean refreshPending = false;
    /**
     * Keys of followed lotteries, loaded under the "_vct_attention" storage key in setupAttention
     * and toggled by the attention button.
     */
    private HistoryList attentionStore = new HistoryList();
    /**
     * Installed on the status layout when there are no rows; retrying restarts loading from page
     * -1.
     */
    StateViewController.RetryListener retryListener = new StateViewController.RetryListener() {
        @Override
        public void onRetry() {
            resetState();
        }
    };


    /**
     * With no rows, hides the list and shows the status layout. A successful but empty load shows
     * the plain status. A failure installs the retry listener and shows a flagged status if the
     * network is up, or resets the status if it is down. With rows, the list is shown and the
     * status layout hidden.
     */
    private void showEmptyState(boolean successCache) {
        if (results.size() <= 0) {
            recyclerWithTips.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (successCache) {
                statusLayout.showStatus("");
            } else {
                statusLayout.setOnClickToRetry(retryListener);
                if (CommonUtils.isNetworkAvailable(getContext())){
                    statusLayout.showStatusWithFlag("", true);
                }else {
                    statusLayout.resetStatus();
                }

            }
        } else {
            recyclerWithTips.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Acts only on the first response of a pull refresh, when refreshing and refreshPending are
     * both true; paging responses and the follow-up request leave the header alone. Cached data
     * arrives here as false, so a cache fallback still shows the network or server error tip.
     */
    private void showErrorState(boolean successCache) {
        if (!refreshing || !refreshPending) return;
        recyclerView.refreshComplete();
        if (successCache)
            recyclerWithTips.showTip(ErrorPageEnum.NONE, "");
        else {
            if (!CommonUtils.isNetworkAvailable(getActivity()))
                recyclerWithTips.showTip(ErrorPageEnum.WIFI_ERROR, "");
            else
                recyclerWithTips.showTip(ErrorPageEnum.SERVER_ERROR, "");
        }
    }
    /**
     * Clears every load flag and restarts from page -1 without clearing rows; because refreshing
     * is false, addResults will append.
     */
    private void resetState() {
        refreshing = false;
        loadingMore = false;
        refreshPending = false;
        page = -1;

        adapter.requestData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_page_2, container, false);
        initBanner(view);
        results = new ArrayList();
        statusLayout = (CommonViewStatusLayout) view.findViewById(R.id.list_empty_des);
        recyclerWithTips = (XRecyclerViewWithTips) view.findViewById(R.id.xrecycle_list);
        recyclerView = recyclerWithTips.getRecyclerView();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHomeStyle(true);
        // Both gestures go through setLoadState, which sets the flags and page before requesting;
        // a refresh restarts at page -1 while load-more continues from the current page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshPending = true;
                adapter.setLoadState(true, false);
            }

            @Override
            public void onLoadMore() {
                adapter.setLoadState(false, true);
            }
        });
        // The key comes from the fragmentSpec args when they exist. Otherwise it comes from the
        // plain fragment arguments set by newInstance, and in that case the page header is hidden.
        String lotteryKey = null;
        if (fragmentSpec!=null&&fragmentSpec.args!=null) {
            lotteryKey = fragmentSpec.args.getString("klk11c");
        } else {

            if (getArguments() != null) {
                lotteryKey = getArguments().getString("klk11c");
                view.findViewById(R.id.page_header_root).setVisibility(View.GONE);
            }
        }

        // A key missing from lotteryConfigs leaves lotteryConfig null, which setupAttention
        // handles by leaving the button unselected and inert.
        lotteryConfig = LotteryConfigManager.lotteryConfigs.get(lotteryKey);
        adapter = new LotteryResultAdapter(getActivity(), results);
        recyclerView.setAdapter(adapter);

        // Sends the first request at page -1; the adapter must already exist because resetState
        // calls through it.
        resetState();

        setupTrendButton(lotteryKey, view);
        setupAttention(lotteryConfig, view);
        return view;
    }

    /**
     * On a failed request, tries the cached response stored under the same page URL. A non-empty
     * cache is parsed and handled like a success, except that addResults gets remote false so the
     * error tip is shown, and the method returns true. An empty cache shows the error tip and
     * empty state and then falls back to FragmentBase. Any exception, such as a JSON parse
     * failure, is printed and also falls back to FragmentBase.
     */
    @Override
    public boolean onError(int requestId, Object error, Object rawData) {
        String cache = null;
        try {
            // fall back to the cached response of the same page
            cache = ConfigCacheUtil.readConfig(ApiUrlBuilder.getInstance().buildUrl(new String[]{"v6/lotterynums/list/" + lotteryConfig.key + "/" + Integer.toString(page)}), getActivity());
            if (!TextUtils.isEmpty(cache)) {
                JSONObject json = new JSONObject(cache);
                LotteryResultList resultList = ResponseParser.parseLotteryPage(json, lotteryConfig);
                // A cached count of 0 ends paging but leaves page unchanged, unlike onSuccess,
                // which sets it to 0.
                if (resultList.count == 0) {
                    this.finishLoading(false);
                } else {
                    page = resultList.count - 1;
                    setHasOptionsMenu(true);
                    this.finishLoading(true);
                }

                this.addResults(resultList.results, false);
                return true;
            } else {
                showErrorState(false);
                showEmptyState(false);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return super.onError(requestId, error, rawData);
    }


    /**
     * A count of 0 ends paging and sets page to 0. Otherwise page becomes count - 1 and the
     * load-more spinner is completed. The rows are then appended, or they replace the list on the
     * first response of a refresh.
     */
    @Override
    public void onSuccess(int requestId, Object data, Object rawData) {
        LotteryResultList resultList = (LotteryResultList) data;
        int count = resultList.count;
        if (count == 0) {
            this.finishLoading(false);
            page = 0;
        } else {
            page = count - 1;
            this.finishLoading(true);
        }

        this.addResults(resultList.results, true);
        // a short page is followed up by the next one right away
        if (resultList.count != 0 && !loadingMore && resultList.results.size() < 10) {
            // Clearing refreshPending makes the follow-up append. For example, a refresh returning
            // 6 rows with count 25 sets page to 24 and requests again, and that response is added
            // after the 6 rows.
            refreshPending = false;
            adapter.requestData();
        }
    }

    /**
     * Sizes the banner at a 249:1080 height-to-width ratio of the screen width using integer
     * division, e.g. a 720 px wide screen gives 720 * 249 / 1080 = 166 px.
     */
    private void initBanner(View view) {
        adView = view.findViewById(R.id.ad);
        bannerLayout = (LinearLayout) adView.findViewById(R.id.ll_banner);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = CommonUtils.getScreenWidth(getActivity()) * 249 / 1080;
        bannerLayout.setLayoutParams(lp);
    }

    /**
     * True only ends the load-more spinner; false marks the list as exhausted so no further
     * load-more is offered.
     */
    public void finishLoading(boolean hasMoreItem) {
        if (hasMoreItem) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.setNoMore(true);
        }
    }


    /**
     * Creates the fragment with plain arguments; onCreateView reads "klk11c" from them and hides
     * the page header when no fragmentSpec is set.
     */
    public static Fragment newInstance(Bundle param) {
        Fragment fragment = new LotteryResultListByKeyFragment();
        fragment.setArguments(param);
        return fragment;
    }

    /**
     * Shows the attention button selected when the lottery key is already followed, and a click
     * toggles membership with a toast naming the lottery. A null config leaves the button visible
     * but unselected, and its clicks do nothing.
     */
    private void setupAttention(final LotteryConfig config, View view) {
        attentionStore.setStorageKey("_vct_attention");
        attentionStore.setMaxSize(-1);
        attentionStore.load();

        final View attentionButton = view.findViewById(R.id.attention);
        CommonUtils.setVisibilityAll(View.VISIBLE, new View[]{attentionButton});

        if (config != null) {
            int index = attentionStore.indexOf(config.key);
            attentionButton.setSelected(index != -1);
        }

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config == null) {
                    return;
                }
                int index = attentionStore.indexOf(config.key);

                if (index != -1) {
                    CommonUtils.showToast("取消关注" + config.name, getActivity());
                    attentionStore.removeAt(index);
                    attentionButton.setSelected(false);
                } else {
                    CommonUtils.showToast("添加关注" + config.name, getActivity());
                    attentionStore.add(config.key, 1);
                    attentionButton.setSelected(true);
                }
            }
        });
    }

    /**
     * Shows the trend button only when the key maps to a lottery type listed in
     * LotteryConstants.lotteryTypes; a click then opens TrendFeatureFragment with that type's
     * lottery code. For other keys the button keeps its layout visibility.
     */
    private void setupTrendButton(String lotteryKey, View view) {
        final LotteryBase.LotteryType lotteryType = TrendUtil.getLotteryType(lotteryKey);
        boolean support = false;
        for (int i = 0; i < LotteryConstants.lotteryTypes.length; i++) {
            if (lotteryType == LotteryConstants.lotteryTypes[i]) {
                support = true;
                break;
            }
        }

        if (support) {
            ImageView trendButton = (ImageView) view.findViewById(R.id.trendBtn);
            trendButton.setImageResource(R.drawable.icon_btn_trend);
            trendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiTabActivity.startFragmentSpec(
                            getActivity(),
                            new FragmentSpec(TrendFeatureFragment.class)
                                    .putStringArg("lottery_key", TrendUtil.getLotteryCode(lotteryType)));
                }
            });

            trendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces rows only on the first response of a pull refresh and appends otherwise. The remote
     * flag tells whether the data came from the network, which picks the success or error tip and
     * the empty-state variant.
     */
    private void addResults(ArrayList<LotteryResult> list, boolean remote) {
        if (refreshing && refreshPending) {
            results.clear();
        }
        results.addAll(list);
        showErrorState(remote);
        showEmptyState(remote);
        adapter.notifyDataSetChanged();

    }

    /**
     * Binds LotteryResult rows in two layouts and issues requests for the fragment using its
     * shared page and flags.
     */
    class LotteryResultAdapter extends BaseRecyclerAdapter {
        /**
         * Set from the first clicked row whose issue parses to a non-zero integer; later clicks
         * leave it unchanged.
         */
        private int lastIssue = 0;

        public LotteryResultAdapter(Context context, List itemList) {
            super(context, itemList);
        }

        @Override
        public int getLayoutRes(int viewType) {
            if (viewType == 2) {
                return R.layout.list_entry_lottery_f3d_result;
            }
            return R.layout.list_entry_lottery_item_result;
        }

        /**
         * Rows with a non-empty remark use view type 2 and the layout with an extra ball row.
         * Other results get type 6, anything else gets 0, and both of those use the regular
         * layout.
         */
        @Override
        public int resolveViewType(int position, Object data) {
            if (data instanceof LotteryResult) {
                String remark = ((LotteryResult) data).remark;
                if (!TextUtils.isEmpty(remark)) {
                    return 2;
                }
                return 6;
            }
            return 0;
        }

        public void requestData() {
            // Request id 0 and this fragment as listener send the response to onSuccess or
            // onError.
            MasterRankApi.getInstance().loadLotteryListPage(0, LotteryResultListByKeyFragment.this, lotteryConfig, page);
        }

        /**
         * Flags are written before the request so the response handlers can tell which gesture
         * triggered it.
         */
        public void setLoadState(boolean isRefresh, boolean isLoadMore) {
            refreshing = isRefresh;
            loadingMore = isLoadMore;
            refreshPending = refreshing;
            if (refreshing && !isLoadMore) {
                page = -1;
            }
            requestData();
        }

        /**
         * Remark rows append "开奖" to the result text and split the remark on commas into red balls
         * for the extra view, e.g. "01,05,09" gives three balls. Regular rows show the result text
         * as is. Both fill the issue and the weekday from startTime.
         */
        @Override
        public void bindItem(BaseViewHolder holder, int position, Object data) {
            if (data instanceof LotteryResult) {
                final LotteryResult result = (LotteryResult) data;
                if (!TextUtils.isEmpty(result.remark)) {
                    holder.setText(R.id.issue, result.issue + "期");
                    holder.setText(R.id.time, result.result + "开奖");
                    holder.setText(R.id.week, DateUtils.formatWeekdayChinese(result.startTime));
                    final LotteryResultView2 lotteryView = (LotteryResultView2) holder.findView(R.id.lottery_view);
                    lotteryView.setLotteryResult(result);
                    if (!TextUtils.isEmpty(result.remark)) {
                        CommonUtils.setVisibilityAll(View.VISIBLE, new View[]{holder.findView(R.id.shiji_container)});
                        RedOnlyLotteryResult redOnlyLotteryResult = new RedOnlyLotteryResult();
                        redOnlyLotteryResult.redBalls = result.remark.split(",");
                        final LotteryResultView2 ballView = (LotteryResultView2) holder.findView(R.id.extra_lottery_view);
                        ballView.setLotteryResult(redOnlyLotteryResult);
                    } else {
                        CommonUtils.setVisibilityAll(View.GONE, new View[]{holder.findView(R.id.shiji_container)});
                    }
                } else {
                    holder.setText(R.id.issue, result.issue + "期");
                    holder.setText(R.id.time, result.result);
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date(result.startTime);
                    calendar.setTime(date);
                    TextView weekTv = holder.getTextView(R.id.week);
                    weekTv.setText(DateUtils.formatWeekdayChinese(result.startTime));

                    final LotteryResultView2 lotteryResult = (LotteryResultView2) holder.findView(R.id.lottery_result);
                    lotteryResult.setLotteryResult(result);


                }

                // Clicking a row opens LotteryResultDetailFragment with the config name as tag,
                // the key and issue as string args, and the result itself as a Parcelable.
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (lastIssue == 0)
                                lastIssue = Integer.parseInt(result.issue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Bundle bd = new Bundle();
                        bd.putParcelable("lottery_result", result);
                        MultiTabActivity.startFragmentSpec(
                                getActivity(),
                                new FragmentSpec(LotteryResultDetailFragment.class)
                                        .setTag(result.config.name)
                                        .putStringArg("klk11c", result.config.key)
                                        .putStringArg("kli11d", result.issue)
                                        .putAllArgs(bd));

                    }
                });


            }

        }
    }
}
