/*
 * Screen listing recommended masters for one lottery, paging them from the predict service into an
 * XRecyclerView. onCreate triggers the first fetch, and each reply decides whether the list or the
 * status view shows. The adapter is created on the first non-empty page and is only appended to
 * after that, with page 0 results clearing it first. Pull-to-refresh resets page to 0, and
 * load-more fetches the current page.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.widget.CommonViewStatusLayout
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.experimentalprediction.adapter.MasterAdapter
import com.pelmebex.experimentalprediction.module.Master
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.RequestListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import common.helper.view.extension.visibility.setGone
import common.helper.view.extension.visibility.setVisible

class RecommendMasterListActivity : ActivityBase(), RequestListener {

    val lotteryKey: String by lazy {
        // Read lazily from the extra that createIntent writes; the cast throws if the extra is
        // missing.
        intent.extras?.get("com.wangcai.intent_extra_param_lotterykey") as String
    }

    /**
     * Index of the next page to request. It starts at 0 and advances only after a non-empty page.
     */
    var page = 0

    /**
     * Null until the first non-empty page arrives; fetchMasters uses that to choose between the
     * error view and keeping the rows already shown.
     */
    var adapter: MasterAdapter? = null

    companion object IntentFactory {
        fun createIntent(context: Context, lotteryKey: String): Intent {
            return Intent(context, RecommendMasterListActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString("com.wangcai.intent_extra_param_lotterykey", lotteryKey)
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * 设置布局
         */
        setContentView(R.layout.activity_recommendmasterlist_layout)

        findViewById<ImageView>(R.id.back)!!.setOnClickListener {
            finish()
        }

        // The title is a fixed prefix followed by the lottery's display name.
        findViewById<TextView>(R.id.tv_title)!!.text = "星选推荐-" + TrendUtil.getLotteryName(lotteryKey)

        fetchMasters()
    }

    fun refreshMasters() {
        // With page at 0, a non-empty result clears the adapter before adding, so rows are
        // replaced rather than appended.
        page = 0
        fetchMasters()
    }

    fun setMasters(list: List<Master>) {
        showMasters(list)
    }

    fun stopRefreshing() {
        findViewById<XRecyclerView>(R.id.previous_list)!!.refreshComplete()
    }

    fun finishLoadMore() {
        findViewById<XRecyclerView>(R.id.previous_list)!!.loadMoreComplete()
    }

    fun showNoMoreData() {
        findViewById<XRecyclerView>(R.id.previous_list)!!.setNoMore(true)
    }

    fun showEmptyView() {
        findViewById<XRecyclerView>(R.id.previous_list)!!.setGone()
        findViewById<CommonViewStatusLayout>(R.id.empty_view)!!.setVisible()
        findViewById<CommonViewStatusLayout>(R.id.empty_view)!!.showStatus("暂无推荐")
    }

    fun showError(message: String) {
        findViewById<XRecyclerView>(R.id.previous_list)!!.setGone()
        findViewById<CommonViewStatusLayout>(R.id.empty_view)!!.setVisible()
        findViewById<CommonViewStatusLayout>(R.id.empty_view)!!.showStatusWithFlag(message,false)
    }

    private fun showMasters(list: List<Master>) {
        findViewById<XRecyclerView>(R.id.previous_list)!!.setVisible()
        findViewById<CommonViewStatusLayout>(R.id.empty_view)!!.setGone()

        // When adapter is null the safe call yields null, so setupRecyclerView builds the adapter
        // around this first list.
        adapter?.addItems(list) ?: setupRecyclerView(list)
    }

    private fun setupRecyclerView(list: List<Master>) {
        adapter = MasterAdapter(lotteryKey, this, list)
        findViewById<XRecyclerView>(R.id.previous_list)!!.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter

            it.setPullRefreshEnabled(true)
            it.setLoadingMoreEnabled(true)

            // Listeners are attached only here, so pull-to-refresh and load-more become active
            // once the first non-empty page is shown.
            it.setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    refreshMasters()
                }

                override fun onLoadMore() {
                    fetchMasters()
                }
            })
        }
    }

    /**
     * Loads 20 items per page. An empty first page shows the empty view. An empty later page shows
     * no more data. A failure shows the error view, or, once rows are shown, keeps them and ends the
     * refresh or load-more. It leaves page unchanged, so the next load asks for the same page.
     */
    fun fetchMasters() {
        // Example: after two full pages page is 2, so the next request asks for page 2 with size
        // 20, and an empty reply then marks no more data.
        ApiClient.createPredictService().getMasterList(lotteryKey, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (list.isEmpty()) {
                        if (page == 0) {
                            showEmptyView()
                        } else {
                            showNoMoreData()
                        }
                    } else {
                        if (page == 0) {
                            adapter?.clearItems()
                        }

                        setMasters(list)

                        page++

                        finishLoadMore()
                    }

                    // Runs after every successful reply, empty or not, to end any pull-to-refresh
                    // indicator.
                    stopRefreshing()
                }, { e ->
                    if (adapter == null) showError(e.message ?: "") else { stopRefreshing(); finishLoadMore() }
                })
    }
}
