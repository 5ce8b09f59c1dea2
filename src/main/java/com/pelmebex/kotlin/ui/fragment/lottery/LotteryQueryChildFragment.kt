/*
 * Shows a lottery's results for one three-digit issue index, with statistics computed over them,
 * and lets the user step the index back or forward. initData takes the starting index from the
 * latest known result, and requestData asks MasterRankApi for that index through getResult. The
 * reply arrives in onSuccess or onError, which undo a failed step, refill resultList and run
 * TrendCalculator before the stat, hot, cool and never-drawn views are filled. TrendCalculator is
 * reached through static calls, so its state outlives each reply and is cleared in onDestroy.
 */
package com.pelmebex.kotlin.ui.fragment.lottery

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.lottery.stats.TrendCalculator
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.lotteryopen.LotteryItem
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.DateUtils
import com.pelmebex.core.util.LotteryConfigManager
import com.pelmebex.core.view.ListDividerDecoration
import com.pelmebex.core.view.LotteryResultView2
import com.pelmebex.core.view.StateViewController

import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.query_child_detail.*

class LotteryQueryChildFragment: FragmentBase(), ResponseListener {

    // Read from the "lottery_key" argument; it keys both config maps and is passed to
    // TrendCalculator.calculate.
    private var lotteryKey: String? = null
    private var adapter: ResultAdapter? = null
    // The same list instance is handed to ResultAdapter, so onSuccess refills it in place rather
    // than replacing it. Empty means nothing has been shown yet, which onVisible and onSuccess
    // both test.
    private val resultList = ArrayList<LotteryResult>()
    private var currentResult: LotteryResult? = null
    private var lotteryConfig: LotteryConfig? = null
    private var rootView: View? = null
    // Zero-based: the issue requested is issueIndex + 1, so a latest issue ending in 041 gives 41
    // and the first request asks for 042.
    private var issueIndex: Int = 0
    // Set by the pre and next buttons and cleared by whichever reply comes back, which reads them
    // to decide whether to undo the step.
    private var loadingPrevious = false
    private var loadingNext = false
    private var recyclerView: XRecyclerView? = null

