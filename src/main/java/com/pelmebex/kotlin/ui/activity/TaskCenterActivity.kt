/*
 * Shows the task center screen: a cover-flow banner of TaskDetail items, a vertical marquee of
 * rolling messages and an expandable list of task groups. onCreate creates a TaskCenterPresenter,
 * builds the views, subscribes to the event bus and then asks the presenter to load. The presenter
 * answers through onStatusLoaded, onListLoaded, onOrderLoaded and onCallback. The banners and
 * groups lists are owned here and shared with their adapters, so each change to them is followed
 * by notifyDataSetChanged, and changes to groups also by a height recalculation. Event bus
 * messages advance banner countdowns or remove groups until onDestroy disposes the subscription.
 */
package com.pelmebex.kotlin.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelmebex.common.util.ExpandableListUtils
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.common.widget.CoverFlowLayoutManger
import com.pelmebex.common.widget.RecyclerCoverFlow
import com.pelmebex.common.widget.VerticalTextview
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.doubleball.EventBus
import com.pelmebex.kotlin.model.entity.Reward
import com.pelmebex.kotlin.model.entity.TaskCenterData
import com.pelmebex.kotlin.model.entity.TaskDetail
import com.pelmebex.kotlin.model.entity.TaskInfo
import com.pelmebex.kotlin.view.callback.EventCallback
import com.pelmebex.kotlin.widget.dialog.RewardToast
import app.lottery.contract.TaskCenterView
import app.lottery.presenter.TaskCenterPresenter
import app.task.adapter.LuckyPacketAdapter
import app.task.adapter.TaskGroupAdapter
import io.reactivex.disposables.Disposable

/**
 * 任务中心
 */
