/*
 * Shows a lottery's last draw result above a paged list of articles for one lottery key, fed by a
 * CommentController that this fragment attaches to as its view. Requests go out in onCreateView
 * and again from pull-to-refresh, load-more, the retry button and an EventBus string event.
 * Responses come back through handleError, which routes them by request code and by the
 * isRefreshing and isLoadingMore flags to the refresh, load-more or initial handler. Those
 * handlers share dataList with the adapter and advance page, the next page number for load-more.
 * The host activity must be a MultiTabActivity.
 */
package com.pelmebex.kotlin.ui.fragment.news

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.data.model.Article
import app.community.CommentController
import channel.manage.adapter.LotteryPhotoAdapter
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.widget.XRecyclerListWithLoadingView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.util.LotteryConfigManager
import com.pelmebex.core.view.LotteryResultView2
import com.pelmebex.core.view.StateViewController
import com.pelmebex.doubleball.EventBus
import com.pelmebex.kotlin.model.entity.ChannelGroup
import com.pelmebex.view.ViewController
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import mango.common.navigation.MultiTabActivity
import org.json.JSONObject

open class InformationFreshThings : FragmentBase(),ViewController<Any>{

    /**
     * Exposes the argument key names so callers can build a bundle that matches what initArguments
     * reads.
     */
    companion object ArgKeys {
        private var typeKey = "type"
        private var lotteryKeyArg = "lotteryKey"

        fun getLotteryKeyName() = lotteryKeyArg
        fun getTypeKeyName() = typeKey
    }

