/*
 * Shows the summary of past prediction results for one lottery key, loading twenty entries at a
 * time through a RequestManager. Paging uses an issue cursor rather than a page number. loadData
 * sends the current issue, and the success block appends the rows and moves the cursor on. The
 * first non-empty reply builds the adapter and loading listener via setupList. Pull-to-refresh
 * goes through reload, which empties the cursor so the next success clears the old rows, and the
 * title area shows the lottery name looked up from the key.
 */
package com.pelmebex.experimentalprediction.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.experimentalprediction.adapter.PredictionHitAdapter
import com.pelmebex.experimentalprediction.game.PredictHit
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PredictionApi
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import kotlinx.android.synthetic.main.activity_predictionhitlist_layout.*
import common.helper.view.extension.visibility.setGone
import common.helper.view.extension.visibility.setVisible

class PredictionHitListActivity : ActivityBase(), RequestListener {
    /**
     * Null until the first non-empty reply; showList and the error handler use that to choose
     * between building the list and appending to it or just stopping the indicators.
     */
    var adapter: PredictionHitAdapter? = null
    /**
     * The cast to non-null String throws if the extra is absent, so this screen must be started
     * with newIntent.
     */
    val lotteryKey: String by lazy { intent.extras?.get(INTENT_EXTRA_PARAM_LOTTERY_KEY) as String }
    // Issue to continue loading from; empty means the first page
    var issue = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_predictionhitlist_layout)

        back_btn.setOnClickListener{ finish() }
        page_header_title.text = "往期预测结果汇总"
        page_header_title_dou_sub.text = TrendUtil.getLotteryName(lotteryKey)

        loadData()
    }

    private fun setupList(list: List<PredictHit>) {
        // Runs only while adapter is null, and adapter is set here, so the layout manager and
        // loading listener are attached once.
        adapter = PredictionHitAdapter(lotteryKey, this, list)
        rcv_list.layoutManager = LinearLayoutManager(this)
        rcv_list.adapter = adapter

        rcv_list.setPullRefreshEnabled(true)
        rcv_list.setLoadingMoreEnabled(true)
        rcv_list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                reload()
            }

            override fun onLoadMore() {
                loadData()
            }
        })
    }

        private fun showList(list: List<PredictHit>) {
            rcv_list.setVisible()
            empty_view.setGone()
            // With no adapter yet the elvis branch calls setupList, which builds the adapter from
            // this first batch.
            adapter?.addItems(list) ?: setupList(list)
        }

        fun showMessage(message: String) {
            rcv_list.setGone()
            empty_view.setVisible()
            empty_view.showStatusWithFlag(message, false)
        }

    fun showEmptyView() {
        rcv_list.setGone()
        empty_view.setVisible()

        empty_view.showStatus("暂无数据")
    }


    fun showNoMoreData() {
        rcv_list.setNoMore(true)
    }

    fun finishRefresh() {
        rcv_list.refreshComplete()
    }

    fun finishLoadMore() {
        rcv_list.loadMoreComplete()
    }

        fun loadData() {
            val observable = ApiClient.retrofit2
                    .create(PredictionApi::class.java)
                    .getPredictHitCountList(lotteryKey, issue, 20)
            // An error before anything is shown replaces the list with the message and leaves the
            // indicators alone; once a list exists, the error only stops the refresh and load-more
            // indicators and keeps the rows.
            requestManager.subscribeSingle(observable, RequestType.TYPE_PREDICT_HIT_COUNT_LIST, object : RequestListener {
                override fun onRequestError(requestType: RequestType, errorMessage: String) {
                    if (adapter == null) {
                        showMessage(errorMessage)
                    } else {
                        finishRefresh()
                        finishLoadMore()
                    }
                }
            }) {
                if (it.isEmpty()) {
                    // An empty cursor marks a first or refreshed request, so no rows means no data
                    // at all; with a cursor set, an empty reply means there is nothing older to
                    // load.
                    if (issue.isEmpty()) {
                        showEmptyView()
                    } else {
                        showNoMoreData()
                    }
                } else {
                    // After reload the cursor is empty, so the previous rows are cleared before
                    // the new first batch is added.
                    if (issue.isEmpty()) {
                        adapter?.clearItems()
                    }
                    showItems(it)
                    // The cursor for the next request is the issue of this response's last (oldest)
                    // item. If that issue is null, the cursor becomes empty again and the next load
                    // behaves like a first page.
                    issue = it.lastOrNull()?.issue ?: ""
                    finishLoadMore()
                }
                // Runs after every success, empty replies included, so a pull refresh always ends.
                finishRefresh()
            }
        }

        fun showItems(list: List<PredictHit>) {
            showList(list)
        }

        /**
         * Created with the activity instance, so it exists before the first loadData in onCreate.
         */
        private val requestManager = RequestManager()

        /**
         * Entry point for pull-to-refresh; clearing the cursor makes the next request behave as a
         * first page.
         */
        fun reload() {
            issue = ""
            loadData()
        }

    companion object {
        private const val INTENT_EXTRA_PARAM_LOTTERY_KEY = "com.wangcai.intent_extra_param_lotterykey"

        /**
         * The lottery key is the only extra this screen reads.
         */
        fun newIntent(context: Context, lotteryKey: String): Intent {
            val intent = Intent(context, PredictionHitListActivity::class.java)
            val bundle = Bundle()
            bundle.putString(INTENT_EXTRA_PARAM_LOTTERY_KEY, lotteryKey)
            return intent.putExtras(bundle)
        }
    }

}
