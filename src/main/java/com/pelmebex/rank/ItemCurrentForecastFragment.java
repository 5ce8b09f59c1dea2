/*
 * Shows one master's forecast for one lottery and prediction: a header with ranks, hit counts and
 * either the predicted numbers or an access button, above a paged list that shows either
 * current-issue records or all records. onCreateView reads the arguments, builds the header,
 * starts the first load once the page is visible and then wires the list. The presenter answers
 * through onForecastsLoaded, onCurrentForecast and the two error callbacks. The forecast summary
 * is shared through ConfigHolder, and a "pay_success" broadcast requests it again so the header
 * rebinds after payment. Each list mode keeps its own accumulated items and paging cursor, and the
 * adapter's list is refilled from whichever mode is active.
 */
package com.pelmebex.rank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmebex.common.adapter.CurrentForecastAdapter;
import com.pelmebex.common.fragment.PayFragment;
import com.pelmebex.common.fragment.callback.forecast.ForecastListCallback;
import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.LotteryResult2;
import com.pelmebex.common.presenter.forecast.ForecastPresenter;
import com.pelmebex.common.util.ConfigHolder;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.experimentalprediction.PredictionNums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

public class ItemCurrentForecastFragment extends FragmentBase implements ForecastListCallback {
    private XRecyclerView recyclerView;
    private NestedScrollView scrollView;
    private CurrentForecastAdapter forecastAdapter;
    private TextView monthRankText, weekRankText, issueText, recentText, hitText, winText, rankText, ballNumberText;
    /**
     * Holds the bean's predicted value; bindPredict treats -1 as show nothing, 0 as numbers not
     * yet issued, and anything else as issued.
     */
    private int predictState;
    /**
     * Backing list handed to the adapter in setupRecycler; it is only cleared and refilled from
     * currentItems or historyItems, never replaced, so the adapter keeps seeing the same object.
     */
    private List<LotteryResult2> allItems = new ArrayList<>();
    /**
     * Every page received in all-records mode, appended in arrival order; it is kept across mode
     * switches so toggling back needs no request.
     */
    private List<LotteryResult2> historyItems = new ArrayList<>();
    /**
     * Every page received in current-issue mode, appended in arrival order.
     */
    private List<LotteryResult2> currentItems = new ArrayList<>();
    /**
     * viewReady is true only between onCreateView and onDestroyView; dataLoaded records that a
     * visible page has loaded, which onVisibilityChanged checks before reporting a hide.
     */
    protected boolean viewReady = false;
    protected boolean dataLoaded = false;
    /**
     * Paging cursors: the id of the last record of the latest non-empty page for each mode, sent
     * as lastId on the next request; 0 means nothing has been loaded in that mode yet.
     */
    private int lastCurrentId = 0;
    private int lastHistoryId = 0;
    private String lotteryKey, masterId, predictId, predictName, firstPreId;
    /**
     * headerView, loadIfVisible, kjData and cancelLoad hold the bean's masterType, paid, drawData
     * and issue, copied by applyBean and read by bindPredict.
     */
    private int headerView;
    private int loadIfVisible;
    private String kjData = "";
    private String cancelLoad = "";
    /**
     * Forwarded to PredictionInformationFragment when the user taps to view the numbers.
     */
    private ArrayList<CurrentForecastBean.CurPredictBean> curPredictList;
    private String listMode = "1";  //0显示全部，1只显示当期
    private CheckBox displayAllCheckBox;
    /**
     * Only the latest page for each mode, replaced on every response; an empty latest page is what
     * loadMore treats as the end of the data.
     */
    private ArrayList<LotteryResult2> historyList = new ArrayList<>();
    private ArrayList<LotteryResult2> currentList = new ArrayList<>();
    private PredictionNums predictNumsView;
    /**
     * Cleared on the first load and never set again, so a recreated view shows the retained items
     * without requesting them anew.
     */
    private boolean needLoad = true;
    private ForecastPresenter forecastPresenter;
    /**
     * The PredictInfo matching predictId in the latest bean; kept so a freshly inflated header and
     * the pay button can use it.
     */
    private CurrentForecastBean.PredictInfo currentForecastIssue;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it listens only while the
     * view exists.
     */
    private PaySuccessReceiver payReceiver;
    private View headerView2;