    /**
     * Read from the type argument, default 0; sent with every reply request and picks the title
     * suffix, 0 giving the first suffix and anything else the second.
     */
    private var mode = 0
    private var isRefreshing = false
    private var isLoadingMore = false
    private var lotteryKey : String? = null
    private var lotteryName : String? = null
    private var recyclerView: XRecyclerView? = null
    private val dataList = ArrayList<Article>()
    private var presenter: CommentController? = null
    private var adapter: LotteryPhotoAdapter?  = null
    /**
     * Next page to request on load-more; it becomes 2 once the first page or a refresh has been
     * handled.
     */
    private var page = 1;
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArguments()
    }

    private fun initArguments() {
        presenter = CommentController()
        presenter?.attachView(this)
        mode = arguments?.getInt(typeKey,0) ?: 0
        lotteryKey = arguments?.getString(lotteryKeyArg)
        // An empty or missing lottery key finishes the activity and leaves the adapter unset,
        // since nothing can be requested without it.
        if (TextUtils.isEmpty(lotteryKey)) {
            activity!!.finish()
            return
        }
        lotteryName = TrendUtil.getLotteryName(lotteryKey)
        // The adapter wraps dataList itself, so the result handlers only change that list and call
        // notifyDataSetChanged.
        adapter = LotteryPhotoAdapter(activity, dataList, TrendUtil.getLotteryName(lotteryKey))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requests are issued before the view exists; the first-page request is skipped when
        // dataList already holds items, as it does when the view is recreated while the fragment
        // instance survives.
        loadInitialData()
        updateTitle()
        return LayoutInflater.from(activity).inflate(R.layout.infromation_frash_this_layout, null, false)
    }

    private fun updateTitle() {
        (activity as MultiTabActivity).setTitleVisible()
        (activity as MultiTabActivity).setTitleText(lotteryName + "-" + if (mode == 0) "图谜" else "字谜")
    }

    private fun setupRecycler() {
        if (TextUtils.isEmpty(lotteryKey)) {
            activity!!.finish()
            return
        }
        recyclerView = view!!.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading).recyclerViewWithTips.recyclerView
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        recyclerView?.setLoadingMoreEnabled(true)
        recyclerView?.setLoadingMoreProgressStyle(-1)
        recyclerView?.setRefreshProgressStyle(-1)
        recyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // The flag tells handleError which handler should take the next reply response.
                isLoadingMore = true
                presenter?.sendReply(mode, lotteryKey, page)
            }

            override fun onRefresh() {
                isRefreshing = true
                // A refresh always restarts from page 1; onRefreshResult then resets page.
                presenter?.sendReply(mode, lotteryKey, 1)
            }
        })
        recyclerView?.setAdapter(adapter)
    }

    private fun subscribeEvents() {
        subscription = EventBus.getInstance().observeType(String::class.java)
                .subscribe(object : Consumer<String> {
                    override fun accept(action: String) {
                        // Any code can make this list reload its current page by posting this
                        // exact string on the EventBus.
                        if (action == "pervious_load_data") {
                            presenter?.sendReply(mode, lotteryKey, page)
                        }
                    }
                })
    }

    private fun loadInitialData() {
        presenter?.sendComment(lotteryKey)
        if (dataList.isEmpty()) presenter?.sendReply(mode, lotteryKey, 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        subscribeEvents()
    }

    override fun handleMessage(what: Int, view: Any?, any: Any?) {
        // Refresh is checked before load-more, so if both flags are set only the refresh spinner
        // stops here. The loading view is then updated from dataList, and its retry requests page
        // 1 with no flag set, which lands in onInitialResult.
        if(isRefreshing){
            recyclerView?.refreshComplete();
            isRefreshing = false;
        } else if (isLoadingMore) {
            recyclerView?.loadMoreComplete();
            isLoadingMore = false;
        }
        this.view?.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading)?.let {
            it.updateState(dataList, false, null, view, object : StateViewController.RetryListener {
                override fun onRetry() {
                    presenter?.sendReply(mode, lotteryKey, 1);
                }
            })
        }
    }

    override fun handleError(what: Int, view: Any?, any: Any?) {
        if (CommentController.sendCode == what){
            showLotteryResult(view);
        } else if (CommentController.replyCode == what) {
            // Parsed here only to check for null; each handler parses the response again. With a
            // null result no handler runs and the refresh and load-more flags stay set.
            val commentList : ArrayList<Article>? = presenter?.parseComments(view as JSONObject);
            if (commentList != null) {
                if (isRefreshing) {
                    onRefreshResult(view);
                } else if (isLoadingMore) {
                    onLoadMoreResult(view);
                } else {
                    onInitialResult(view);
                }
            }
        }
    }

    private fun showLotteryResult(view: Any?) {
        val lotteryResult : LotteryResult?;
        // Without a config for the key the result stays null, yet the header text is still set
        // with the lottery name.
        val lotteryConfig : LotteryConfig? = LotteryConfigManager.lotteryConfigs.get(lotteryKey);
        if(lotteryConfig != null){
            lotteryResult = lotteryConfig.parseResult((view as JSONObject).optJSONObject("data"), null)
        } else {
            lotteryResult = null
        }
        this.view!!.findViewById<TextView>(R.id.title).text = String.format("上期%s开奖：%s期", lotteryName, lotteryResult?.issue)
        this.view!!.findViewById<LotteryResultView2>(R.id.lotteryView).setLotteryResult(lotteryResult)
    }

    private fun onRefreshResult(view: Any?) {
       dataList.clear();
        isRefreshing = false;
        dataList.addAll(presenter?.parseComments(view as JSONObject)!!);
        adapter?.notifyDataSetChanged()
        recyclerView?.refreshComplete();
        this.view!!.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading).updateState(dataList, true, null, null, null)
        // Example: after a refresh page goes 1 then 2, so the next load-more asks for page 2.
        page = 1;
        page++;
    }

    private fun onLoadMoreResult(view: Any?) {
        dataList.addAll(presenter?.parseComments(view as JSONObject)!!);
        adapter?.notifyDataSetChanged()
        // A page shorter than 20 items is taken as the last one; for example 15 items on page 2
        // disables load-more, and page still moves to 3.
        if (presenter!!.parseComments(view as JSONObject)!!.size < 20) {
            recyclerView?.setNoMore(true);
        } else {
            recyclerView?.loadMoreComplete();
        }
        page++;
        isLoadingMore = false;
    }

    private fun onInitialResult(view: Any?) {
        val list = presenter?.parseComments(view as JSONObject)!!
        dataList.addAll(list)
        adapter?.notifyDataSetChanged()
        // The group carries the whole list and title to EventBus subscribers; a first page under
        // 20 items marks it expanded and the adapter selected, otherwise both are false.
        val group = ChannelGroup()
        group.setItems(dataList)
        group.setTitle(lotteryName)
        if (list.size < 20) {
            recyclerView?.setNoMore(true);
            adapter?.isSelected = true
            group.setExpanded(true);
            EventBus.getInstance().post(group)
        } else {
            adapter?.isSelected = false
            group.setExpanded(false)
            EventBus.getInstance().post(group)
        }
        // An empty first page shows the empty state; otherwise the list itself is revealed.
        if (dataList.size === 0) {
            this.view!!.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading).updateState(dataList, true, null, null, null)
        } else {
            this.view!!.findViewById<XRecyclerListWithLoadingView>(R.id.xRecyclerViewWithLoading).showRecyclerView()
        }
        page++;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed here because onViewCreated subscribes again each time the view is recreated;
        // onDestroy disposes again only if still live, and detaches the controller.
        subscription?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }

    override fun refresh() {
        // Shows and hides a progress dialog when the controller asks.
        showProgressDialog2();
    }

    override fun dismiss() {
        hideProgressDialog2();
    }

    override fun getContext2(): Context {
        return activity!!
    }
}
