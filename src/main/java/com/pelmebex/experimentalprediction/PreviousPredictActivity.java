/*
 * Shows a paged list of a master's previous predictions for one lottery and predict id, switchable
 * between type 0 (all) and type 1 (published) by a checkbox. onCreate reads the four intent
 * extras, binds views and calls loadData, which either shows the cached pages for the current type
 * or calls requestPredictions. Each reply is appended to resultsByType under the current type and
 * added to the list adapter. Its last resultId becomes lastId, the cursor sent with the next
 * load-more request. Switching type cancels pending requests, recomputes lastId from that type's
 * cache and reloads.
 */
package com.pelmebex.experimentalprediction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.experimentalprediction.module.PredictResponse;
import com.pelmebex.experimentalprediction.net.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreviousPredictActivity extends ActivityBase {
    /**
     * Type codes sent as the last argument of getPreviousPredictions; switchType picks allType for
     * a checked box and publishedType otherwise, and currentType starts as publishedType.
     */
    private static int allType = 0;
    private static int publishedType = 1;
    /**
     * Intent extra keys shared by createIntent and readIntentExtras; both sides must use the same
     * constants or the values read back as null.
     */
    private static String EXTRA_MASTER_ID = "com.wangcai.intent_extra_param_masterid";
    private static String EXTRA_LOTTERY_KEY = "com.wangcai.intent_extra_param_lotterykey";
    private static String EXTRA_PREDICT_ID = "com.wangcai.intent_extra_param_predictid";
    private static String EXTRA_TITLE = "com.wangcai.intent_extra_param_title";
    private ImageView backView;
    private TextView titleView;
    private CheckBox allOrNotBox;
    private XRecyclerView previousList;
    private CommonViewStatusLayout statusLayout;
    private String masterId;
    private String lotteryKey;
    private String predictId;
    private String title;
    private CurrentForecastAdapter adapter;
    /**
     * Paging cursor: 0 means no page has been loaded for the current type, otherwise it is the
     * resultId of the last loaded item; requestPredictions sends it and uses 0 to tell an empty
     * first page from the end of the list.
     */
    private int lastId;
    private int currentType = publishedType;
    // Loaded results cached per filter type
    private HashMap<Integer, ArrayList<PredictResponse>> resultsByType = new HashMap<>();
    // Pending page requests
    private CompositeDisposable requests = new CompositeDisposable();

    public PreviousPredictActivity() {
    }

    /**
     * Builds the launch intent; readIntentExtras reads the four values back in onCreate, and title
     * also goes into the header text and the adapter.
     */
    public static Intent createIntent(Activity activity, String masterId, String lotteryKey, String predictId, String title) {
        Intent intent = new Intent(activity, PreviousPredictActivity.class);
        intent.putExtra(EXTRA_MASTER_ID, masterId);
        intent.putExtra(EXTRA_LOTTERY_KEY, lotteryKey);
        intent.putExtra(EXTRA_PREDICT_ID, predictId);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    private void initViews() {
        RelativeLayout headerRoot = (RelativeLayout) this.findViewById(R.id.page_header_root);
        this.backView = (ImageView) this.findViewById(R.id.back);
        TextView startView = (TextView) this.findViewById(R.id.page_header_title);
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.allOrNotBox = (CheckBox) this.findViewById(R.id.cb_allornot);
        this.previousList = (XRecyclerView) this.findViewById(R.id.previous_list);
        this.statusLayout = (CommonViewStatusLayout) this.findViewById(R.id.empty_view);
    }

    /**
     * Fetches one page for currentType and lastId on an io thread and handles the reply on the
     * main thread; the subscription is kept in requests so switchType and onDestroy can cancel it.
     */
    private void requestPredictions() {
        this.requests.add(ApiClient.INSTANCE.createPredictService().getPreviousPredictions(this.lotteryKey, this.predictId, this.masterId, this.lastId, this.currentType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PredictResponse>>() {
                    @Override
                    public void accept(List<PredictResponse> list) throws Exception {
                        // An empty reply with lastId 0 means the type has no data at all, so the
                        // empty view replaces the list; with a nonzero lastId it only marks that
                        // no further pages exist.
                        if (list.size() == 0) {
                            if (PreviousPredictActivity.this.lastId == 0) {
                                PreviousPredictActivity.this.showEmptyView();
                            } else {
                                PreviousPredictActivity.this.finishWithNoMore();
                            }
                        } else {
                            ArrayList predictList;
                            // Appends the page to this type's cached list, creating the list on
                            // first use, so a later switch back can redisplay every page without
                            // refetching.
                            if (PreviousPredictActivity.this.resultsByType.get(PreviousPredictActivity.this.currentType) == null) {
                                predictList = new ArrayList();
                            } else {
                                predictList = PreviousPredictActivity.this.resultsByType.get(PreviousPredictActivity.this.currentType);
                            }

                            predictList.addAll(list);
                            PreviousPredictActivity.this.resultsByType.put(PreviousPredictActivity.this.currentType, predictList);
                            if (list.size() > 0) {
                                // Advances the cursor: a page ending with resultId 57 makes the
                                // next load-more request send 57 as lastId.
                                PreviousPredictActivity.this.lastId = list.get(list.size() - 1).getResultId();
                            }

                            // Only the new page goes to the adapter, which already holds the
                            // earlier ones; finishLoading then ends the list's load-more state.
                            PreviousPredictActivity.this.showPredictions(list);
                            PreviousPredictActivity.this.finishLoading();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including one during a load-more, hides the list and shows
                        // the error message in the status layout.
                        PreviousPredictActivity.this.showErrorView(throwable.getMessage());
                    }
                }));
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.masterId = intent.getStringExtra(EXTRA_MASTER_ID);
        this.lotteryKey = intent.getStringExtra(EXTRA_LOTTERY_KEY);
        this.predictId = intent.getStringExtra(EXTRA_PREDICT_ID);
        this.title = intent.getStringExtra(EXTRA_TITLE);
    }

    /**
     * Shows the current type from cache when it has items, otherwise starts a request; the cached
     * path adds every cached page to the adapter, so the adapter has to be empty beforehand, as
     * the checkbox listener ensures.
     */
    private void loadData() {
        ArrayList<PredictResponse> results;
        if (this.resultsByType.get(this.currentType) == null) {
            results = new ArrayList<>();
        } else {
            results = this.resultsByType.get(this.currentType);
        }

        if (results.isEmpty()) {
            this.requestPredictions();
        } else {
            this.showPredictions(results);
        }

    }

    private void finishLoading() {
        this.previousList.loadMoreComplete();
    }

    private void finishWithNoMore() {
        this.previousList.setNoMore(true);
    }

    private void showEmptyView() {
        this.previousList.setVisibility(View.GONE);
        this.statusLayout.setVisibility(View.VISIBLE);
        this.statusLayout.showStatus("暂无预测数据");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.previous_predict_activity);
        // Extras are read before the views are set up so lotteryKey and title are ready for the
        // header text below.
        this.readIntentExtras();
        this.initViews();
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviousPredictActivity.this.finish();
            }
        });
        this.titleView.setText(TrendUtil.getLotteryName(this.lotteryKey) + "-" + this.title);
        this.allOrNotBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isAllChecked) {
                // Resets the list's paging state and empties the adapter before switchType,
                // because loadData re-adds a cached type's items in full.
                PreviousPredictActivity.this.previousList.reset();
                if (PreviousPredictActivity.this.adapter != null) {
                    PreviousPredictActivity.this.adapter.clearItems();
                }

                PreviousPredictActivity.this.switchType(Boolean.valueOf(isAllChecked));
            }
        });
        this.loadData();
    }

    @Override
    protected void onDestroy() {
        // Disposing pending requests stops their callbacks from touching views after the activity
        // is destroyed.
        this.requests.dispose();
        super.onDestroy();
    }

    private void showErrorView(String errorText) {
        this.previousList.setVisibility(View.GONE);
        this.statusLayout.setVisibility(View.VISIBLE);
        this.statusLayout.showStatusWithFlag(errorText, false);
    }

    private void showPredictions(List<PredictResponse> list) {
        this.refreshList(list);
    }

    /**
     * Runs only while adapter is null, that is for the first displayed page, so the divider and
     * listener are added once; pull-to-refresh is off and reaching the end calls
     * requestPredictions with the current lastId.
     */
    private void setupAdapter(List<PredictResponse> items) {
        this.adapter = new CurrentForecastAdapter(this, items, this.lotteryKey, this.title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.previousList.setLayoutManager(layoutManager);
        this.previousList.addItemDecoration(new ListDividerDecoration(this, 1, R.drawable.recycler_divider_win_where));
        this.previousList.setAdapter(this.adapter);
        this.previousList.setPullRefreshEnabled(false);
        this.previousList.setLoadingMoreEnabled(true);
        this.previousList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                PreviousPredictActivity.this.requestPredictions();
            }
        });
    }

    /**
     * Shows the list in place of the status layout, then either creates the adapter from these
     * items or appends them.
     */
    private void refreshList(List<PredictResponse> items) {
        this.previousList.setVisibility(View.VISIBLE);
        this.statusLayout.setVisibility(View.GONE);
        if (this.adapter == null) {
            this.setupAdapter(items);
        } else {
            this.adapter.addItems(items);
        }

    }

    private void switchType(Boolean isAllChecked) {
        // clear cancels pending requests but keeps the container usable; without it a reply for
        // the old type would be stored under the new currentType, since the callback reads
        // currentType when it runs.
        this.requests.clear();
        if (isAllChecked.booleanValue()) {
            this.currentType = allType;
        } else {
            this.currentType = publishedType;
        }

        ArrayList<PredictResponse> predictList;
        if (this.resultsByType.get(this.currentType) == null) {
            predictList = new ArrayList<>();
        } else {
            predictList = this.resultsByType.get(this.currentType);
        }

        // lastId resumes from the new type's cached pages, e.g. cached items ending with resultId
        // 40 give 40, while an uncached type restarts at 0.
        if (predictList != null && predictList.size() > 0) {
            this.lastId = predictList.get(predictList.size() - 1).getResultId();
        } else {
            this.lastId = 0;
        }

        this.loadData();
    }
}
