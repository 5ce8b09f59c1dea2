/*
 * Shows a paged list of the user's co-purchase lottery orders with pull-to-refresh and load-more,
 * acting as the view for BuyLotteryPresenter. onCreate builds the presenter, the shared items list
 * and the adapter, and onViewCreated sets up the title bar and the XRecyclerView before requesting
 * the first page with a null cursor. The presenter's list payload arrives through handleError as a
 * JSONObject and is parsed into LotteryOrder entries that are added to items. The id of the last
 * entry becomes lastId, the cursor for the next load. The loadingMore and refreshing flags decide
 * which recycler completion is signalled and whether items is cleared first.
 */
package com.pelmebex.kotlin.ui.fragment.lottery

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.community.BuyLotteryPresenter
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.core.view.ListDividerDecoration
import com.pelmebex.core.view.StateViewController
import com.pelmebex.kotlin.adapter.main.BuyLotteryFragmentAdapter
import com.pelmebex.kotlin.adapter.main.LotteryOrder
import com.pelmebex.view.ViewController
import android.support.v7.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_buy_history_lottery.*
import org.json.JSONObject

class BuyLotteryHistoryListFragment() : FragmentBase(), ViewController<Any> {
    private var presenter: BuyLotteryPresenter? = null
    private var adapter: BuyLotteryFragmentAdapter? = null
    /**
     * The adapter holds this same list instance, so rows change only by adding to or clearing it
     * and then calling notifyDataSetChanged.
     */
    private var items: ArrayList<LotteryOrder>? = null
    private var recyclerView: XRecyclerView? = null
    private var loadingMore = false
    private var refreshing = false
    // Id of the last loaded order, used as the paging cursor
    private var lastId: Long? = null

    private fun initViews() {
        (activity as ActivityBase).setTitleVisible()
        (activity as ActivityBase).setTitleText("我参与的合买")
        (activity as ActivityBase).setRightVisible()
        (activity as ActivityBase).setRightTitle("联系客服")
        // The contact id is read from preferences, and an empty or missing value falls back to the
        // literal below; the click listener captures whichever value results.
        var wechat: String? = PrefsHelper.getInstance().getString("wechat")
        if (TextUtils.isEmpty(wechat)) {
            wechat = "example_service"
        }
        (activity as ActivityBase).setRightIconClickListener(object:ActivityBase.RightIconClickListener{
            override fun onClick() {
                // The clipboard copy and toast happen only when the dialog's OK button is clicked.
                presenter?.showBuyDialog("客服微信："+wechat,"复制微信号", View.OnClickListener { v ->
                    if (v.id == R.id.btn_ok) {
                        CommonUtils.copyToClipboard(wechat, context)
                        CommonUtils.showToast("微信号已经复制到剪切板", context)
                    }
                })
            }
        })
        // recyclerViewWithLoading comes from the synthetic layout import and wraps the recycler
        // inside a tips container.
        recyclerView = recyclerViewWithLoading?.recyclerViewWithTips?.recyclerView
        recyclerView?.addItemDecoration(ListDividerDecoration(activity, 0))
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.setPullRefreshEnabled(true)
        recyclerView?.setLoadingMoreEnabled(true)
        recyclerView?.setLoadingMoreProgressStyle(-1)
        recyclerView?.setHomeStyle(true)
        recyclerView?.adapter = adapter
        val headerView: View? = LayoutInflater.from(context).inflate(R.layout.buy_lottery_history_header_item, null, false)
        val params: RelativeLayout.LayoutParams? = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        recyclerView?.layoutParams = params
        recyclerView?.addHeaderView(headerView)
        recyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Load more reuses lastId so the presenter continues after the last order shown.
            override fun onLoadMore() {
                fetchHistory(lastId)
                loadingMore = true
                refreshing = false
            }

            override fun onRefresh() {
                // Refresh drops the cursor so the first page is requested again; items is cleared
                // only once the new page arrives in handleError.
                lastId = null
                fetchHistory(lastId)
                refreshing = true
                loadingMore = false
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = BuyLotteryPresenter()
        presenter?.attachView(this)
        items = ArrayList<LotteryOrder>()
        // The adapter is built here, before any view exists, around the list instance that
        // handleError fills.
        adapter = BuyLotteryFragmentAdapter(context!!, items, true, true)
    }

    /**
     * context!! throws if this is called while the fragment is detached.
     */
    override fun getContext2(): Context {
        return context!!
    }

    override fun dismiss() {
        hideProgressDialog2()
    }

    /**
     * This only shows the progress dialog; list reloads go through fetchHistory.
     */
    override fun refresh() {
        showProgressDialog2()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_buy_history_lottery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        fetchHistory(lastId)
    }

    private fun fetchHistory(lotteryId: Long?) {
        // Every call passes false as the first argument, and a null lotteryId requests the first
        // page.
        presenter?.loadUserAllBuy(false, lotteryId)
    }

    override fun handleError(action: Int, error: Any?, errorDes: Any?) {
        // Both completion calls run before the payload is read, so the pull header or the footer
        // stops spinning whatever the response holds.
        recyclerViewWithLoading.showRecyclerView()
        if (refreshing) {
            recyclerView?.refreshComplete()
        }
        if (loadingMore) {
            recyclerView?.loadMoreComplete()
        }
        if (error != null) {
            val folders = presenter?.parseCoPurchaseList(error as JSONObject)
            // On an empty page with no items loaded, the scroll view with an empty status is
            // shown; if items already exist and this was a load-more, setNoMore stops further
            // paging.
            if (CollectionUtil.isNullOrEmpty(folders)) {
                if (items == null || items!!.size == 0) {
                    recyclerViewWithLoading.showScrollView()
                    recyclerViewWithLoading?.statusLayout?.showStatus("")
                } else {
                    if (loadingMore) {
                        recyclerView?.setNoMore(true)
                    }
                }
            } else if (folders != null && folders.size > 0) {
                // For example, after two pages of 10 orders, a refresh that returns 10 clears the
                // list first and leaves 10 rows instead of 30.
                if (refreshing) {
                    items?.clear()
                }
                items?.addAll(folders)
            }
        }
        // lastId is recomputed from the final item after every response; for example, a last id of
        // 512 makes the next load-more start from 512. When items stays empty, lastId keeps its
        // previous value.
        if (items != null && items!!.size > 0) {
            val orderItem = items!![items!!.size - 1]
            lastId = orderItem?.id
        }
        adapter?.notifyDataSetChanged()
    }

    override fun handleMessage(action: Int, error: Any?, errorDes: Any?) {
        super.onError(action, error, errorDes)
        // items!! throws if onCreate has not run, and the retry listener resumes from the current
        // cursor rather than restarting from the first page.
        recyclerViewWithLoading?.updateState(items!!, false, "",
                error, object : StateViewController.RetryListener {
            override fun onRetry() {
                fetchHistory(lastId)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
