/*
 * Shows a paged, pull-to-refresh list of lottery number entries for one lottery type, fetched
 * through LotteryListPresenter. onCreate reads the type from the arguments, and onCreateView
 * builds the list and requests page 1. After that, the XRecyclerView listener drives later
 * requests through loadData. The presenter reports back through the ViewController callbacks:
 * handleError parses the JSON page and merges it into lotteryList, which the adapter shares, while
 * handleMessage ends the refresh animation and offers a retry. isRefreshing and pageNumber are
 * shared by these paths, so a refresh stays in effect until handleError clears it.
 */
package com.pelmebex.kotlin.ui.fragment.lottery

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.community.LotteryListPresenter
import app.lottery.adapter.LotteryListAdapter
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.widget.XRecyclerListWithLoadingView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.view.ListDividerDecoration
import com.pelmebex.core.view.StateViewController
import com.pelmebex.kotlin.model.entity.LotteryNumberEntity
import com.pelmebex.view.ViewController
import org.json.JSONArray
import org.json.JSONObject

class GetLotteryListFragment : FragmentBase(), ViewController<Any> {

    private var lotteryType: String? = ""

    /**
     * Set by pull-to-refresh and cleared only in handleError, so every loadData call in between
     * starts again at page 1.
     */
    private var isRefreshing = false
    /**
     * Last page requested; it is 0 before any load, so the first request asks for page 1.
     */
    private var pageNumber: Int = 0

    private var rootView: View? = null
    private var recyclerView: XRecyclerView? = null

    private var presenter: LotteryListPresenter? = null
    /**
     * The adapter holds this same list object, so changes made here show after
     * notifyDataSetChanged; it is null until initViews runs.
     */
    private var lotteryList: MutableList<LotteryNumberEntity>? = null
    private var adapter: LotteryListAdapter? = null

    private fun initViews() {
        presenter = LotteryListPresenter()
        presenter?.attachView(this)

        this.lotteryList = ArrayList()
        // activity!! throws if the fragment is not attached; the cast holds because lotteryList
        // was just set to an ArrayList.
        this.adapter = LotteryListAdapter(activity!!, lotteryList as ArrayList<LotteryNumberEntity>)

        val recyclerListWithLoadingView = rootView?.findViewById<XRecyclerListWithLoadingView>(
            R.id.xRecyclerViewWithLoading
        )
        this.recyclerView = recyclerListWithLoadingView?.getRecyclerViewWithTips()?.recyclerView

        this.recyclerView?.addItemDecoration(ListDividerDecoration(activity, 0))
        this.recyclerView?.setLayoutManager(LinearLayoutManager(activity))
        this.recyclerView?.setPullRefreshEnabled(true)
        this.recyclerView?.setLoadingMoreEnabled(true)
        this.recyclerView?.setLoadingMoreProgressStyle(-1)
        this.recyclerView?.setHomeStyle(true)
        this.recyclerView?.setFootNoMoreText("没有更多了")
        this.recyclerView?.setAdapter(adapter)
        this.recyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                isRefreshing = true
                loadData()
            }

            override fun onLoadMore() {
                loadData()
            }
        })
    }

    /**
     * Pages count up from the current value: loads go 1, 2, 3, and a refresh taken at page 3 sends
     * page 1, after which load-more continues with 2.
     */
    private fun loadData() {
        // A refresh starts again from the first page
        if (isRefreshing) {
            this.pageNumber = 0
        }
        this.pageNumber++

        presenter?.loadSponsorPage(lotteryType, this.pageNumber)
    }

    /**
     * The !! throws when the fragment has no context, that is, before attach or after detach.
     */
    override fun getContext2(): Context {
        return context!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            lotteryType = it.getString(typeKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_get_lottery_list, container, false)

        initViews()
        // Issues the first page request as soon as the list is set up.
        loadData()

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching in onDestroy rather than onDestroyView keeps the presenter bound to this
        // fragment while its view is gone.
        presenter?.detachView()
    }

    override fun refresh() {

    }

    override fun dismiss() {

    }

    /**
     * Ends any pull-to-refresh animation and lets the list view pick its state from lotteryList. A
     * retry requests the same page again through loadData.
     */
    override fun handleMessage(what: Int, waitFor: Any?, extra: Any?) {
        recyclerView?.refreshComplete()
        view?.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading)
            ?.updateState(lotteryList!!, false, null, waitFor, object : StateViewController.RetryListener {
                override fun onRetry() {
                    pageNumber--
                    loadData()
                }
            })
    }

    override fun handleError(what: Int, result: Any?, extra: Any?) {
        // A null result counts as an empty page; a result whose "data" key is missing or not an
        // array leaves responseArray null, and the !! below then throws, as does the cast if an
        // element is not a JSONObject.
        val responseArray = if (result == null) JSONArray() else (result as JSONObject).optJSONArray("data")

        val lotteryNumberArrayList = java.util.ArrayList<LotteryNumberEntity>()
        for (i in 0 until responseArray!!.length()) {
            val lotteryNumberObject = responseArray.get(i) as JSONObject
            val lotteryNumberEntity = LotteryNumberEntity(lotteryNumberObject)
            lotteryNumberArrayList.add(lotteryNumberEntity)
        }

        if (lotteryList != null) {
            // Only replace the current list on refresh when new data arrived
            if (isRefreshing && !CollectionUtil.isNullOrEmpty(lotteryNumberArrayList)) {
                lotteryList?.clear()
            }
            lotteryList?.addAll(lotteryNumberArrayList)
        }

        // Shows the list if it holds anything, otherwise lets the wrapper show its empty state.
        if (!CollectionUtil.isNullOrEmpty(lotteryList)) {
            view?.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading)?.showRecyclerView()
        } else {
            view?.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading)
                ?.updateState(lotteryList!!, true, null, null, null)
        }

        // A refresh ends the pull animation and resets the flag. A load-more that returns nothing
        // marks the end of the list, so no further load-more fires; for example, page 4 returning
        // [] calls setNoMore(true). Otherwise the footer spinner just stops.
        if (isRefreshing) {
            view?.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading)?.showError(null, null)
            recyclerView?.refreshComplete()
            isRefreshing = false
        } else {
            if (CollectionUtil.isNullOrEmpty(lotteryNumberArrayList)) {
                recyclerView?.setNoMore(true)
            } else {
                recyclerView?.loadMoreComplete()
            }
        }

        // Runs on every outcome, since the list may have been cleared, extended or left as it was.
        adapter?.notifyDataSetChanged()
    }

    /**
     * newInstance() stores the key under "type", and onCreate reads it back into lotteryType. A
     * fragment built without newInstance() requests pages with a null type.
     */
    companion object Factory {
        private val typeKey = "type"

        fun newInstance(key: String): GetLotteryListFragment {
            val fragment = GetLotteryListFragment()
            val args = Bundle()
            args.putString(typeKey, key)
            fragment.arguments = args
            return fragment
        }
    }

}