class TaskCenterActivity : ActivityBase(), EventCallback,
        CoverFlowLayoutManger.OnPositionChangedListener {
    private var groupAdapter: TaskGroupAdapter? = null
    private var bannerAdapter: LuckyPacketAdapter? = null
    private var presenter: TaskCenterView? = null
    private var coverFlow: RecyclerCoverFlow? = null
    private var marqueeView: VerticalTextview? = null
    var groupListView: ExpandableListView? = null
    private var randomIntervalView: TextView? = null
    private var subscription: Disposable? = null
    /**
     * Shared by reference with LuckyPacketAdapter and TaskGroupAdapter, so contents are replaced
     * in place and the lists are never reassigned.
     */
    private val banners = ArrayList<TaskDetail>()
    private val groups = ArrayList<TaskInfo>()
    /**
     * Kept so that onResume can tell whether the marquee has anything to restart.
     */
    private val marqueeItems = ArrayList<Any>()

    private fun initViews() {
        coverFlow = findViewById(R.id.rc_cover_flow)
        marqueeView = findViewById(R.id.verticalTextview)
        groupListView = findViewById(R.id.expand_listview)
        randomIntervalView = findViewById(R.id.tv_random_interval)

        marqueeView?.setTextStyle(12f, 5, ResourceUtil.getColorById(R.color.white))
        marqueeView?.setAutoScrollEnabled(true)
        marqueeView?.setAnimTime(2000)
        marqueeView?.setTextStillTime(3000)

        val screenWidth = CommonUtils.getScreenWidth(this)
        // The banner height is a third of the screen width plus 10%. A 1080 px wide screen gives
        // 1080 / 3 * 1.1 = 396 px.
        val bannerHeight = screenWidth / 3 * 1.1f
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight.toInt())
        // The cast on the following line holds because the params just set are
        // LinearLayout.LayoutParams. The margins are 15dp left, 20dp top, 20dp right and none at
        // the bottom.
        coverFlow?.layoutParams = params
        (coverFlow?.layoutParams as LinearLayout.LayoutParams).setMargins(resources.getDimensionPixelOffset(R.dimen.dimens_15_dp),
                resources.getDimensionPixelOffset(R.dimen.dimens_20_dp), resources.getDimensionPixelOffset(R.dimen.dimens_20_dp), 0)
        // Throws if the layout has no rc_cover_flow view.
        bannerAdapter = LuckyPacketAdapter(this, banners, coverFlow!!)
        coverFlow?.setAdapter(bannerAdapter)
        // Selection changes arrive in onPositionChanged.
        coverFlow?.setOnItemSelectedListener(this)

        // The presenter must already exist here, which is why onCreate creates it before calling
        // initViews.
        groupAdapter = TaskGroupAdapter(this, groups, presenter)
        groupListView?.setAdapter(groupAdapter)
        // Returning false keeps the default expand and collapse handling.
        groupListView?.setOnGroupClickListener(NoOpGroupClickListener())
        // The list height is recalculated after every expand, collapse, data change and group
        // removal.
        groupListView?.setOnGroupExpandListener { groupPosition -> ExpandableListUtils.setExpandableListHeight(groupListView, 0) }
        groupListView?.setOnGroupCollapseListener { groupPosition -> ExpandableListUtils.setExpandableListHeight(groupListView, 0) }
    }

    private fun subscribeEvents() {
        // Every event type is delivered. Long values advance the banner countdown, String values
        // name a group key to remove, and anything else is ignored.
        subscription = EventBus.getInstance().observeType(Any::class.java).subscribe { event ->
            if (event is Long) {
                bannerAdapter?.advanceCountdown(event)
            } else if (event is String) {
                removeGroup(event)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        pageName = "任务中心"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_center)
        setTitleVisible()
        setTitleText(R.string.task_center)

        // loadCenter runs last, so the views and adapters already exist when its results arrive.
        presenter = TaskCenterPresenter()
        presenter?.attachView(this)

        initViews()
        subscribeEvents()
        presenter?.loadCenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        marqueeView?.stopAutoScroll()

        // Disposing ends event bus callbacks once the activity is destroyed.
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }

    /**
     * Copies the list into the marquee's own items, then starts scrolling.
     */
    override fun onListLoaded(list: ArrayList<Any>) {
        marqueeItems.clear()
        marqueeItems.addAll(list)

        marqueeView?.setTextList(marqueeItems)
        marqueeView?.startAutoScroll()
    }

    override fun onAction(code: Int, result: Any?, extra: Any?) {
        super.onError(code, result, extra)
    }

    override fun onPause() {
        super.onPause()

        marqueeView?.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()

        // There is nothing to scroll until onListLoaded has filled the items. Otherwise scrolling
        // stopped by onPause restarts, unless it is already running.
        if (marqueeItems.size == 0) {
            return
        }

        if (!marqueeView!!.isAutoScrolling()) {
            marqueeView?.startAutoScroll()
        }
    }

    override fun onOrderLoaded(rewardsEntity: Reward) {
        hideProgressDialog()
        // The amount is converted with toInt, and the toast is tagged with the bind_phone task
        // type.
        RewardToast.showReward(this, rewardsEntity.amount.toInt()).applyTaskType(TaskCenterActivity.bindPhoneKey)
    }

    /**
     * 请求错误回调
     */
    override fun onCallback(code: Int, result: Any?, extra: Any?) {
        hideProgressDialog()
        super.onError(code, result, extra)
    }

    /**
     * Null or empty rolling info hides the marquee. Empty banner details collapse the cover flow
     * to zero height and hide the interval text. Otherwise the first detail's description fills
     * that text, the banners are replaced, and the flow scrolls to position 1.
     */
    override fun onStatusLoaded(taskCenterEntity: TaskCenterData) {
        taskCenterEntity.rollingInfos.let {
            if (it == null || it.size == 0) {
                marqueeView?.visibility = View.GONE
            } else {
                presenter?.showRollInfo(it!!)
            }
        }

        taskCenterEntity.taskDetails.let {
            if (it == null || it.size == 0) {
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                coverFlow?.layoutParams = params
                coverFlow?.visibility
                randomIntervalView?.visibility = View.GONE
            } else {
                val firstDetail = it?.get(0)
                randomIntervalView?.text = firstDetail?.description
                banners.clear()
                banners.addAll(it!!)
                bannerAdapter?.notifyDataSetChanged()
                coverFlow?.smoothScrollToPosition(1)
            }
        }

        // Throws if taskInfos is null. The groups are replaced wholesale, and only the first group
        // keyed red_package is expanded.
        taskCenterEntity.taskInfos.let {
            groups.clear()
            groups.addAll(it!!)
            groupAdapter?.notifyDataSetChanged()
            ExpandableListUtils.setExpandableListHeight(groupListView, 0)

            for (i in it.indices) {
                if (it[i].key == TaskCenterActivity.redPackageKey) {
                    groupListView?.expandGroup(i)
                    break
                }
            }
        }
    }

    /**
     * Each selection past position 1 appends an empty TaskDetail. With three banners, selecting
     * position 2 grows the list to four.
     */
    override fun onPositionChanged(position: Int) {
        if (position > 1) {
            banners.add(TaskDetail())
            bannerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Removes only the first group whose key matches. Breaking right after remove stops the
     * for-each iterator from continuing over a modified list. With no match the list stays
     * unchanged but is still refreshed.
     */
    private fun removeGroup(groupName: String) {
        for (task in groups) {
            if (groupName == task.key) {
                groups.remove(task)
                break
            }
        }

        groupAdapter?.notifyDataSetChanged()
        ExpandableListUtils.setExpandableListHeight(groupListView, 0)
    }

    internal class NoOpGroupClickListener : ExpandableListView.OnGroupClickListener {
        override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
            return false
        }
    }

    /**
     * Task keys that are compared with TaskInfo.key or passed to RewardToast as task types.
     */
    companion object {
        val bindPhoneKey = "bind_phone"
        val redPackageKey = "red_package"
        val randomGoldKey = "random_gold"
        val redCodeKey = "red_code"
        val shareArticleKey = "share_article"
        val sunAwardKey = "sun_award"
    }
}
