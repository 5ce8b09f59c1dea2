/*
 * Shows a paged, pull-to-refresh list of LotteryOrder entries loaded through BuyLotteryPresenter,
 * under a header with a back button, a history link that needs login, and a notice icon. onCreate
 * builds the presenter and an adapter over dataList, which the adapter and the result handler
 * share. onViewCreated wires the views, then asks for the first page and for the user's purchase
 * status. Paging uses a cursor: lastItemId holds the orderId of the last loaded item, and null
 * means the first page. The loadingMore and refreshing flags record which gesture started the
 * pending request, so the result handler knows whether to replace or append and which spinner to
 * stop.
 */
package com.pelmebex.kotlin.ui.fragment.lottery

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.community.BuyLotteryPresenter
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.widget.XRecyclerListWithLoadingView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.domain.User
import com.pelmebex.core.view.ListDividerDecoration
import com.pelmebex.core.view.StateViewController
import com.pelmebex.kotlin.adapter.main.BuyLotteryFragmentAdapter
import com.pelmebex.kotlin.adapter.main.LotteryOrder
import com.pelmebex.login.LoginActivity
import com.pelmebex.view.ViewController
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity
import org.json.JSONObject

class BuyLotteryOpenListFragment : FragmentBase(), ViewController<Any> {

    private var presenter: BuyLotteryPresenter? = null

    /**
     * The adapter is given this same list instance in onCreate, so the list is changed in place
     * with clear and addAll and is never reassigned; reassigning it would leave the adapter
     * showing the old list.
     */
    private var dataList: ArrayList<LotteryOrder>? = null
    private var adapter: BuyLotteryFragmentAdapter? = null
    private var recyclerView: XRecyclerView? = null
    private var loadingMore = false
    private var refreshing = false
    /**
     * Paging cursor, updated after every list result; requestList sends null as an empty string,
     * which asks for the first page.
     */
    private var lastItemId: Int? = null

