/*
 * Lists LotteryIssue entries loaded by ShopInfoPresenter.loadElectronicChart and lets the user pin
 * entries to the top. The pin order is kept as comma-separated names under "StationTrendOrder" in
 * PrefsHelper, so it is reapplied after every load. onCreate runs initView, which builds an empty
 * list and its adapter, then loadData. handleError replaces the list with obj1 and applies the
 * stored order. handleMessage shows a request error with a retry. moveToTop rewrites the stored
 * order and reapplies it.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import app.shop.presenter.ShopInfoPresenter
import app.station.TrendAdapter
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.core.view.StateViewController
import com.pelmebex.kotlin.model.entity.LotteryIssue
import com.pelmebex.view.ViewController
import kotlinx.android.synthetic.main.lottery_station_trend_activity.*
import java.util.ArrayList

class LotteryStationTrendActivity : ActivityBase(), ViewController<Any> {
    private var recyclerView: XRecyclerView? = null
    /**
     * Shared with TrendAdapter and changed in place, so notifyDataSetChanged sees every update.
     */
    private lateinit var items: ArrayList<LotteryIssue>
    private var adapter: TrendAdapter? = null
    private var presenter: ShopInfoPresenter? = null

    // Moves each item named in the stored order to the front of the list
    private fun applyStoredOrder() {
        val order = PrefsHelper.getInstance().getString("StationTrendOrder")
        if (TextUtils.isEmpty(order)) {
            return
        }
        val list = order.split(",")
        // Names are moved to the front from last to first, so the first name in the string ends up on top.
        // For example, stored "B,A" over [A, B, C] gives [B, A, C].
        for (s in list.reversed()) {
            var index = -1
            for (i in (0 until items.size)) {
                if (s == items[i].name) {
                    index = i
                    break
                }
            }
            // An index of 0 is already on top, and -1 means the name is not in the current list;
            // either way the list is left as it is.
            if (index > 0) {
                val moved = items[index]
                items.removeAt(index)
                items.add(0, moved)
            }
        }
    }

    /**
     * obj1 is taken as the complete new list, so earlier entries are dropped before the stored
     * order is applied.
     */
    override fun handleError(what: Int, obj1: Any?, obj2: Any?) {
        items.clear()
        items.addAll(obj1 as ArrayList<LotteryIssue>)
        applyStoredOrder()
        adapter!!.notifyDataSetChanged()
        // An empty result shows the empty state instead of the list.
        if (items.size == 0) {
            xLoadingView.statusLayout.viewStatusManager.showEmpty("")
        } else {
            xLoadingView.showRecyclerView()
        }
    }

    fun loadData() {
        presenter = ShopInfoPresenter()
        presenter?.attachView(this)
        presenter?.loadElectronicChart()
    }

    /**
     * Puts the tapped item's name first in the stored order, for example stored "B,A" with C
     * tapped gives "C,B,A", and applying that to [B, A, C] gives [C, B, A].
     */
    fun moveToTop(position: Int) {
        if (position >= items.size) {
            return
        }
        val order = PrefsHelper.getInstance().getString("StationTrendOrder")
        var newOrder = ""
        val list = (order ?: "").split(",")
        val saves = ArrayList(list)
        val item = items[position]

        // Removing the name first keeps each name in the string only once.
        if (saves.contains(item.name)) {
            saves.remove(item.name)
        }
        saves.add(0, item.name!!)
        for (i in (0 until saves.size)) {
            newOrder += saves[i]
            if (i + 1 < saves.size) {
                newOrder += ","
            }
        }
        PrefsHelper.getInstance().putString("StationTrendOrder", newOrder)
        // The whole stored order is applied again rather than moving one row, so the list always
        // matches the string.
        applyStoredOrder()
        adapter!!.notifyDataSetChanged()
    }

    fun initView() {
        setTitleVisible()
        setTitleText(resources.getString(R.string.station_trend))
        items = arrayListOf()
        adapter = TrendAdapter(this, items)

        recyclerView = xLoadingView.recyclerViewWithTips.recyclerView
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        recyclerView?.setNoMore(true)
        recyclerView?.setHomeStyle(false)
        recyclerView?.setRefreshProgressStyle(-1)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.setAdapter(adapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        pageName = "电子走势图页面"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lottery_station_trend_activity)
        initView()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun refresh() {

    }

    /**
     * Shows the error state, and Retry calls loadElectronicChart again on the same presenter.
     */
    override fun handleMessage(what: Int, obj1: Any?, obj2: Any?) {
        xLoadingView.statusLayout.viewStatusManager.showRequestError(obj1,
                object : StateViewController.RetryListener {
                    override fun onRetry() {
                        presenter?.loadElectronicChart()
                    }
                })
    }

    override fun dismiss() {

    }

    override fun getContext2(): Context {
        return this
    }
}
