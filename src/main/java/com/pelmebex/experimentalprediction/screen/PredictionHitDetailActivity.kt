/*
 * Shows the hit-detail list for one lottery key, issue and award key, loading twenty rows per page
 * through a RequestManager. loadData requests the current page. Its success block either fills the
 * list or shows an empty state. On the first non-empty reply, showList falls through to setupList,
 * which builds the adapter, divider, loading listener and header. Pull-to-refresh calls reload,
 * which rewinds page to 0 so the next success clears old rows, while load-more just calls loadData
 * with the advanced page. newIntent packs the four string extras that the lazy properties read
 * back.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.view.ListDividerDecoration
import com.pelmebex.experimentalprediction.adapter.PredictionHitDetailAdapter
import com.pelmebex.experimentalprediction.game.PredictHitDetail
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PredictionApi
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import kotlinx.android.synthetic.main.activity_predictionhitdetail_layout.*
import common.helper.view.extension.visibility.setGone
import common.helper.view.extension.visibility.setVisible

class PredictionHitDetailActivity : ActivityBase(), RequestListener {
    /**
     * Zero-based page index sent with each request; it only advances after a non-empty reply, so a
     * failed or empty load asks for the same page again.
     */
    var page = 0

    /**
     * Each extra is read on first access, and the cast to non-null String throws if the extra is
     * absent, so the activity must be started with the intent from newIntent.
     */
    val lotteryKey: String by lazy { intent.extras?.get(INTENT_EXTRA_PARAM_LOTTERY_KEY) as String }
    val issue: String by lazy { intent.extras?.get(INTENT_EXTRA_PARAM_ISSUE) as String }
    val awardKey: String by lazy { intent.extras?.get(INTENT_EXTRA_PARAM_AWARDS_KEY) as String }
    val award: String by lazy { intent.extras?.get(INTENT_EXTRA_PARAM_AWARD) as String }

    /**
     * Null until the first non-empty page arrives; showList and the error handler use this null
     * state to tell whether the list has ever been shown.
     */
    var adapter: PredictionHitDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_predictionhitdetail_layout)

        back_btn.setOnClickListener{ finish() }
        tv_title.text = "命中明细"

        loadData()
    }

    @SuppressLint("SetTextI18n")
    private fun setupList(list: List<PredictHitDetail>) {
        // Runs only while adapter is null, and adapter is set right here, so the decoration,
        // loading listener and header are attached once; later pages go through addItems.
        adapter = PredictionHitDetailAdapter(lotteryKey, this, list, issue)
        rcv_list.layoutManager = LinearLayoutManager(this)
        rcv_list.addItemDecoration(ListDividerDecoration(this, LinearLayoutManager.VERTICAL))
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


        // The header shows the issue and award passed in the intent, e.g. issue 123 and award A
        // give 第123期 A.
        val header = layoutInflater.inflate(R.layout.header_prediction_hit_detail, rcv_list, false)
        val text = header.findViewById<TextView>(R.id.text)!!
        text.text = "第${issue}期 ${award}"
        rcv_list.addHeaderView(header)
    }

    private fun showList(list: List<PredictHitDetail>) {
        rcv_list.setVisible()
        empty_view.setGone()

        // With no adapter yet the elvis branch calls setupList, which builds the adapter from this
        // first page instead of appending to it.
        adapter?.addItems(list) ?: setupList(list)
    }

    fun showEmptyMessage(message: String) {
        rcv_list.setGone()
        empty_view.setVisible()

        empty_view.showStatusWithFlag(message, false)
    }

    fun showEmptyView() {
        rcv_list.setGone()
        empty_view.setVisible()

        empty_view.showStatus("暂无数据")
    }

    fun showLoadMoreEmpty() {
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
                .getPredictHitAwardsList(lotteryKey, issue, awardKey, page, 20)
        // Errors stop both indicators, and the message replaces the list only when nothing has
        // been shown yet, so a failed refresh or load-more keeps the existing rows.
        requestManager.subscribeSingle(observable, RequestType.TYPE_PREDICT_HIT_COUNT_DETAIL, object : RequestListener {
            override fun onRequestError(requestType: RequestType, errorMessage: String) {
                finishRefresh()
                finishLoadMore()
                if (adapter == null) {
                    showEmptyMessage(errorMessage)
                }
            }
        }) {
            if (it.isEmpty()) {
                // Empty on page 0 means there is no data at all; empty on a later page means the
                // end was reached, so load-more is switched off.
                if (page == 0) {
                    showEmptyView()
                } else {
                    showLoadMoreEmpty()
                }
            } else {
                // On page 0, which follows reload, the old rows are dropped before the fresh ones
                // are added; e.g. a refresh after three pages resets page to 0 and this clears all
                // three.
                if (page == 0) {
                    adapter?.clearItems()
                }
                showItems(it)
                // Example: after the first page arrives, page becomes 1, so the next onLoadMore
                // requests page 1 with size 20.
                page++
                finishLoadMore()
            }
            // Runs on every success path, empty ones included, so a pull refresh always ends once
            // a reply arrives.
            finishRefresh()
        }
    }

    fun showItems(list: List<PredictHitDetail>) {
        showList(list)
    }

    /**
     * Initialised at construction like the other property initialisers, so it exists before
     * onCreate calls loadData even though it is declared below it.
     */
    private val requestManager = RequestManager()

    /**
     * Entry point for pull-to-refresh; resetting page makes the next non-empty success clear the
     * adapter first.
     */
    fun reload() {
        page = 0
        loadData()
    }

    companion object {
        private const val INTENT_EXTRA_PARAM_LOTTERY_KEY = "com.wangcai.intent_extra_param_lotterykey"
        private const val INTENT_EXTRA_PARAM_AWARDS_KEY = "com.wangcai.intent_extra_param_awards_key"
        private const val INTENT_EXTRA_PARAM_AWARD = "com.wangcai.intent_extra_param_award"
        private const val INTENT_EXTRA_PARAM_ISSUE = "com.wangcai.intent_extra_param_issue"

        /**
         * Builds the only intent shape the lazy properties can read: all four values go into one
         * bundle under the private keys.
         */
        fun newIntent(context: Context, lotteryKey: String, issue: String, awardKey: String, award: String): Intent {
            val intent = Intent(context, PredictionHitDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString(INTENT_EXTRA_PARAM_LOTTERY_KEY, lotteryKey)
            bundle.putString(INTENT_EXTRA_PARAM_AWARDS_KEY, awardKey)
            bundle.putString(INTENT_EXTRA_PARAM_ISSUE, issue)
            bundle.putString(INTENT_EXTRA_PARAM_AWARD, award)
            return intent.putExtras(bundle)
        }
    }

}