    companion object {
        /**
         * The bundle must carry "lottery_key", because initData reads the arguments with a
         * non-null assertion.
         */
        fun newInstance(bundle: Bundle): Fragment {
            val fragment = LotteryQueryChildFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Row types returned by resolveViewType and matched in getLayoutRes and bindItem; the two
         * must stay distinct.
         */
        val viewTypeDefault = 1
        val viewTypeF3d = 2
    }

    private fun initData() {
        lotteryKey = arguments!!.getString("lottery_key")
        // The adapter is built before the lookups below, so the list can bind even if they fail;
        // lotteryConfig then stays null and requestData does nothing.
        adapter = ResultAdapter(resultList, activity!!)
        val configs = LotteryConfigManager.lotteryConfigs
        if (configs == null) {
            return
        }
        val items = LotteryConfigManager.lotteryItems
        if (items == null || items[lotteryKey] == null) {
            return
        }
        lotteryConfig = configs[lotteryKey]
        val lotteryItem: LotteryItem? = items[lotteryKey]
        currentResult = lotteryItem?.latestResult
        val lastIssue = currentResult?.issue
        // A null or empty latest issue leaves issueIndex at 0, so the first request is for issue
        // 001.
        if (!TextUtils.isEmpty(lastIssue)) {
            // the last three digits of the issue are its index within the year
            issueIndex = lastIssue!!.substring(lastIssue.length - 3, lastIssue.length).toInt()
        }
    }

    private fun requestData() {
        // Without a config no request is sent, no progress dialog is shown and no callback
        // follows.
        val lotteryConfig = this.lotteryConfig ?: return
        // Request id 0 is the only one used, so the callbacks do not look at requestId.
        getResult(0, this, lotteryConfig, formatIssue(issueIndex + 1))
    }

    // Only copies values out of TrendCalculator, so it has to run after TrendCalculator.calculate;
    // the first three entries of redBallList fill the hot red-ball labels.
    private fun showStatistics() {
        maxKuaDu?.text = TrendCalculator.getMaxSpan().toString()
        minKuaDu?.text = TrendCalculator.getMinSpan().toString()
        avgKuaDu?.text = TrendCalculator.getAverageSpan().toString()
        maxSum?.text = TrendCalculator.getMaxSum().toString()
        minSum?.text = TrendCalculator.getMinSum().toString()
        avgSum?.text = TrendCalculator.getAverageSum().toString()
        maxOdd?.text = TrendCalculator.getMaxOddEvenRatio()
        minOdd?.text = TrendCalculator.getMinOddEvenRatio()
        avgOdd?.text = TrendCalculator.getAverageOddEven()
        maxBig?.text = TrendCalculator.getMaxBigSmallRatio()
        minBig?.text = TrendCalculator.getMinBigSmallRatio()
        avgBig?.text = TrendCalculator.getAverageBigSmall()
        redHotBall1.text = TrendCalculator.redBallList[0].key
        redHotBall2.text = TrendCalculator.redBallList[1].key
        redHotBall3.text = TrendCalculator.redBallList[2].key
    }

    private fun initViews() {
        // Must run first so issueIndex is set before the issue label below is built from it.
        initData()
        // Shows the requested issue number, e.g. 42期 when issueIndex is 41.
        issue.text = String.format("%s%s", (issueIndex + 1), "期")

        recyclerView = loadingView.recyclerViewWithTips.recyclerView
        recyclerView?.addItemDecoration(ListDividerDecoration(activity, 1))
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // Nested scrolling, pull refresh and load-more are all off, so the list shows exactly what
        // the last reply held.
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        recyclerView?.adapter = adapter

        // The flag is set before stepping, so onError and onSuccess can tell a failed or empty
        // step apart and undo it; a reply with rows ends the step.
        pre.setOnClickListener {
            loadingPrevious = true
            issueIndex--
            requestData()
        }
        next.setOnClickListener {
            loadingNext = true
            issueIndex++
            requestData()
        }
    }

    // Zero-pads to three digits: 7 gives "007", 42 gives "042", 153 gives "153", and any negative
    // value gives "001".
    private fun formatIssue(issueIndex: Int): String {
        if (issueIndex < 0) {
            return "001"
        } else if (issueIndex < 10) {
            return "00$issueIndex"
        } else if (issueIndex < 100) {
            return "0$issueIndex"
        }
        return issueIndex.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.query_child_detail, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared calculator state built by the last reply.
        TrendCalculator.reset()
    }

    override fun onError(requestId: Int, data: Any?, extra: Any?): Boolean {
        // Every reply path hides the dialog that getResult opened.
        hideProgressDialog2()
        CommonUtils.showToast("未成功获取数据, 请稍后重试", context)
        // undo the issue step taken by the failed previous/next request
        if (loadingPrevious) {
            issueIndex++
            loadingPrevious = false
        }
        if (loadingNext) {
            issueIndex--
            loadingNext = false
        }
        // Hides the stats header and lets loadingView show its error state; the retry asks again
        // for the current, already restored, index.
        header?.visibility = View.GONE
        loadingView?.updateState(resultList, false, "", data, StateViewController.RetryListener {
            requestData()
        })
        (data as Throwable).printStackTrace()
        return true
    }

    override fun onSuccess(requestId: Int, data: Any?, extra: Any?) {
        hideProgressDialog2()
        // Assumes the listener hands back an ArrayList of LotteryResult.
        val dataNonNull: ArrayList<LotteryResult> = data as ArrayList<LotteryResult>
        if (CollectionUtil.isNullOrEmpty(dataNonNull)) {
            // Empty response. A previous or next step is undone with a toast. If nothing has been
            // shown yet, it steps back one issue and asks again, so the first load moves back
            // until a response has data or issue "001" has been asked for.
            if (loadingPrevious) {
                CommonUtils.showToast("暂无上一期数据", context)
                issueIndex++
                loadingPrevious = false
            } else if (loadingNext) {
                CommonUtils.showToast("暂无下一期数据", context)
                issueIndex--
                loadingNext = false
            } else if (CollectionUtil.isNullOrEmpty(resultList) && issueIndex > 0) {
                issueIndex--
                requestData()
            }
            return
        }
        // A reply with rows completes any pending step, so issueIndex keeps its new value.
        loadingPrevious = false
        loadingNext = false
        header.visibility = View.VISIBLE
        try {
            // Refreshed here because a step changed issueIndex after initViews set the label.
            issue.text = String.format("%s%s", (issueIndex + 1), "期")
            resultList.clear()
            resultList.addAll(data)
            // Must come before showStatistics and the two append helpers, which all read the lists
            // this fills.
            TrendCalculator.calculate(lotteryKey!!, dataNonNull)
            showStatistics()
            val notOpen = StringBuilder()
            val notOpenBlue = StringBuilder()
            appendRedBalls(notOpen)
            // An empty blue list hides the blue section, so notOpenBlue stays empty and only red
            // balls can be listed as never drawn.
            if (CollectionUtil.isNullOrEmpty(TrendCalculator.blueBallList)) {
                blueContainer?.visibility = View.GONE
            } else {
                appendBlueBalls(notOpenBlue)
            }

            showNotOpen(notOpen, notOpenBlue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached even when filling the header threw, because the catch above only prints the
        // error.
        loadingView.showRecyclerView()
        adapter!!.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onVisible() {
        super.onVisible()
        // Only loads when nothing is shown, so making the fragment visible again does not repeat a
        // successful request.
        if (CollectionUtil.isNullOrEmpty(resultList)) {
            requestData()
        }
    }

    // Collects keys whose value is 0, comma-separated; e.g. zero entries "03" at index 2 and "17"
    // at lastIndex 5 give "03,17". The list's order decides which keys count as hot and which as
    // cool.
    private fun appendRedBalls(notOpen: StringBuilder) {
        val list = TrendCalculator.redBallList
        list.forEachIndexed { index, entry ->
            if (entry.value == 0) {
                notOpen.append(entry.key)
                if (index != list.lastIndex) {
                    notOpen.append(",")
                }
            }
        }
        // Cool balls are the last three entries, the last one first, and are set only when the
        // list has at least three entries.
        if (list.lastIndex >= 2) {
            redCoolBall1.text = list[list.lastIndex].key
            redCoolBall2.text = list[list.lastIndex - 1].key
            redCoolBall3.text = list[list.lastIndex - 2].key
        }
    }

    // Opens the progress dialog before the call; onSuccess and onError each close it.
    private fun getResult(requestId: Int, listener: ResponseListener?, config: LotteryConfig?, issue: String?) {
        showProgressDialog2()
        MasterRankApi.getInstance().loadSameIssue(requestId, listener, config, issue)
    }

    // Builds one line naming the never-drawn red and blue keys between the fixed prefix and
    // suffix, and hides the view when both builders are empty.
    private fun showNotOpen(notOpen: StringBuilder, notOpenBlue: StringBuilder) {
        var s = ""
        var t = ""
        if (!TextUtils.isEmpty(notOpen.toString())) {
            s = "红球：${notOpen.toString()}"
        }
        if (!TextUtils.isEmpty(notOpenBlue.toString())) {
            t = " 蓝球：${notOpenBlue.toString()}"
        }
        if (TextUtils.isEmpty(s) && TextUtils.isEmpty(t)) {
            this.notOpen.visibility = View.GONE
        } else {
            this.notOpen.visibility = View.VISIBLE
            this.notOpen.text = String.format(Locale.CHINA, "%s%s%s%s", "*其中", s, t, "从未开出")
        }
    }

    // Called only when blueBallList is non-empty. It reads its first three entries as hot balls
    // and otherwise follows appendRedBalls for the zero-count and cool-ball parts.
    private fun appendBlueBalls(notOpenBlue: StringBuilder) {
        blueContainer?.visibility = View.VISIBLE
        blueHotBall1.text = TrendCalculator.blueBallList[0].key
        blueHotBall2.text = TrendCalculator.blueBallList[1].key
        blueHotBall3.text = TrendCalculator.blueBallList[2].key
        val size = TrendCalculator.blueBallList.size
        for (i in 0 until size) {
            if (TrendCalculator.blueBallList[i].value == 0) {
                val entry = TrendCalculator.blueBallList[i]
                if (entry.value == 0) {
                    notOpenBlue.append(entry.key)
                    if (i != TrendCalculator.blueBallList.lastIndex) {
                        notOpenBlue.append(",")
                    }
                }
            }
        }
        val list = TrendCalculator.blueBallList
        if (list.lastIndex >= 2) {
            blueCoolBall1.text = list[list.lastIndex].key
            blueCoolBall2.text = list[list.lastIndex - 1].key
            blueCoolBall3.text = list[list.lastIndex - 2].key
        }
    }

    // Binds each result row; the row type depends on whether the extra numbers (remark) are empty.
    inner class ResultAdapter(resultList: ArrayList<LotteryResult>, context: Context): BaseRecyclerAdapter<LotteryResult>(context, resultList) {

        /**
         * The f3d branch also fills the extra-number row from remark. The other branch sets cell
         * spacing, size and text size on the main result view before giving it the result.
         */
        override fun bindItem(holder: BaseViewHolder?, position: Int, item: LotteryResult?) {
            when (getItemViewType(position)) {
                viewTypeF3d -> {
                    holder?.getTextView(R.id.issue)?.text = String.format(Locale.CHINA, "%s%s", item?.issue, "期")
                    holder?.getTextView(R.id.time)?.text = String.format(Locale.CHINA, "%s%s", item?.result, "开奖")
                    holder?.getTextView(R.id.week)?.text = DateUtils.formatWeekdayChinese(item!!.startTime)

                    (holder?.findView(R.id.lottery_view) as LotteryResultView2?)?.setDEFAULT_HORIZONTAL_CELL_SPACING(4)
                    (holder?.findView(R.id.lottery_view) as LotteryResultView2?)?.setLotteryResult(item)
                    // Always true in this branch, since resolveViewType picks viewTypeF3d only for
                    // a non-empty remark; the else still hides the extra row.
                    if (!TextUtils.isEmpty(item.remark)) {
                        CommonUtils.setVisibilityAll(View.VISIBLE, holder?.findView(R.id.shiji_container))
                        // Wraps the comma-separated remark values as red balls, so
                        // LotteryResultView2 can draw them the same way as a normal result.
                        val redOnlyLotteryResult = RedOnlyLotteryResult()
                        val extraNumbers = item.remark
                        // split and drop trailing empty entries
                        val redBalls = extraNumbers.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        redOnlyLotteryResult.redBalls = redBalls.toTypedArray()
                        (holder?.findView(R.id.extra_lottery_view) as LotteryResultView2?)?.setDEFAULT_HORIZONTAL_CELL_SPACING(3)
                        (holder?.findView(R.id.extra_lottery_view) as LotteryResultView2?)?.setDefaultCellSize(40)
                        (holder?.findView(R.id.extra_lottery_view) as LotteryResultView2?)?.setDEFAULT_BALL_TEXT_SIZE(14)
                        (holder?.findView(R.id.extra_lottery_view) as LotteryResultView2?)?.setLotteryResult(redOnlyLotteryResult)
                    } else {
                        CommonUtils.setVisibilityAll(View.GONE, holder?.findView(R.id.shiji_container))
                    }
                }
                else -> {
                    holder?.getTextView(R.id.issue)?.text = String.format(Locale.CHINA, "%s%s", item?.issue, "期")
                    holder?.getTextView(R.id.time)?.text = String.format(Locale.CHINA, "%s%s", item?.result, "开奖")
                    val cal = Calendar.getInstance()
                    cal.time = Date(item!!.startTime)
                    holder?.getTextView(R.id.week)?.text = DateUtils.formatWeekdayChinese(item.startTime)
                    (holder?.findView(R.id.lottery_result) as LotteryResultView2?)?.setDEFAULT_HORIZONTAL_CELL_SPACING(3)
                    (holder?.findView(R.id.lottery_result) as LotteryResultView2?)?.setDefaultCellSize(40)
                    (holder?.findView(R.id.lottery_result) as LotteryResultView2?)?.setDEFAULT_BALL_TEXT_SIZE(14)
                    (holder?.findView(R.id.lottery_result) as LotteryResultView2?)?.setLotteryResult(item)
                }
            }
        }

        /**
         * Any type other than viewTypeF3d falls back to the default row layout.
         */
        override fun getLayoutRes(viewType: Int): Int {
            return when (viewType) {
                viewTypeF3d -> R.layout.list_week_lottery_f3d_result
                else -> R.layout.list_week_lottery_item_result
            }
        }

        /**
         * Must agree with getLayoutRes and bindItem: a non-empty remark (extra numbers) selects the f3d
         * layout, which has the extra row views.
         */
        override fun resolveViewType(position: Int, item: LotteryResult?): Int {
            return if (!TextUtils.isEmpty(item?.remark)) {
                viewTypeF3d
            } else {
                viewTypeDefault
            }
        }
    }
}
