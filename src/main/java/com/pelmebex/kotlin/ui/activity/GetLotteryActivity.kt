/*
 * Lets a user claim a free lottery ticket with points. It loads an activity's details, a list of
 * award records and a list of draw results through a LotteryPresenter, and shows each in its own
 * section. Results come back by request id: handleError parses the JSON into the fields and lists
 * and fills the views, while handleMessage hides a section or shows a retry page. The main button
 * runs a fixed chain of checks before it opens the number selection screen. The points balance
 * starts from the intent and is replaced by the account load that onResume starts, whose result
 * arrives in onSuccess.
 */
package com.pelmebex.kotlin.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.pelmebex.common.lottery.LotteryGameConfig
import com.pelmebex.common.model.SelectionNums
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.domain.User
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.net.ResponseParser
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.view.StateViewController
import com.pelmebex.kotlin.model.entity.ActivityAward
import com.pelmebex.kotlin.model.entity.ActivityDetailListEntity
import com.pelmebex.kotlin.model.entity.LotteryActivity
import com.pelmebex.kotlin.view.callback.ObjectViewCallback
import com.pelmebex.login.LoginActivity
import com.pelmebex.login.PasswordRecoverFragment
import com.pelmebex.login.UserManager
import app.community.LotteryPresenter
import app.lottery.adapter.LotteryOpenListAdapter
import app.lottery.adapter.LotteryResultAdapter
import kotlinx.android.synthetic.main.activity_get_lottery.*
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class GetLotteryActivity : ActivityBase(), ObjectViewCallback<Any>, ResponseListener {

    /**
     * Created in initPresenter, which onCreate runs before initAdapters so that the first requests
     * are not skipped by the safe calls.
     */
    private var presenter: LotteryPresenter? = null
    /**
     * Both adapters are built over userList and openList, so handleError changes those lists in
     * place and then calls notifyDataSetChanged instead of handing over new data.
     */
    private var userAdapter: LotteryOpenListAdapter? = null
    private var openAdapter: LotteryResultAdapter? = null

    /**
     * Filled only by loadLotteryConfig just before the selection screen opens; it stays null if no
     * "shuangseqiu" item has at least two types.
     */
    private var selectionRule: SelectionNums.SelectionType? = null
    /**
     * Set from the activity request's data in handleError; while it is null, bindLotteryInfo,
     * updateButtonState and the description click do nothing.
     */
    private var activityDetail: LotteryActivity? = null
    /**
     * Compared with the activity cost in the next button's checks: it starts from the "ji_fen"
     * extra and is replaced by each parsed "jifen" value in onSuccess.
     */
    private var points: Int = 0

    /**
     * A single thread, so rotate calls never overlap; ticks run off the main thread and are gated
     * on isResumed.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private val userList = arrayListOf<ActivityAward>()
    private val openList = arrayListOf<ActivityDetailListEntity>()

    /**
     * Lets onResume skip its first call, since onCreate has already sent the activity, award and
     * sponsor requests.
     */
    private var firstResume = true
    /**
     * 加载彩票配置数据.
     */
    private fun loadLotteryConfig() {
        // Every item named "shuangseqiu" is visited, and the last one with at least two types
        // wins, giving its second type (index 1). For example, types [A, B, C] gives B, while a
        // single type leaves selectionRule unchanged.
        val items = LotteryGameConfig.getInstance().items
        (items.indices)
            .filter { "shuangseqiu" == items[it].name }                   // 找到名称为“shuangseqiu”的条目
            .mapTo(ArrayList()) { items[it] }                             // 将找到的条目转换为ArrayList<SelectionNums>
            .onEach {
                // 如果types不为空且大小大于1，则更新selectionRule
                if (it?.types != null && it.types.size > 1) {
                    selectionRule = it.types[1]
                }
            }
    }


    private fun initAdapters() {
        // Only sends the three requests; their results come back through handleMessage and
        // handleError by request id.
        presenter?.requestActivityInfo()
        presenter?.requestAwardList()
        presenter?.requestSponsorList()
        userAdapter = LotteryOpenListAdapter(this@GetLotteryActivity, userList)
        openAdapter = LotteryResultAdapter(this@GetLotteryActivity, openList)
    }
    /**
     * 点击监听器.
     */
    private fun bindClickListeners() {
        activityDes.setOnClickListener {
            if (activityDetail == null) return@setOnClickListener
            presenter?.showDescDialog(activityDetail?.activityDescription)
        }
        seeAllActivity.setOnClickListener {
            // Both seeAllActivity and myLotteryText open the same list screen, and both ask for
            // login first.
            if (!User.isCurrentUserLogin()) {
                LoginActivity.startWithDialog(this, null)
            } else {
                openGetLotteryList()
            }
        }
        next.setOnClickListener {
            if (!User.isCurrentUserLogin()) {
                LoginActivity.startWithDialog(this, null)
                return@setOnClickListener
            }
            // The login check runs first, so a logged-out user never reaches the presenter checks.
            if (presenter == null) return@setOnClickListener
            if (User.isCurrentUserLogin()){
                val user=User.getCurrentUser()
                if (user.userProfile!=null){
                    val userPhone = User.getCurrentUser().userProfile
                    // An empty phone blocks the claim and the click ends here whatever the user
                    // picks; the bind button opens PasswordRecoverFragment in phone-binding mode
                    // with request code 1101. A null profile skips this check.
                    if (TextUtils.isEmpty(userPhone.phone)) {
                        presenter?.showDoubleFunctionDialog("为了确保中奖后顺利派奖，请留下你的手机号",
                            "去绑定",  View.OnClickListener { v ->
                                if (v.id == R.id.btn_ok) {
                                    // Only btn_ok acts; any other button in the dialog does
                                    // nothing here.
                                    val spec:FragmentSpec = FragmentSpec(PasswordRecoverFragment::class.java)
                                        .putIntArg("binding_phone", 1)
                                    MultiTabActivity.startSpecForResult(this@GetLotteryActivity, 1101, spec)
                                }
                            })
                        return@setOnClickListener
                    }
                }

            }
            // Each check shows its dialog and returns, so the user sees only the first blocking
            // reason: an existing order, then too few points, then the limit reached.
            if (presenter?.hasNonZeroState(activityDetail)!!) {
                presenter?.showOrderDialog(this, activityDetail?.orderId, false)
                return@setOnClickListener
            }
            // 积分不足检测
            if (!presenter?.meetsThreshold(points, activityDetail)!!) {
                presenter?.showTaskCenterDialog(this, "您的金币不足${activityDetail?.costJifen}，可先赚金币再来领取彩票", false)
                return@setOnClickListener
            }
            if (presenter?.reachedTarget(activityDetail)!!) {
                presenter?.showFinishDialog(this, getString(R.string.already_make_max_permission), false)
                return@setOnClickListener
            }
            // The rule is looked up at click time, so the config is read only after every check
            // has passed.
            loadLotteryConfig()
            val intent = Intent(this, GetLotterySelectionActivity::class.java)
            intent.putExtra("selection_rule", selectionRule)
            intent.putExtra("activity_id", activityDetail?.id)
            startActivity(intent)
        }
        myLotteryText.setOnClickListener {
            if (!User.isCurrentUserLogin()) {
                LoginActivity.startWithDialog(this, null)
            } else {
                openGetLotteryList()
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun readIntent() {
        // Defaults to 0 when the extra is missing, so the user counts as having no points until
        // onSuccess replaces the value.
        points = intent.getIntExtra("ji_fen", 0)
    }
    /**
     * 设置开奖列表.
     */
    private fun setupOpenList() {
        // Nested scrolling, pull refresh and load more are all off, so the list scrolls with the
        // page and shows only what the sponsor request returned.
        openListView?.layoutManager = LinearLayoutManager(this)
        openListView?.isNestedScrollingEnabled = false
        openListView?.setPullRefreshEnabled(false)
        openListView?.setLoadingMoreEnabled(false)
        openListView?.setHasFixedSize(true)
        openListView?.adapter = openAdapter
    }
    /**
     * 设置用户列表.
     */
    private fun setupUserList() {
        // The one-second move duration slows the item animation used when rotate shifts the award
        // entries.
        val animator = DefaultItemAnimator()
        animator.moveDuration = 1000
        userListView?.layoutManager = LinearLayoutManager(this)
        userListView?.isNestedScrollingEnabled = false
        userListView?.itemAnimator = animator
        userListView?.setHasFixedSize(true)
        userListView?.adapter = userAdapter
    }

    private fun initPresenter(){
        presenter = LotteryPresenter()
        presenter?.attachView(this)
    }

    private fun setupTitleAndLayout() {
        setTitleVisible()
        setTitleText(getString(R.string.get_lottery_free))
        // Keeps the button at the image's 978:404 ratio over the screen width minus 30 px. On a
        // 1080 px screen the width is 1050, and the height is 1050 / 978 * 404 ≈ 433.7, truncated
        // to 433.
        val width = CommonUtils.getScreenWidth(this).toFloat() - 30
        val height = width / 978 * 404
        val params = next.layoutParams
        params.height = height.toInt()
    }

    private fun updateButtonState() {
        val detail = activityDetail ?: return
        if (presenter == null) return
        // Either presenter check being true disables the button and swaps in the greyed
        // background; otherwise the button is enabled again, so this can run on every new activity
        // detail.
        if (presenter?.isEligibleStatus(detail)!! || presenter?.isNonPositiveCount(activityDetail)!!) {
            next.isEnabled = false
            next.setBackgroundResource(R.drawable.image_get_lottery_button_unable)
        } else {
            next.isEnabled = true
            next.setBackgroundResource(R.drawable.image_get_lottery_button)
        }
    }

    private fun openGetLotteryList() {
        val intent = Intent(this, GetLotteryListActivity::class.java)
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    private fun bindLotteryInfo() {
        if (activityDetail == null) return
        lotteryNameText.text = TrendUtil.getLotteryName(activityDetail?.lotteryKey)
        lotteryIssueTextView.text = "${activityDetail?.issue}期"
        message.text = activityDetail?.message
        // endTime is formatted as "yyyy-MM-dd HH:mm" in Locale.CHINA; the button state is updated
        // last because it depends on the same detail.
        timeText.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(activityDetail?.endTime)
        updateButtonState()
    }

    private fun startScheduledRefresh() {
        // The first tick comes after 3 s, then one every 3 s; ticks while paused are skipped, not
        // queued, and rotate is called on the scheduler thread.
        scheduler.scheduleAtFixedRate({
            if (isResumed) {
                userAdapter?.rotate()
            }
        }, 3000L, 3000L, TimeUnit.MILLISECONDS)
    }

    override fun refresh() {
        // refresh and dismiss implement the callback's progress hooks by showing and hiding the
        // progress dialog.
        showProgressDialog()
    }

    override fun getContext2(): Context = this
    override fun dismiss() {
        hideProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_lottery)

        // readIntent sets points before any click, initPresenter comes before initAdapters so the
        // requests are sent, and initAdapters comes before the two setup calls, which attach the
        // adapters it creates.
        readIntent()
        initPresenter()
        setupTitleAndLayout()
        bindClickListeners()
        initAdapters()
        setupUserList()
        setupOpenList()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        // By default a scheduled executor drops its periodic tasks on shutdown, so rotate ticks
        // stop here.
        if (!scheduler.isShutdown) scheduler.shutdown()
        CommonUtils.fixInputMethodLeak(this)
    }

    override fun onResume() {
        super.onResume()
        // Later resumes, such as returning from the selection screen, reload the account (id 1002,
        // with the answer in onSuccess) when online and logged in, and refresh the activity and
        // sponsor data; the award list is not requested again.
        if (!firstResume) {
            if (CommonUtils.isNetworkAvailable(this) && User.isCurrentUserLogin())
                UserManager.getInstance().asyncLoadUserAccount(1002, this)
            presenter?.requestActivityInfo()
            presenter?.requestSponsorList()
        }
        firstResume = false
    }

    override fun onSuccess(what: Int, obj: Any?, `object`: Any?) {
        (obj as JSONObject).apply {
            optJSONObject("data")
                ?.apply {
                    // "jifen" is read as a string that defaults to "0". "120" gives 120, while a
                    // non-numeric value shows a toast and keeps the old points.
                    val jifen = optString("jifen", "0")
                    try {
                        points = jifen.toInt()
                    } catch (e: Exception) {
                        CommonUtils.showToast("Error format type ", this@GetLotteryActivity)
                    }

                }
        }

    }

    override fun handleMessage(what: Int, obj: Any?, `object`: Any?) {
        when(what){
            LotteryPresenter.requestId ->{
                statusLayout.visibility = View.VISIBLE//缺省页面
                viewContainer.visibility = View.GONE
                // This branch shows the status page and hides the content; its retry resends only
                // the activity request.
                statusLayout.viewStatusManager.showRequestError(obj, object : StateViewController.RetryListener {
                    override fun onRetry() {
                        presenter?.requestActivityInfo()
                    }
                })
            }
            LotteryPresenter.requestId_award ->{
                userListView.visibility = View.GONE
                userGetLottery.visibility = View.GONE
            }
            LotteryPresenter.requestId_sponsor ->{
                myOpenContainer.visibility = View.GONE
                openListView.visibility = View.GONE
            }
            // The task request id is accepted here but changes nothing.
            LotteryPresenter.requestId_task  ->{
            }
        }
    }

    override fun handleError(what: Int, obj: Any?, `object`: Any?) {
        // A null result is ignored; any other result is cast to JSONObject.
        if (obj == null) return
        val json = obj as JSONObject
        when(what){
            LotteryPresenter.requestId ->{
                // Switches from the status page back to the content before the parsed detail is
                // bound.
                statusLayout.visibility = View.GONE
                viewContainer.visibility = View.VISIBLE

                activityDetail = LotteryActivity().parseJson(json.optJSONObject("data"))
                bindLotteryInfo()
            }
            LotteryPresenter.requestId_award ->{
                //用户列表
                val array = json.optJSONArray("data")
                // A missing "data" array counts as length 0, which adds nothing.
                val length = array?.length() ?: 0
                (0 until length).map{
                    // Entries are appended to userList, not swapped in for earlier ones.
                    val entity = ActivityAward().parseJson(array[it] as JSONObject)
                    userList.add(entity)
                }
                if (userList.isEmpty()){
                    userListView.visibility = View.GONE
                    userGetLottery.visibility = View.GONE
                }else{
                    userListView.visibility = View.VISIBLE
                    userGetLottery.visibility = View.VISIBLE
                }
                userAdapter?.notifyDataSetChanged()
                // More than 5 entries start rotation at once. Exactly 5 are doubled twice, from 5
                // to 10 to 20, before rotating, because addAll copies the list's current items
                // even when given the list itself. With 4 or fewer the list stays static and both
                // overlays are hidden.
                when {
                    //如果userList的长度大于5，开始定时刷新
                    userList.size > 5 -> startScheduledRefresh()

                    //如果userList的长度等于5
                    userList.size == 5 -> {
                        //将userList自身的元素复制到userList中
                        userList.addAll(userList)
                        //将userList自身的元素复制到userList中
                        userList.addAll(userList)
                        //开始定时刷新
                        startScheduledRefresh()
                    }
                    //如果userList的长度小于等于4
                    userList.size <= 4 -> {
                        //隐藏viewAlpa1和viewAlpa2
                        viewAlpa1.visibility = View.GONE
                        viewAlpa2.visibility = View.GONE
                    }
                }

            }
            LotteryPresenter.requestId_sponsor  ->{
                val parseLotteryResults = ResponseParser.parseLotteryResults(json)
                // A null or empty result hides the results section and its "see all" link;
                // otherwise the list contents are replaced, not appended.
                if (parseLotteryResults != null && parseLotteryResults.size > 0) {
                    // 显示开奖列表
                    myOpenContainer.visibility = View.VISIBLE
                    openListView.visibility = View.VISIBLE
                    openList.clear()
                    @Suppress("UNCHECKED_CAST")
                    openList.addAll(parseLotteryResults as Collection<ActivityDetailListEntity>)
                    seeAllActivity.visibility = View.VISIBLE
                    openAdapter?.notifyDataSetChanged()
                } else {
                    // 不显示开奖列表
                    myOpenContainer.visibility = View.GONE
                    openListView.visibility = View.GONE
                    seeAllActivity.visibility = View.GONE
                }
            }
            LotteryPresenter.requestId_task  ->{
            }
        }
    }

    companion object

}
