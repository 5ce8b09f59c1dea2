package com.pelmebex.kotlin.ui.fragment.lottery

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.widget.XRecyclerListWithLoadingView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.domain.User
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.core.view.ListDividerDecoration
import com.pelmebex.experimentalprediction.MarqueeViewGroup
import com.pelmebex.kotlin.adapter.main.BuyLotteryFragmentAdapter
import com.pelmebex.kotlin.adapter.main.LotteryOrder
import com.pelmebex.login.LoginActivity
import com.pelmebex.view.ViewController

import app.community.BuyLotteryPresenter
import app.community.ShopInfo

import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity

import org.json.JSONObject

/**
 * 购彩首页
 */
class BuyLotteryListFragment : FragmentBase(), ViewController<Any> {

    override fun getContext2(): Context = context!!

    override fun refresh() {
        showProgressDialog2()
    }

    private var marqueeView: MarqueeViewGroup? = null

    private var headerView: View? = null
    private var allOrderHeaderView: View? = null
    private var presenter: BuyLotteryPresenter? = null
    private var marqueeList: ArrayList<ShopInfo>? = null
    private var adapter: BuyLotteryFragmentAdapter? = null
    private var lotteryList: ArrayList<LotteryOrder>? = null
    private var recyclerView: XRecyclerView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = BuyLotteryPresenter()
        presenter?.attachView(this)
        marqueeList = ArrayList()
        lotteryList = ArrayList()
        presenter?.loadShareText()
        adapter = BuyLotteryFragmentAdapter(context!!, lotteryList, false, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_buy_lottery, container, false)
    }

    override fun onPause() {
        super.onPause()
        if (!CollectionUtil.isNullOrEmpty(marqueeList)) {
            marqueeView?.stopFlipping()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadUserAllBuy(true, null)
        if (!CollectionUtil.isNullOrEmpty(marqueeList)) {
            marqueeView?.startFlipping()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        presenter?.fetchShopInfo()
        requestPage(page)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!CollectionUtil.isNullOrEmpty(marqueeList)) {
            if (isVisibleToUser) {
                presenter?.loadUserAllBuy(true, null)
                marqueeView?.startFlipping()
            } else {
                marqueeView?.stopFlipping()
            }
        }
    }

    override fun handleMessage(what: Int, `object`: Any?, object2: Any?) {
        if (16 == what) {//店铺信息
            headerView?.visibility = View.GONE
            recyclerView?.addHeaderView(allOrderHeaderView)
        } else if (32 == what) {//本店所有订单
            super.onError(what, `object`, object2)
            recyclerView?.refreshComplete()
            if (loadingMore) recyclerView?.loadMoreComplete()
            view?.findViewById<XRecyclerListWithLoadingView>(R.id.listWithLoadingView)?.updateState(
                    lotteryList!!, false, "", `object`) {
                refreshing = false
                loadingMore = false
                requestPage(page)
            }
        }
    }

    private fun handleMessageShopMsgUnRead(`object`: Any?) {
        if (`object` != null) {
            val isDataEmpty = (`object` as JSONObject).optString("data").run {
                this == null || TextUtils.isEmpty(this) || "null" == this
            }
            view?.findViewById<ImageView>(R.id.messageInfoIcon)?.visibility = if (isDataEmpty) View.GONE else View.VISIBLE
        }
    }


    override fun dismiss() {
        hideProgressDialog2()
    }

    override fun handleError(what: Int, `object`: Any?, object2: Any?) {
        if (16 == what) {
            handleMessageShopInfo(`object`)
        } else if (32 == what) {
            handleListData(`object`)
        } else if (48 == what) {
            handleMessageShopMsgUnRead(`object`)
        } else if (112 == what) {
            cacheWechat(`object`)
        }
    }

    /**
     * 保存微信号
     */
    private fun cacheWechat(`object`: Any?) {
        if (`object` != null) {
            val wechatNumber = `object` as String
            if (!TextUtils.isEmpty(wechatNumber)) {
                PrefsHelper.instance.putString("wechat", wechatNumber)
            }
        }
    }

    private fun handleMessageShopInfo(`object`: Any?) {
        if (`object` != null) {
            val marqueeData = `object` as ArrayList<ShopInfo>
            marqueeList?.clear()
            marqueeList?.addAll(marqueeData)
            if (CollectionUtil.isNullOrEmpty(marqueeList)) {
                marqueeView?.visibility = View.GONE
            } else {
                marqueeView = headerView?.findViewById(R.id.marqueeView)
                headerView?.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )

                recyclerView?.addHeaderView(headerView)
                marqueeView?.visibility = View.VISIBLE
                marqueeView?.show(marqueeList)
            }
            recyclerView?.addHeaderView(allOrderHeaderView)
        }
    }


    private var loadingMore: Boolean = false
    private var refreshing: Boolean = false

    private fun setupClickListeners() {

        view!!.findViewById<RelativeLayout>(R.id.rightContainer).setOnClickListener {
            if (User.isCurrentUserLogin()) {
                MultiTabActivity.startFragmentSpec(
                        context, FragmentSpec(BuyLotteryHistoryListFragment::class.java)
                        .putStringArg("id", "1"))
            } else {
                LoginActivity.startWithDialog(context, null)
            }
        }

        initRecyclerView()

        headerView?.setOnClickListener {
            MultiTabActivity.startFragmentSpec(
                    context, FragmentSpec(BuyLotteryOpenListFragment::class.java))
        }
    }

    private fun setupRecyclerListener() {
        recyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {
                refresh2()
            }

            override fun onLoadMore() {
                loadMore()
            }


        })

    }

    private fun initRecyclerView() {
        recyclerView = view?.findViewById<XRecyclerListWithLoadingView>(R.id.listWithLoadingView)
                ?.recyclerViewWithTips?.recyclerView

        recyclerView?.addItemDecoration(ListDividerDecoration(activity, 0))
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.setPullRefreshEnabled(true)
        recyclerView?.setLoadingMoreEnabled(true)
        recyclerView?.setLoadingMoreProgressStyle(-1)
        recyclerView?.setHomeStyle(true)
        recyclerView?.adapter = adapter
        headerView = LayoutInflater.from(context).inflate(R.layout.buy_lottery_title_view, null, false)
        allOrderHeaderView = LayoutInflater.from(context).inflate(R.layout.buy_lottery_title_all_order_view, null, false)
        allOrderHeaderView?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setupRecyclerListener()
    }

    /**
     * 加载更多
     */
    private fun loadMore() {
        requestPage(page)
        loadingMore = true
        refreshing = false
    }

    private var page = 1

    private fun requestPage(page: Int) {
        // The list pages by the last order's id (max_id); the first page sends none.
        presenter?.loadTotalView(if (page == 1) null else lotteryList?.lastOrNull()?.id?.toInt())
    }

    /**
     * 刷新
     */
    private fun refresh2() {
        page = 1
        requestPage(page)
        refreshing = true
        loadingMore = false
    }

    private fun handleListData(obj: Any?) {
        view!!.findViewById<XRecyclerListWithLoadingView>(R.id.listWithLoadingView).showRecyclerView()

        if (refreshing) recyclerView?.refreshComplete()
        if (loadingMore) {
            recyclerView?.loadMoreComplete()
        }
        if (obj != null) {
            val list = presenter?.parseCoPurchaseList(obj as JSONObject)
            if (CollectionUtil.isNullOrEmpty(list)) {
                showEmptyStatus()
            } else {
                appendLotteryList(list)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun appendLotteryList(list: ArrayList<LotteryOrder>?) {
        if (list != null) {
            this.page++
            if (this.refreshing) {
                lotteryList?.clear()
                lotteryList?.addAll(list)
            } else {
                lotteryList?.addAll(list)
            }
        }
    }

    private fun showEmptyStatus() {
        if (null != lotteryList && lotteryList?.size != 0) {
            if (loadingMore) {
                recyclerView?.setNoMore(true)
            }
        } else {
            val view = this.view?.findViewById<XRecyclerListWithLoadingView>(R.id.listWithLoadingView)
            if (null != view) {
                val statusLayout = view.statusLayout
                if (null != statusLayout) {
                    statusLayout.showStatus("")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