    /**
     * Reloads the forecast summary on "pay_success"; the answer arrives in onCurrentForecast,
     * which rebinds the header with the new paid state.
     */
    private class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            requestPredictions(masterId, lotteryKey);
        }
    }

    /**
     * Inflates the header once per view and adds it to the list. onDestroyView clears headerView2,
     * so a recreated view gets a new header, bound from the forecast and mode already shown.
     */
    private void initHeaderViews() {
        if (headerView2 == null) {
            headerView2 = View.inflate(getContext(), R.layout.header_current_forecast, null);
            recyclerView.addHeaderView(headerView2);
            weekRankText = (TextView) headerView2.findViewById(R.id.tv_item_current_forecast_week);
            monthRankText = (TextView) headerView2.findViewById(R.id.tv_item_current_forecast_month);
            issueText = (TextView) headerView2.findViewById(R.id.tv_issue);
            recentText = (TextView) headerView2.findViewById(R.id.tv_item_current_forecast_issue);
            hitText = (TextView) headerView2.findViewById(R.id.tv_item_current_forecast_issue_content);
            rankText = (TextView) headerView2.findViewById(R.id.tv_item_current_forecast_rank);
            winText = (TextView) headerView2.findViewById(R.id.tv_item_current_forecast_win);
            ballNumberText = (TextView) headerView2.findViewById(R.id.tv_item_current_forecast_ball_number);
            predictNumsView = (PredictionNums) headerView2.findViewById(R.id.predict_nums_container);
            displayAllCheckBox = (CheckBox) headerView2.findViewById(R.id.cb_display_all);
            displayAllCheckBox.setChecked(listMode.equals("0"));
            if (currentForecastIssue != null) {
                bindPredict(currentForecastIssue);
            }
        }
    }

    // Loads the data once the view exists and the page becomes visible
    private void onVisibilityChanged() {
        // setUserVisibleHint can arrive before onCreateView, when the presenter and header views
        // do not exist yet; the call from onCreateView covers that case later.
        if (!viewReady) {
            return;
        }
        if (getUserVisibleHint()) {
            loadData();
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                onHidden();
            }
        }
    }

    private void onHidden() {
    }

    private void loadData() {
        Log.e("ForecastLog", "是否加载数据" + needLoad);
        // Visibility changes call this repeatedly, but needLoad lets the load happen only once per
        // fragment instance.
        if (needLoad) {
            needLoad = false;
            // A summary cached by an earlier onCurrentForecast is applied at once so the header
            // fills before any answer arrives; the list is then requested for the active mode from
            // its cursor.
            CurrentForecastBean remote = ConfigHolder.getInstance().getCurrentForecast();
            if (remote != null) {
                applyBean(remote);
            }
            requestList(masterId, lotteryKey, predictId, listMode, lastCurrentId);
        }
    }

    private void refreshListView() {
        // The scroll view is the empty placeholder: it is visible when the adapter list has
        // nothing and hidden otherwise.
        if (allItems.size() == 0) {
            scrollView.setVisibility(View.VISIBLE);
            forecastAdapter.notifyDataSetChanged();
        } else {
            scrollView.setVisibility(View.GONE);
            forecastAdapter.notifyDataSetChanged();
        }
    }

    private void readArguments() {
        final Bundle args = getArguments();
        lotteryKey = args.getString("lottery_key");
        masterId = args.getString("master_id");
        predictId = args.getString("predict_id");
        predictName = args.getString("predict_name");
        firstPreId = args.getString("first_pre_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_current_forecast, container, false);
        payReceiver = new PaySuccessReceiver();
        getContext().registerReceiver(payReceiver, new IntentFilter("pay_success"));
        forecastPresenter = new ForecastPresenter();
        forecastPresenter.attachView(this);

        readArguments();
        initViews(rootView);
        // viewReady is set only after initViews has built the header, because a visible page loads
        // at once and may bind the cached summary into it.
        viewReady = true;
        onVisibilityChanged();

        // The adapter is built on allItems itself, so later changes to that list reach the screen
        // through notifyDataSetChanged.
        setupRecycler(allItems, lotteryKey);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
        viewReady = false;
        // Dropping the header makes initHeaderViews inflate a new one for the next view instead of
        // reusing one attached to the destroyed list.
        headerView2 = null;
        getContext().unregisterReceiver(payReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged();
    }

    private void applyBean(CurrentForecastBean remote) {
        // These fields are stored before bindPredict runs, because bindPredict reads them rather
        // than the bean.
        predictState = remote.predicted;
        headerView = remote.masterType;
        loadIfVisible = remote.paid;
        kjData = remote.drawData;
        cancelLoad = remote.issue;
        curPredictList = (ArrayList<CurrentForecastBean.CurPredictBean>) remote.curPredicts;
        List<CurrentForecastBean.PredictInfo> remoteBeanList = remote.predictInfos;
        // Only the first PredictInfo whose predictId, as a string, equals this fragment's
        // predict_id argument is bound; for example predictId 12 matches "12". If none matches,
        // the header keeps its previous content.
        for (int i = 0, j = remoteBeanList.size(); i < j; i++) {
            CurrentForecastBean.PredictInfo predictInfo = remoteBeanList.get(i);
            if (predictId.equals(String.valueOf(predictInfo.predictId))) {
                currentForecastIssue = remoteBeanList.get(i);
                bindPredict(currentForecastIssue);
                break;
            }
        }
    }

    private void initViews(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.xrv_current_forecast);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.ll_current_forecast);
        initHeaderViews();
    }

    @Override
    public void onListError(int requestId, Object result, Object context) {
        // Reported as a failure to fetch current-issue data ("获取当期数据失败"); the progress dialog is
        // closed first.
        hideProgressDialog2();
        super.onError(requestId, result, context);
        CommonUtils.showToast("获取当期数据失败", getContext());
    }

    @Override
    public void onListFailure(int requestId, Object result, Object context) {
        // Ends the load-more footer before reporting a failure to fetch past records ("获取往期数据失败").
        recyclerView.loadMoreComplete();
        super.onError(requestId, result, context);
        CommonUtils.showToast("获取往期数据失败", getContext());
    }

    private void toggleEmpty(int lastId) {
        // The placeholder is shown only when the first page of a mode comes back empty; an empty
        // later page leaves the loaded items on screen.
        if (lastId == 0) {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onForecastsLoaded(ArrayList<LotteryResult2> data) {
        ConfigHolder.getInstance().setRefreshNeeded(false);
        recyclerView.loadMoreComplete();
        // The page is filed under the mode active when it arrives: "1" extends currentItems, any
        // other value extends historyItems.
        if (listMode.equals("1")) {
            currentList.clear();
            currentList.addAll(data);
            if (currentList.size() > 0) {
                // Example: a page whose last record has id 57 sets the cursor to 57, which the
                // next load-more sends as lastId.
                lastCurrentId = currentList.get(currentList.size() - 1).id;
                allItems.clear();
                // Pages accumulate, and allItems is rebuilt from the whole accumulated list rather
                // than appended to.
                currentItems.addAll(currentList);
                allItems.addAll(currentItems);
                scrollView.setVisibility(View.GONE);
                forecastAdapter.notifyDataSetChanged();
            } else {
                toggleEmpty(lastCurrentId);
            }
        } else {
            historyList.clear();
            historyList.addAll(data);
            if (historyList.size() > 0) {
                lastHistoryId = historyList.get(historyList.size() - 1).id;
                allItems.clear();
                historyItems.addAll(historyList);
                allItems.addAll(historyItems);
                scrollView.setVisibility(View.GONE);
                forecastAdapter.notifyDataSetChanged();
            } else {
                toggleEmpty(lastHistoryId);
            }
        }
    }

    /**
     * Packs the ids and names under the keys readArguments reads, so fragments should be made here
     * rather than with the bare constructor.
     */
    public static ItemCurrentForecastFragment newInstance(String masterId, String lotteryKey, String predictId, String predictName, String firstPredictId) {
        ItemCurrentForecastFragment fragment = new ItemCurrentForecastFragment();
        Bundle args = new Bundle();
        args.putString("master_id", masterId);
        args.putString("lottery_key", lotteryKey);
        args.putString("predict_id", predictId);
        args.putString("predict_name", predictName);
        args.putString("first_pre_id", firstPredictId);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestList(String masterId, String lotteryKey, String predictId, String listMode, int lastId) {
        // Nothing is requested when masterId or lotteryKey is empty.
        if (!TextUtils.isEmpty(masterId) && !TextUtils.isEmpty(lotteryKey)) {
            forecastPresenter.loadForecastList(masterId, lotteryKey, predictId, listMode, lastId);
        }
    }

    private void requestPredictions(String masterId, String lotteryKey) {
        // The summary request carries firstPreId, not predictId; its answer comes back through
        // onCurrentForecast.
        if (CommonUtils.isNetworkAvailable(getContext())) {
            forecastPresenter.loadCurrentForecast(masterId, lotteryKey, firstPreId);
        } else {
            CommonUtils.showToast(getActivity().getString(R.string.no_network), getContext());
        }
    }

    private void setupRecycler(final List<LotteryResult2> items, String lotteryKey) {
        forecastAdapter = new CurrentForecastAdapter(getContext(), items, lotteryKey, predictName);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
        recyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so onRefresh stays empty and new pages come only from load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(forecastAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more continues the active mode from that mode's own cursor and stored page.
                if (listMode.equals("1")) {
                    loadMore(currentList, lastCurrentId);
                } else {
                    loadMore(historyList, lastHistoryId);
                }
            }
        });
        // displayAllCheckBox comes from initHeaderViews, so this must run after initViews.
        displayAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayAllCheckBox.isChecked()) {
                    // Switching to all records reuses accumulated history when there is any;
                    // otherwise it requests from lastHistoryId, 0 the first time, and
                    // onForecastsLoaded fills the list.
                    listMode = "0";
                    if (historyItems != null && historyItems.size() != 0) {
                        items.clear();
                        items.addAll(historyItems);
                        refreshListView();
                    } else {
                        requestList(masterId, ItemCurrentForecastFragment.this.lotteryKey, predictId, listMode, lastHistoryId);
                    }

                } else {
                    // Switching back never sends a request; it shows the current-issue items
                    // already accumulated.
                    listMode = "1";
                    items.clear();
                    items.addAll(currentItems);
                    refreshListView();
                }
            }
        });

    }

    private void loadMore(ArrayList<LotteryResult2> lotteryResults, int lastId) {
        // The stored last page is the end marker: if it is empty, the last request returned
        // nothing, so the user gets the "没有更多数据了" toast and no further request is sent.
        if (lotteryResults.size() == 0) {
            CommonUtils.showToast("没有更多数据了", getContext());
            recyclerView.loadMoreComplete();
        } else {
            requestList(masterId, lotteryKey, predictId, listMode, lastId);
        }
    }

    void bindPredict(final CurrentForecastBean.PredictInfo remote) {
        // Ranks are shown only when positive; a zero or negative rank leaves the view at its
        // layout visibility.
        if (remote.wRank > 0) {
            weekRankText.setVisibility(View.VISIBLE);
            weekRankText.setText(StringUtil.concat("周榜 第", String.valueOf(remote.wRank)));
        }

        if (remote.mRank > 0) {
            monthRankText.setVisibility(View.VISIBLE);
            monthRankText.setText(StringUtil.concat("月榜 第", String.valueOf(remote.mRank)));
        }
        // The issue label uses the bean's issue kept in cancelLoad, not a field of the
        // PredictInfo.
        issueText.setText(StringUtil.concat(cancelLoad, "期"));
        recentText.setText(StringUtil.concat("最近", remote.nCount, "期"));
        hitText.setText(StringUtil.concat("中", remote.mCount, "期"));
        rankText.setText(remote.rank);
        winText.setText(StringUtil.concat("连中", String.valueOf(remote.maxMCount), "期"));

        // predictState picks the numbers area: -1 shows nothing, 0 shows a gray "未发号" label, and
        // any other value leaves the choice to headerView.
        switch (predictState) {
            case -1:
                break;
            case 0:
                ballNumberText.setVisibility(View.VISIBLE);
                ballNumberText.setBackgroundResource(R.color.gray8);
                ballNumberText.setTextColor(getResources().getColor(R.color.color_888888));
                ballNumberText.setText("未发号");
                break;
            default:
                // headerView -1 shows nothing, 0 draws the numbers inline together with the hit
                // and draw data, and any other value shows a button whose action depends on
                // loadIfVisible.
                switch (headerView) {
                    case -1:
                        break;
                    case 0:
                        predictNumsView.setVisibility(View.VISIBLE);
                        predictNumsView.showNumbers(getActivity(),
                                remote.data,
                                remote.hit == null ? "" : remote.hit,
                                kjData,
                                remote.predictName == null ? "" : remote.predictName, true, true);
                        break;
                    default:
                        // loadIfVisible 0 gives a "需付费查看" button that opens the pay page; any
                        // other value gives "点击查看号码", which opens PredictionInformationFragment
                        // with the cached predictions and draw data.
                        if (loadIfVisible == 0) {
                            ballNumberText.setVisibility(View.VISIBLE);
                            ballNumberText.setText("需付费查看");
                            ballNumberText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // currentForecastIssue is read at tap time, so the latest
                                    // bound prediction is used.
                                    String predictId = String.valueOf(currentForecastIssue.predictId);
                                    openPayPage(masterId, lotteryKey, cancelLoad, predictId);
                                }
                            });
                        } else {
                            ballNumberText.setVisibility(View.VISIBLE);
                            ballNumberText.setText("点击查看号码");
                            ballNumberText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("curPredictList", curPredictList);
                                    bundle.putString("kjData", kjData);
                                    bundle.putBoolean("purchase_history", true);
                                    MultiTabActivity
                                            .startFragment(getContext(), PredictionInformationFragment.class, bundle);
                                }
                            });
                        }
                        break;
                }
                break;
        }
    }

    protected void openPayPage(String masterId, String lottery, String issue, String categoryId) {
        // The pay page receives master, lottery and issue, plus the prediction id as category_id,
        // tagged with business "rank". It is started for a result under request code 2011.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("master_id", masterId);
        param.put("lottery_key", lottery);
        param.put("issue", issue);
        param.put("category_id", categoryId);
        param.put("business", "rank");
        Bundle bundle = new Bundle();
        bundle.putBoolean("price_detail", true);
        bundle.putSerializable("data", param);
        MultiTabActivity.startFragmentForResult(getActivity(), 2011, PayFragment.class, bundle);
    }

    @Override
    public void onCurrentForecast(CurrentForecastBean data) {
        hideProgressDialog2();
        // The summary is cached in ConfigHolder before it is applied, so loadData on a later
        // instance can show it without waiting for a request.
        ConfigHolder.getInstance().setCurrentForecast(data);
        applyBean(data);
    }
}
