/*
 * Shows a paged list of finished PK games for one lottery key, loaded the first time the fragment
 * becomes visible. Pages are fetched 20 at a time through RequestManager and use lastItemId as a
 * cursor: an empty cursor means "first page", and a non-empty one means "append after this order".
 * resultListener and onRequestError both read that cursor to decide whether to end a
 * pull-to-refresh or a load-more. The adapter and the recycler's refresh and load-more listeners
 * are created lazily by bindList on the first non-empty page.
 */
package com.pelmebex.experimentalprediction.screen

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pelmebex.common.widget.CommonViewStatusLayout
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.view.ListDividerDecoration
import com.pelmebex.doubleball.LazyLoadingFragment
import com.pelmebex.experimentalprediction.adapter.CompleteGameListAdapter
import com.pelmebex.experimentalprediction.game.CompleteGameDetail
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PkService
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.experimentalprediction.ext.dealLogingout
import ui.widget.button.state.style.PkButtonStyler

class CompleteGameListFragment : LazyLoadingFragment(), RequestListener {

    companion object {

        private val BUND_PARAM_LOTTERYKEY = "com.dlt.completegamelistfragment.bund_param_lotterykey"//参数：key

        /**
         * Stores the lottery key in the fragment arguments, so it survives recreation; lotteryKey
         * reads it back from there.
         */
        fun newInstance(lotteryKey: String): CompleteGameListFragment {
            return CompleteGameListFragment().apply {

                val arguments = Bundle()
                arguments.putString(BUND_PARAM_LOTTERYKEY, lotteryKey)
                setArguments(arguments)

            }
        }
    }

    /**
     * Holds the in-flight subscriptions so they can be disposed in onDestroy.
     */
    private val requestManager = RequestManager()

    private var adapter: CompleteGameListAdapter? = null

    /**
     * Guards loadData so the initial request runs once per fragment instance, no matter how often
     * visibility changes.
     */
    private var loaded = false

    /**
     * Lazy and non-null: it fails if the fragment was not built through newInstance, because the
     * arguments or the key would be missing.
     */
    val lotteryKey: String by lazy {
        arguments!!.get(BUND_PARAM_LOTTERYKEY) as String
    }

    /**
     * Cursor for paging: the ordersId of the last item received, or empty before the first page
     * and after a pull-to-refresh.
     */
    var lastItemId: String = ""
        set(value) {
            field = value
        }
        get() = field

    /**
     * Handles one page, which is an empty or non-empty list crossed with a first or later page.
     * For example, if a later page comes back empty, no more is flagged; if a first page comes
     * back empty, the list is cleared and the empty message shown.
     */
    private val resultListener = { b: List<CompleteGameDetail> ->
        var emptyView = view!!.findViewById<CommonViewStatusLayout>(R.id.empty_view)!!
        PkButtonStyler.applyNormal(emptyView)

        if (b.isEmpty()) {
            if (TextUtils.isEmpty(lastItemId)) {
                adapter?.clearItems()
                view!!.findViewById<XRecyclerView>(R.id.recycler_list)!!.refreshComplete()
                view!!.findViewById<CommonViewStatusLayout>(R.id.empty_view)!!.showStatus("你还没有该彩种的PK")
            } else {
                view!!.findViewById<XRecyclerView>(R.id.recycler_list)!!.setNoMore(true)
            }
        } else {
            if (TextUtils.isEmpty(lastItemId)) {
                adapter?.clearItems()
                view!!.findViewById<XRecyclerView>(R.id.recycler_list)!!.refreshComplete()
            } else {
                view!!.findViewById<XRecyclerView>(R.id.recycler_list)!!.loadMoreComplete()
            }

            // Advances the cursor before appending, so the next onLoadMore asks for items after
            // this page's last one.
            lastItemId = b.last().ordersId ?: ""
            // When no adapter exists yet, bindList builds it with this first page and wires the
            // recycler.
            adapter?.appendItems(b) ?: bindList(b)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_completegamelist, container, false)
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        requestManager.dispose()
    }

    /**
     * Called by the lazy-loading base with visibility; the request starts only once the fragment
     * is visible.
     */
    override fun loadData(vis: Boolean) {
        if (loaded || !vis) {
            return
        }
        loaded = true
        requestList()
    }

    private fun bindList(b: List<CompleteGameDetail>) {
        adapter = CompleteGameListAdapter(activity, b)
        val recyclerView = view!!.findViewById<XRecyclerView>(R.id.recycler_list)!!

        recyclerView.layoutManager = LinearLayoutManager(getActivity())
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(
                ListDividerDecoration(activity, LinearLayoutManager.VERTICAL, R.drawable.recycler_divider_win_where))

        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)

        // Refresh clears the cursor first, so resultListener treats the reply as a first page and
        // clears the old items.
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                lastItemId = ""

                requestList()

            }


            override fun onLoadMore() {
                requestList()
            }
        })
    }

    private fun requestList() {
        val api = ApiClient.retrofit2.create(PkService::class.java)
        requestManager.subscribeSingle(
                api.getDetailList(lotteryKey, lastItemId, 20),
                RequestType.TYPE_COMPLETE_GAME_LIST,
                this,
                resultListener
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * With an empty cursor the failed call was a first page or refresh, so the refresh indicator
     * is stopped; otherwise the load-more indicator is stopped. The error text is then shown in
     * the status view.
     */
    override fun onRequestError(type: RequestType, errorMessage: String) {
        this.dealLogingout(type)

        var emptyView = view!!.findViewById<CommonViewStatusLayout>(R.id.empty_view)!!
        PkButtonStyler.applyError(emptyView)

        if (TextUtils.isEmpty(lastItemId)) {
            view!!.findViewById<XRecyclerView>(R.id.recycler_list)!!.refreshComplete()
        } else {
            view!!.findViewById<XRecyclerView>(R.id.recycler_list)!!.loadMoreComplete()
        }

        emptyView.showStatusWithFlag(errorMessage, false)
    }
}
