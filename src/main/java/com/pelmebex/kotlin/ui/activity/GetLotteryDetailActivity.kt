/*
 * Shows the detail page of a shared lottery order. An activity asks a presenter for the order
 * detail and its member list, renders the bet numbers, draw result and status, lists the owner and
 * members, and offers share buttons. Both requests are fired in initView2, and the answers arrive
 * in either order through handleError, which treats what 0 as the detail and any other value as
 * the member list. The mode field type starts from the intent and is rewritten by renderDetail; it
 * then decides which layouts are visible, whose numbers appear in the share tip, and whether
 * leaving the page is held back by a confirm dialog. The companion LotteryStatus maps numeric
 * order states to texts and colour resources.
 */
package com.pelmebex.kotlin.ui.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.volley.toolbox.NetworkImageView
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.util.BallUtil
import com.pelmebex.common.util.CommonDialogs
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.common.widget.XRecyclerListWithLoadingView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.domain.User
import com.pelmebex.core.view.GetLotteryNumberView
import com.pelmebex.kotlin.model.entity.ChannelSection
import com.pelmebex.login.UserManager
import com.pelmebex.view.ViewController
import app.community.GetLotteryDetailPresenter
import app.lottery.adapter.LotteryDetailAdapter
import app.share.ShareContent

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the presenter's ViewController and as its own finish listener, so that interceptFinish
 * can hold back closing.
 */
class GetLotteryDetailActivity : ActivityBase(), ViewController<Any>, ActivityBase.FinishListener {

    /**
     * Page mode: -1 until known, and 0 for the free-ticket flow given by the intent. After
     * renderDetail it is 1 when the current user owns a waiting order, 2 when helping with someone
     * else's waiting order, and 3 for any other state.
     */
    private var type = -1
    private var orderId: String? = null

    private var recyclerView: XRecyclerView? = null
    private var presenter: GetLotteryDetailPresenter? = null
    /**
     * Backing list handed to the adapter. It is cleared and refilled with the owner followed by
     * the members once both responses are in, and only when type is not 0.
     */
    private var items = ArrayList<ChannelSection>()
    private var adapter: LotteryDetailAdapter? = null

    /**
     * Built from the detail response. It stays null until that response arrives, and the member
     * list is assembled only when both owner and members are non-null.
     */
    private var owner: ChannelSection? = null
    /**
     * Built from the member response and reset to null in initView2, so that handleError can tell
     * whether the member answer has arrived yet.
     */
    private var members: ArrayList<ChannelSection>? = null

    /**
     * Filled from the detail's share_link when present; a share click before that sends an empty
     * link.
     */
    private var shareLink = ""
    /**
     * HTML fragments for the share tip. refreshSelectedText writes the tip only once both
     * selectedCode and selectedCount are non-empty.
     */
    private var selectedCode = ""
    private var selectedCount = ""