    private fun initViews() {
        val backBtn = getView()?.findViewById(R.id.page_header_back_btn) as ImageView?
        backBtn?.let { it.visibility = View.VISIBLE }
        backBtn?.let { it.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity?.let { if (!it.isFinishing) { it.finish() } }
            }
        }) }

        val titleView = getView()?.findViewById(R.id.page_header_title) as TextView?
        titleView?.let { it.setText("中奖合买墙") }
        // The !! needs a view, which is why initViews runs from onViewCreated and not earlier.
        val rightContainer = getView()!!.findViewById(R.id.rightContainer) as RelativeLayout
        rightContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (User.isCurrentUserLogin()) {
                    // Logged-in users open BuyLotteryHistoryListFragment with argument id "1";
                    // everyone else gets the login dialog.
                    MultiTabActivity.startFragmentSpec(context, FragmentSpec(BuyLotteryHistoryListFragment::class.java).putStringArg("id", "1"))
                } else {
                    LoginActivity.startWithDialog(context, null)
                }
            }
        })
        val listView = getView()?.findViewById(R.id.listWithLoadingView) as XRecyclerListWithLoadingView?
        recyclerView = listView?.getRecyclerViewWithTips()?.getRecyclerView()
        recyclerView?.let { it.addItemDecoration(ListDividerDecoration(activity, 0)) }
        recyclerView?.let { it.setLayoutManager(LinearLayoutManager(context)) }
        recyclerView?.let { it.setPullRefreshEnabled(true) }
        recyclerView?.let { it.setLoadingMoreEnabled(true) }
        recyclerView?.let { it.setLoadingMoreProgressStyle(-1) }
        recyclerView?.let { it.setHomeStyle(true) }
        // The adapter was built in onCreate, which runs before onViewCreated, so it is already set
        // here.
        recyclerView?.let { it.setAdapter(adapter) }
        recyclerView?.let { it.setLoadingListener(object : XRecyclerView.LoadingListener{
            // The flags are set right after the request is sent; the result handlers read them to
            // choose between appending and replacing.
            override fun onLoadMore() {
                requestList(lastItemId)
                loadingMore = true
                refreshing = false
            }

            override fun onRefresh() {
                // Clearing the cursor fetches the first page again, and because refreshing is true
                // the results replace the list instead of being appended.
                lastItemId = null
                requestList(lastItemId)
                refreshing = true
                loadingMore = false
            }

        }) }
    }

    override fun dismiss() {
        hideProgressDialog2()
    }

    /**
     * Throws if the fragment is not attached to a context.
     */
    override fun getContext2(): Context {
        return this.context!!
    }

    /**
     * Only shows the progress dialog; it does not reload the list.
     */
    override fun refresh() {
        showProgressDialog2()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = BuyLotteryPresenter()
        presenter?.attachView(this)

        dataList = ArrayList<LotteryOrder>()
        adapter = BuyLotteryFragmentAdapter(context!!, dataList, false, false)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_buy_lottery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        requestList(lastItemId)
        if (presenter != null) {
            presenter?.loadUserAllBuy(true, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * For a failed list request, this stops the spinners and lets the loading view show its error
     * state over dataList. That state has a retry that requests again from the current cursor.
     */
    override fun handleMessage(what: Int, data: Any?, thisObject: Any?) {
        // 16: co-purchase list request
        if (16 == what) {
            super.onError(what, data, thisObject)
            // refreshComplete is always called here, but loadMoreComplete only when a load-more
            // was pending.
            recyclerView?.let { it.refreshComplete() }
            if (loadingMore) recyclerView?.let { it.loadMoreComplete() }
            val listWithLoadingView = getView()!!.findViewById(R.id.listWithLoadingView) as XRecyclerListWithLoadingView
            listWithLoadingView.updateState(dataList!!, false, "", data, object : StateViewController.RetryListener {
                override fun onRetry() {
                    // Retry clears both flags, so its result takes the append branch: with an
                    // empty list and a null cursor this loads the first page, and with a cursor it
                    // appends the next page.
                    refreshing = false
                    loadingMore = false
                    requestList(lastItemId)
                }
            })
        }
    }

    /**
     * Handles a successful list result (16) or the notice query (48). Example: the list holds
     * orders 10 to 1 and lastItemId is 1. A load-more that returns nothing calls setNoMore(true)
     * and leaves the list as it is. A refresh that returns [12, 11] makes the list [12, 11] and
     * lastItemId 11.
     */
    override fun handleError(what: Int, data: Any?, thisObject: Any?) {
        // 16: co-purchase list loaded, 48: notice query result
        if (16 == what) {
            val listWithLoadingView = getView()?.findViewById(R.id.listWithLoadingView) as XRecyclerListWithLoadingView?
            listWithLoadingView?.let { it.showRecyclerView() }
            if (refreshing) {
                recyclerView?.let { it.refreshComplete() }
            }
            if (loadingMore) {
                recyclerView?.let { it.loadMoreComplete() }
            }
            if (data != null) {
                val results = data as ArrayList<LotteryOrder>
                // With an empty result, a non-empty list only marks the end, and only on
                // load-more; an empty list shows the status layout with an empty message.
                if (CollectionUtil.isNullOrEmpty(results)) {
                    if (dataList != null && dataList?.size != 0) {
                        if (loadingMore) {
                            recyclerView?.let { it.setNoMore(true) }
                        }
                    } else {
                        val listWithLoadingView = getView()?.findViewById(R.id.listWithLoadingView) as XRecyclerListWithLoadingView?
                        listWithLoadingView?.let { it.statusLayout?.showStatus("") }
                    }
                } else if (refreshing) {
                    dataList?.clear()
                    dataList?.addAll(results)
                } else {
                    dataList?.addAll(results)
                }
            }
            // Runs after every list result, even when data is null, so the cursor always follows
            // the current tail; an empty list resets it to null.
            val last = dataList?.lastOrNull()
            lastItemId = last?.orderId
            adapter?.notifyDataSetChanged()
        } else if (48 == what) {
            if (data != null) {
                // The notice icon is shown only when the "data" field is a non-empty string other
                // than the literal text "null"; any other value hides it.
                var dataStr = (data as JSONObject).optString("data")

                if (dataStr != null && !TextUtils.isEmpty(dataStr) && "null" != dataStr) {
                    val imageView = getView()?.findViewById(R.id.messageInfoIcon) as ImageView?
                    imageView?.let { it.visibility = View.VISIBLE }
                } else {
                    val imageView = getView()?.findViewById(R.id.messageInfoIcon) as ImageView?
                    imageView?.let { it.visibility = View.GONE }
                }
            }
        }

    }

    /**
     * Turns the cursor into the presenter's string argument, for example null becomes "" and 42
     * becomes "42".
     */
    private fun requestList(lastId: Int?) {
        presenter?.loadCoPurchaseList(if (lastId == null) "" else lastId.toString())
    }

}