    /**
     * Set by the invite and wechat buttons and by the dialog's invite button, but not by the
     * timeline or qq buttons. Once it is true, back and finish are let through for any type other
     * than 0.
     */
    private var shared = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.get_lottery_detail_activity)
        initView2()
    }

    private fun initView2() {
        setTitleVisible()
        setmFinishListener(this)
        // Only type 0 is checked here. Any other value, including the -1 default, gets the general
        // title and is later recomputed by renderDetail.
        type = intent.getIntExtra("type", -1)
        orderId = intent.getStringExtra("orderId")
        if (type == 0) {
            setTitleText("免费领彩票")
        } else {
            setTitleText("活动详情")
        }

        val totalLayout = findViewById<LinearLayout>(R.id.totalLayout)
        totalLayout.visibility = View.GONE

        presenter = GetLotteryDetailPresenter()
        presenter?.attachView(this)

        // Both start null so that handleError can tell when the two independent responses have
        // both arrived.
        owner = null
        members = null
        // The two requests run independently; whichever answer comes back second triggers the
        // member list build in handleError.
        presenter?.requestDetail(orderId)
        presenter?.requestMembers(orderId)

        adapter = LotteryDetailAdapter(this, items)

        val xLoadingView = findViewById<XRecyclerListWithLoadingView>(R.id.xLoadingView)

        recyclerView = xLoadingView.recyclerViewWithTips.recyclerView
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Pull refresh and load-more are switched off, so the list is a fixed single page.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        recyclerView?.setNoMore(true)
        recyclerView?.setHomeStyle(false)
        recyclerView?.setRefreshProgressStyle(-1)
        recyclerView?.adapter = adapter
        // Switches the loading wrapper to the list at once, before any data has arrived.
        findViewById<XRecyclerListWithLoadingView>(R.id.xLoadingView).showRecyclerView()

        val inviteFriendsView = findViewById<LinearLayout>(R.id.invitedButton)
        // Makes the same share call as the wechat row below, using whatever shareLink holds at
        // click time.
        inviteFriendsView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shared = true
                CommonDialogs.shareByPlatform(this@GetLotteryDetailActivity, ShareContent("",
                        "免费领彩票",
                        "凑齐一注双色球旺彩买单，更有机会赢50万！",
                        shareLink), "wechat")
            }
        })

        val wechatLayout = findViewById<LinearLayout>(R.id.wechatLayout)
        wechatLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shared = true
                CommonDialogs.shareByPlatform(this@GetLotteryDetailActivity, ShareContent("",
                        "免费领彩票",
                        "凑齐一注双色球旺彩买单，更有机会赢50万！",
                        shareLink), "wechat")
            }
        })

        // Shares to the "circle_friend" key. Unlike the two rows above, it leaves shared false, so
        // leaving the page still goes through the confirm checks.
        val timelineLayout = findViewById<LinearLayout>(R.id.timelineLayout)
        timelineLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CommonDialogs.shareByPlatform(this@GetLotteryDetailActivity, ShareContent("",
                        "免费领彩票",
                        "凑齐一注双色球旺彩买单，更有机会赢50万！",
                        shareLink), "circle_friend")
            }
        })

        val qqLayout = findViewById<LinearLayout>(R.id.qqLayout)
        qqLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CommonDialogs.shareByPlatform(this@GetLotteryDetailActivity, ShareContent("",
                        "免费领彩票",
                        "凑齐一注双色球旺彩买单，更有机会赢50万！",
                        shareLink), "qq")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this view from the presenter, pairing the attachView call in initView2.
        presenter?.detachView()
    }

    /**
     * Renders one order detail JSON. It first resolves the page mode from the state and the owner,
     * resets layouts through updateViewsForState, then fills the lottery name, issue and bet
     * numbers in both the normal and the top copy of each view. Only mode 3 goes on to show draw
     * results, win text, status and the ticket image.
     */
    private fun renderDetail(detailInfo: JSONObject) {
        val status = detailInfo.optInt("state")

        // A waiting order opened outside the free flow counts as owned or helped, depending on
        // whether the current user's id equals owner_id; type 0 is never overwritten. Example:
        // state 1 with owner_id equal to the user's id gives type 1.
        if (status == LotteryStatus.WAIT_PAY && type != 0) {  // 不是免费领彩票详情页面
            if (UserManager.getInstance().user.id.equals(detailInfo.optString("owner_id"))) {
                type = 1    //活动发起者
            } else {
                type = 2    //帮别人凑号码
            }
        } else if (type != 0) {
            // Every non-waiting state outside the free flow becomes mode 3, the result view.
            type = 3
        }

        // Must run before the code below, because it hides billLayout and memberLayout, which this
        // method and handleError may show again afterwards.
        updateViewsForState(type)

        val lotteryNameTextView = findViewById<TextView>(R.id.lotteryNameTextView)
        lotteryNameTextView.text = TrendUtil.getLotteryName(detailInfo.optString("lottery_key"))
        val lotteryNameTextViewTop = findViewById<TextView>(R.id.lotteryNameTextViewTop)
        lotteryNameTextViewTop.text = TrendUtil.getLotteryName(detailInfo.optString("lottery_key"))

        val lotteryIssueTextView = findViewById<TextView>(R.id.lotteryIssueTextView)
        lotteryIssueTextView.text = "第" + detailInfo.optString("issue") + "期"
        val lotteryIssueTextViewTop = findViewById<TextView>(R.id.lotteryIssueTextViewTop)
        lotteryIssueTextViewTop.text = "第" + detailInfo.optString("issue") + "期"

        // code_list is a comma list. The first redCount entries go to redcode and the rest to
        // bluecode. Example with redCount 6 and "01,05,?,?,?,?,12": redcode holds 01, 05 and four
        // "?", bluecode holds 12, and text becomes "01,05,?,?,?,?+12".
        val codeList = detailInfo.optString("code_list")
        val code = codeList.split(",")
        val trendConfig = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(detailInfo.optString("lottery_key")))
        // rc_1 splits the picked numbers and rc_2 splits the drawn numbers; both hold the same
        // redCount.
        val rc_1 = trendConfig!!.redCount
        val rc_2 = trendConfig!!.redCount
        val redcode = ArrayList<String>()
        val bluecode = ArrayList<String>()
        for (i in code.indices) {
            if (i < rc_1) {
                redcode.add(code[i])
            } else {
                bluecode.add(code[i])
            }
        }
        // Red entries are joined by commas, then a single "+" precedes the first blue entry; with
        // no blue entries, no "+" is added.
        var text = ""
        for (i in 0..redcode.size - 1) {
            text += redcode[i]
            if (i + 1 < redcode.size) {
                text += ","
            }
        }
        for (i in 0..bluecode.size - 1) {
            if (i == 0) {
                text += "+"
            }
            text += bluecode[i]
            if (i + 1 < bluecode.size) {
                text += ","
            }
        }

        val numView = findViewById<GetLotteryNumberView>(R.id.numView)
        numView.setLotteryNumbers(detailInfo.optString("lottery_key"), text)

        val numViewTop = findViewById<GetLotteryNumberView>(R.id.numViewTop)
        numViewTop.setLotteryNumbers(detailInfo.optString("lottery_key"), text)

        // Mode 3 switches to the top copies of the info layout and number view, and decides the
        // draw section from open_lottery_code_list and award_level.
        if (type == 3) {
            val lotteryInfoLayout = findViewById<RelativeLayout>(R.id.lotteryInfoLayout)
            lotteryInfoLayout.visibility = View.GONE

            val lotteryInfoLayoutTop = findViewById<RelativeLayout>(R.id.lotteryInfoLayoutTop)
            lotteryInfoLayoutTop.visibility = View.VISIBLE

            val numViewP = findViewById<GetLotteryNumberView>(R.id.numView)
            numViewP.visibility = View.GONE
            val numViewPTop = findViewById<GetLotteryNumberView>(R.id.numViewTop)
            numViewPTop.visibility = View.VISIBLE

            val openCode = detailInfo.optString("open_lottery_code_list")
            // With no drawn numbers yet, the draw, bet and win rows all stay hidden.
            if (TextUtils.isEmpty(openCode)) {
                val openLayout = findViewById<RelativeLayout>(R.id.openLayout)
                openLayout.visibility = View.GONE

                val numberLayout = findViewById<RelativeLayout>(R.id.numberLayout)
                numberLayout.visibility = View.GONE

                val winLayout = findViewById<RelativeLayout>(R.id.winLayout)
                winLayout.visibility = View.GONE
            } else {
                //已开奖
                val openLayout = findViewById<RelativeLayout>(R.id.openLayout)
                openLayout.visibility = View.VISIBLE

                val openCodes = openCode.split(",")
                val openRedCode = ArrayList<String>()
                val openBlueCode = ArrayList<String>()
                for (s in openCodes) {
                    // Drawn numbers are split by count instead of index: the first rc_2 go to
                    // openRedCode and the rest to openBlueCode. With redCount 6 and seven entries,
                    // the seventh is blue.
                    if (openRedCode.size < rc_2) {
                        openRedCode.add(s)
                    } else {
                        openBlueCode.add(s)
                    }
                }
                // Red and blue drawn numbers are each joined by spaces and shown as two coloured
                // font runs, separated by three non-breaking spaces.
                var openText = ""
                for (i in 0..openRedCode.size - 1) {
                    openText += openRedCode[i]
                    if (i + 1 < openRedCode.size) {
                        openText += " "
                    }
                }
                var openBlueText = ""
                for (i in 0..openBlueCode.size - 1) {
                    openBlueText += openBlueCode[i]
                    if (i + 1 < openBlueCode.size) {
                        openBlueText += " "
                    }
                }
                val openTextView = findViewById<TextView>(R.id.openTextView)
                openTextView.text = Html.fromHtml("<font color='#D7233C'>" + openText + "</font>" + "&nbsp&nbsp&nbsp" + "<font color='#1C80D6'>" + openBlueText + "</font>")
                // Without award_level, only the draw row shows; the bet and win rows stay hidden.
                if (TextUtils.isEmpty(detailInfo.optString("award_level"))) {
                    val numberLayout = findViewById<RelativeLayout>(R.id.numberLayout)
                    numberLayout.visibility = View.GONE

                    val winLayout = findViewById<RelativeLayout>(R.id.winLayout)
                    winLayout.visibility = View.GONE
                } else {
                    // 投注号码
                    val numberLayout = findViewById<RelativeLayout>(R.id.numberLayout)
                    numberLayout.visibility = View.VISIBLE

                    val winLayout = findViewById<RelativeLayout>(R.id.winLayout)
                    winLayout.visibility = View.VISIBLE

                    // A picked red number is coloured when it appears anywhere in the drawn red
                    // list, whatever its position. The last red is followed by three non-breaking
                    // spaces. Example: picks 03 08 against a draw of 08 11 colour only 08.
                    var numberText = ""
                    for (i in 0..redcode.size - 1) {
                        var s_red = redcode[i]
                        if (openRedCode.contains(s_red)) {
                            s_red = "<font color='#D7233C'>" + s_red + "</font>"
                        }
                        numberText += s_red
                        if (i + 1 < redcode.size) {
                            numberText += " "
                        } else {
                            numberText += "&nbsp&nbsp&nbsp"
                        }
                    }
                    // A blue pick gets the blue colour when it was drawn, and a plain font tag
                    // otherwise.
                    for (i in 0..bluecode.size - 1) {
                        var s = bluecode[i]
                        if (openBlueCode.contains(s)) {
                            s = "<font color='#1C80D6'>" + s + "</font>"
                        } else {
                            s = "<font>" + s + "</font>"
                        }
                        numberText += s
                        if (i + 1 < bluecode.size) {
                            numberText += " "
                        }
                    }
                    val numberTextView = findViewById<TextView>(R.id.numberTextView)
                    numberTextView.text = Html.fromHtml(numberText)
                    // An empty award_gold, or one that optInt reads as 0 (optInt also returns 0
                    // for non-numeric text), shows the no-win text in the plain colour. Otherwise
                    // award_level and award_gold are joined with the currency suffix and shown in
                    // the win colour.
                    if (TextUtils.isEmpty(detailInfo.optString("award_gold")) || detailInfo.optInt("award_gold") == 0) {
                        val winTextView = findViewById<TextView>(R.id.winTextView)
                        winTextView.text = "未中奖"
                        findViewById<TextView>(R.id.winTextView).setTextColor(ResourceUtil.getColorById(R.color.color_222222))
                    } else {
                        val winTextView = findViewById<TextView>(R.id.winTextView)
                        winTextView.text = detailInfo.optString("award_level") + " " + detailInfo.optString("award_gold") + "元"
                        findViewById<TextView>(R.id.winTextView).setTextColor(ResourceUtil.getColorById(R.color.color_da5454))
                    }
                }
            }
            val stateTextView = findViewById<TextView>(R.id.stateTextView)
            // The status text comes from LotteryStatus, and unknown states give an empty string.
            // The not-finished marker is only ever made visible here, never hidden again.
            stateTextView.text = LotteryStatus.getStatusText(status)
            if (status == LotteryStatus.NOT_FINISHED) { //未完成选号
                findViewById<ImageView>(R.id.notFinishedImageView).visibility = View.VISIBLE
            }
            //彩票票面
            if (!TextUtils.isEmpty(detailInfo.optString("lottery_url"))) {
                // The ticket image row appears only when lottery_url is non-empty; the image loads
                // through RequestManager's image loader.
                val billLayout = findViewById<LinearLayout>(R.id.billLayout)
                billLayout.visibility = View.VISIBLE
                val bitImageView = findViewById<NetworkImageView>(R.id.billImageView)
                bitImageView.setImageUrl(detailInfo.optString("lottery_url"), com.pelmebex.core.util.RequestManager.getInstance().getImageLoader())
            }
        }
        // shareLink keeps its previous value when the response has no share_link. It is set in
        // every mode, not only mode 3.
        if (!TextUtils.isEmpty(detailInfo.optString("share_link"))) {
            shareLink = detailInfo.optString("share_link")
        }
    }

    /**
     * 根据不同的活动状态更改相关布局
     */
    private fun updateViewsForState(type: Int) {
        // Modes 0, 1 and 2 show the invite title and hide the info and state layouts; mode 0 also
        // pads the title by 40 dp above and 20 dp below. Mode 3 hides the invite button, title and
        // share tip, and shows the info and state layouts. Mode -1 or any other value changes only
        // the two rows reset at the end.
        if (type == 0) {
            val inviteTitleTextView = findViewById<TextView>(R.id.inviteTitleTextView)
            inviteTitleTextView.visibility = View.VISIBLE
            findViewById<TextView>(R.id.inviteTitleTextView)
                    .setPadding(0, BallUtil.dpToPxScaled(this, 40.0f), 0, BallUtil.dpToPxScaled(this, 20.0f))
            val lotteryInfoLayout = findViewById<RelativeLayout>(R.id.lotteryInfoLayout)
            lotteryInfoLayout.visibility = View.GONE
            val lotteryInfoLayoutTop = findViewById<RelativeLayout>(R.id.lotteryInfoLayoutTop)
            lotteryInfoLayoutTop.visibility = View.GONE

            val stateLayout = findViewById<RelativeLayout>(R.id.stateLayout)
            stateLayout.visibility = View.GONE
        } else if (type == 1) {
            // 该活动发起者
            val inviteTitleTextView = findViewById<TextView>(R.id.inviteTitleTextView)
            inviteTitleTextView.visibility = View.VISIBLE
            val lotteryInfoLayout = findViewById<RelativeLayout>(R.id.lotteryInfoLayout)
            lotteryInfoLayout.visibility = View.GONE
            val lotteryInfoLayoutTop = findViewById<RelativeLayout>(R.id.lotteryInfoLayoutTop)
            lotteryInfoLayoutTop.visibility = View.GONE

            val stateLayout = findViewById<RelativeLayout>(R.id.stateLayout)
            stateLayout.visibility = View.GONE
        } else if (type == 2) {
            //帮别人凑号码
            val inviteTitleTextView = findViewById<TextView>(R.id.inviteTitleTextView)
            inviteTitleTextView.visibility = View.VISIBLE
            val lotteryInfoLayout = findViewById<RelativeLayout>(R.id.lotteryInfoLayout)
            lotteryInfoLayout.visibility = View.GONE
            val lotteryInfoLayoutTop = findViewById<RelativeLayout>(R.id.lotteryInfoLayoutTop)
            lotteryInfoLayoutTop.visibility = View.GONE

            val stateLayout = findViewById<RelativeLayout>(R.id.stateLayout)
            stateLayout.visibility = View.GONE
        } else if (type == 3) {
            findViewById<LinearLayout>(R.id.invitedButton).visibility = View.GONE
            findViewById<TextView>(R.id.inviteTitleTextView).visibility = View.GONE
            val lotteryInfoLayout = findViewById<RelativeLayout>(R.id.lotteryInfoLayout)
            lotteryInfoLayout.visibility = View.VISIBLE
            val lotteryInfoLayoutTop = findViewById<RelativeLayout>(R.id.lotteryInfoLayoutTop)
            lotteryInfoLayoutTop.visibility = View.VISIBLE
            val stateLayout = findViewById<RelativeLayout>(R.id.stateLayout)
            stateLayout.visibility = View.VISIBLE
            findViewById<TextView>(R.id.share).visibility = View.GONE
        }
        // Every call hides the bill and member rows, so later code must show them again when their
        // data is present.
        findViewById<LinearLayout>(R.id.billLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.memberLayout).visibility = View.GONE
    }

    /**
     * Returning true blocks the finish. After a share outside mode 0, the finish passes. In mode 0
     * a confirm dialog is shown and the finish is blocked, even if shared is already true. In
     * every other case it passes.
     */
    override fun interceptFinish(): Boolean {
        if (shared && type != 0) {
            return false
        }
        // 如果是免费领彩票则拦截
        if (type == 0) {
            // The left button finishes the page; the right one marks shared and opens the wechat
            // share. Both first dismiss the dialog through DismissClickListener.
            showDoubleButtonDialog("确定要放弃这注彩票吗？还有5个号码未选择。", "放弃", "邀请好友",
                    View.OnClickListener { v ->
                        when (v.id) {
                            R.id.btn_cancel -> finish()
                            R.id.btn_ok -> {
                                shared = true
                                CommonDialogs.shareByPlatform(this@GetLotteryDetailActivity, ShareContent("",
                                        "免费领彩票",
                                        "凑齐一注双色球旺彩买单，更有机会赢50万！",
                                        shareLink), "wechat")
                            }
                        }
                    })
            return true
        }
        return false
    }

    /**
     * Receives both presenter results: what 0 is the detail response, and any other value is the
     * member list. The detail path builds owner, renders the page and prepares the share tip; the
     * member path builds members and may take the current user's numbers. Whichever arrives second
     * finds both non-null and fills the list.
     */
    override fun handleError(what: Int, obj: Any?, arg: Any?) {
        if (what == 0) {
            val totalLayout = findViewById<LinearLayout>(R.id.totalLayout)
            totalLayout.visibility = View.VISIBLE
            // A null detail still reveals totalLayout but leaves owner null, so the member list is
            // never built.
            if (obj == null) {
                return
            }
            val response = obj as JSONObject
            val data = response.optJSONObject("data")

            // The owner row puts owner_icon in title and owner_name in subtitle. It carries two
            // items, the red codes and the blue codes, with the blue item disabled.
            owner = ChannelSection()
            owner?.subtitle = data.optString("owner_name")
            owner?.title = data.optString("owner_icon")
            owner?.updateTime = data.optLong("create_time")
            owner?.items = java.util.ArrayList()
            val red = ChannelSection.ChannelItem()
            red.name = data.optString("lottery_red_code")
            owner?.items?.add(red)
            val blue = ChannelSection.ChannelItem()
            blue.name = data.optString("lottery_blue_code")
            blue.setEnabled(false)
            owner?.items?.add(blue)

            renderDetail(data)
            // With no "?" left in code_list, the share tip is simply shown; otherwise its text is
            // prepared. renderDetail ran first, so type here is already the resolved mode.
            if (countUnselected(data.optString("code_list")) == 0) { // 无未选号码
                val share = findViewById<TextView>(R.id.share)
                share.visibility = View.VISIBLE
            } else {
                // Only the owner or the free flow shows the order's own red and blue codes as the
                // user's choice; helpers get their choice from the member list.
                if (type == 1 || type == 0) {
                    selectedCode = (wrapRed(data.optString("lottery_red_code"))
                            + "&nbsp&nbsp&nbsp" + wrapBlue(data.optString("lottery_blue_code")))
                }
                // selectedCount is the number of "?" entries wrapped in the red font; for example,
                // "01,?,?,05" gives 2.
                selectedCount = wrapRed(countUnselected(data.optString("code_list")).toString() + "")
                refreshSelectedText()
            }

        } else {
            // With no current user, userId is "-1". user_id is read as an int with default 0 and
            // compared as text.
            val userId = if (User.getCurrentUser() == null) "-1" else User.getCurrentUser().id
            members = ArrayList()
            // A null response gives an empty array, so members becomes an empty, non-null list and
            // the list can still be built.
            val array = if (obj == null) JSONArray() else (obj as JSONObject).optJSONArray("data")
            for (i in 0..array.length() - 1) {
                val data = array[i] as JSONObject

                val item = ChannelSection()
                item.subtitle = data.optString("user_name")
                item.title = data.optString("icon")
                item.updateTime = data.optLong("join_time")
                item.items = ArrayList<ChannelSection.ChannelItem>()
                val owner = ChannelSection.ChannelItem()
                owner.name = data.optString("lottery_code") // 选的号码
                item.items?.add(owner)
                members?.add(item)
                // type is still -1 when the member list arrives before the detail, so both -1 and
                // 2 let the user's own pick fill selectedCode. A later detail response with type 1
                // or 0 overwrites it.
                if ((type == -1 || type == 2)
                        && userId == data.optInt("user_id", 0).toString()) {
                    selectedCode = wrapRed(data.optString("lottery_code"))
                }

            }
            refreshSelectedText()
        }
        // Runs after either response, and only the second one finds both sides set. The free flow
        // never shows the member list.
        if (owner != null && members != null) {
            if (type != 0) {
                items.clear()
                owner?.let { items.add(it) }
                members?.let { items.addAll(it) }
                adapter?.notifyDataSetChanged()
                val memberTitleLayout = findViewById<LinearLayout>(R.id.memberLayout)
                memberTitleLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Forwards what 0 to ActivityBase.onError; other values are ignored.
     */
    override fun handleMessage(what: Int, obj: Any?, arg: Any?) {
        if (what == 0) {
            super.onError(what, obj, arg)
        }
    }

    /**
     * dismiss and refresh let the presenter hide and show the base class progress dialog.
     */
    override fun dismiss() {
        hideProgressDialog()
    }

    override fun refresh() {
        showProgressDialog()
    }

    /**
     * Locks on the activity, since both response paths call it. The tip is written only once: when
     * the share view already has text, it is left unchanged, so later changes to selectedCode or
     * selectedCount do not appear.
     */
    private fun refreshSelectedText() {
        synchronized(this) {
            if (!TextUtils.isEmpty(selectedCode) && !TextUtils.isEmpty(selectedCount)) {
                val tipText = findViewById<TextView>(R.id.share)
                if (tipText.text == null || tipText.text.length == 0) {
                    findViewById<TextView>(R.id.share).text =
                            Html.fromHtml(String.format(Locale.CHINA, "你已经选择%s点击下方按钮分享到微信群、微信好友选完剩余%s个号码，即可成功出票。",
                                    selectedCode, selectedCount))
                }
            }
        }
    }

    /**
     * wrapRed and wrapBlue build font tags for Html.fromHtml in the same two colours used for red
     * and blue numbers in renderDetail.
     */
    private fun wrapRed(code: String): String {
        return "<font color='#D7233C'>" + code + "</font>"
    }

    private fun wrapBlue(code: String): String {
        return "<font color='#1C80D6'>" + code + "</font>"
    }

    /**
     * Counts entries exactly equal to "?". Null gives 0, and so does an empty string, which splits
     * into one empty entry.
     */
    private fun countUnselected(codeList: String?): Int {
        var count = 0
        val list = codeList?.split(",")
        if (list != null) {
            for (s in list) {
                if ("?" == s) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Follows the same rules as interceptFinish: after a share outside mode 0, go back; in mode 0,
     * show the confirm dialog instead of going back; in every other case, go back.
     */
    override fun onBackPressed() {
        if (shared && type != 0) {
            super.onBackPressed()
        } else if (type == 0) {  // 是否在免费领彩票详情页面界面
            showDoubleButtonDialog("确定要放弃这注彩票吗？还有5个号码未选择。", "放弃", "邀请好友",
                    View.OnClickListener { v ->
                        when (v.id) {
                            R.id.btn_cancel -> finish()
                            R.id.btn_ok -> {
                                shared = true
                                CommonDialogs.shareByPlatform(this@GetLotteryDetailActivity, ShareContent("",
                                        "免费领彩票",
                                        "凑齐一注双色球旺彩买单，更有机会赢50万！",
                                        shareLink), "wechat")
                            }
                        }
                    })
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Builds the two-button dialog from get_lottery_double_function_dialog: leftBtnText on
     * btn_cancel, rightBtnText on btn_ok, and title in content. Both buttons dismiss the dialog
     * before calling listener, and the dialog is returned to the caller.
     */
    fun showDoubleButtonDialog(title: String, leftBtnText: String, rightBtnText: String, listener: View.OnClickListener?): Dialog {
        //显示对话框
        val dialog = Dialog(this, R.style.common_dialog)

        dialog.setContentView(R.layout.get_lottery_double_function_dialog)
        val onClickListener = DismissClickListener(dialog, listener)
        dialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener(onClickListener)

        dialog.findViewById<Button>(R.id.btn_ok)?.text = rightBtnText
        dialog.findViewById<Button>(R.id.btn_cancel)?.text = leftBtnText
        dialog.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(onClickListener)
        dialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener(onClickListener)
        dialog.findViewById<TextView>(R.id.content)?.text = title
        // The dialog is shown only while the activity is not finishing; otherwise it is dismissed
        // at once and returned unshown.
        if (!dialog.isShowing && !isFinishing) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Wraps a listener so that every click first dismisses the dialog and then passes the clicked
     * view on; with a null listener, a click only dismisses.
     */
    private class DismissClickListener(val dialog: Dialog, val listener: View.OnClickListener?) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
            listener?.onClick(v)
        }
    }

    /**
     * Numeric order states as read from the detail's state field, with helpers that turn a state
     * into a long text, a short padded text or a colour resource.
     */
    companion object LotteryStatus {
        val WAIT_PAY = 1
        val MATCHING = 2
        val ENABLE = 3
        val ENABLE_OPEN = 4
        val WIN = 5
        val UNWIN = 6
        val NOT_FINISHED = 7

        /**
         * Returns the long status text per state, or an empty string for unknown states; the text
         * for state 4 contains a line break.
         */
        fun getStatusText(state: Int): String {
            return if (state == WAIT_PAY) {
                "进行中"
            } else if (state == MATCHING) {
                "已成单，待出票..."
            } else if (state == ENABLE) {
                "已出票，待开奖..."
            } else if (state == ENABLE_OPEN) {
                "已开奖，算奖中...\n将于明天上午统一派奖"
            } else if (state == WIN) {
                "已中奖"

            } else if (state == UNWIN) {
                "未中奖"

            } else if (state == NOT_FINISHED) {
                " 您未在截止时间前完成选号"

            } else {
                ""
            }
        }

        /**
         * WIN and UNWIN get their own colour resources; every other state uses the default dark
         * colour.
         */
        fun getColorForState(state: Int): Int {
            return if (state == WIN) {
                R.color.color_d91d36  // 中奖颜色
            } else if (state == UNWIN) {
                R.color.color_65bf28
            } else {
                R.color.color_222222 // 黑色

            }
        }

        /**
         * Returns short labels padded with trailing spaces to a common width, or an empty string
         * for unknown states.
         */
        fun getShortStatusText(state: Int): String {
            return if (state == WAIT_PAY) {
                "进行中   "
            } else if (state == MATCHING) {
                "待出票   "
            } else if (state == ENABLE) {
                "待开奖   "
            } else if (state == ENABLE_OPEN) {
                "算奖中   "
            } else if (state == WIN) {
                "已中奖   "
            } else if (state == UNWIN) {
                "未中奖   "
            } else if (state == NOT_FINISHED) {
                "未完成   "
            } else {
                ""
            }
        }
    }

    /**
     * Supplies this activity as the Context for the ViewController interface.
     */
    override fun getContext2(): Context? {
        return this
    }
}
