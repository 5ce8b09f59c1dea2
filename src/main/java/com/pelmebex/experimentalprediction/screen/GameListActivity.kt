/*
 * Shows a paged list of PK games for one lottery key, with a carousel of recent PK news above it.
 * Each onResume empties the paging cursor filterKeyword and reloads through requestManager, whose
 * results reach onDataLoaded. Pull-to-refresh also empties the cursor, but load-more keeps it, so
 * an empty cursor tells the handlers to replace the items rather than append to them. The adapter
 * and list listeners are only set up when the first response with data arrives, and onDestroy
 * disposes every subscription.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.widget.CommonViewStatusLayout
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.domain.User
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.view.webview.WebviewFragment
import com.pelmebex.experimentalprediction.adapter.PkGameAdapter
import com.pelmebex.experimentalprediction.game.Game
import com.pelmebex.experimentalprediction.game.GameInfo
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PkService
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.experimentalprediction.ext.clickSpanDefault
import com.pelmebex.experimentalprediction.ext.dealLogingout
import com.pelmebex.experimentalprediction.ext.start
import com.pelmebex.experimentalprediction.ext.startWeb
import com.pelmebex.experimentalprediction.ext.string
import com.pelmebex.experimentalprediction.view.CarouselView
import kotlinx.android.synthetic.main.activity_game_list.*
import common.helper.view.extension.visibility.setGone
import common.helper.view.extension.visibility.setVisible
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity

/**
 * Implements RequestListener so list requests, which pass this as their listener, report failures
 * to onRequestError.
 */
class GameListActivity: ActivityBase(), RequestListener {
    // Paging cursor: pkPubId of the last loaded game, empty for the first page
    var filterKeyword = ""

    /**
     * Holds the list and carousel subscriptions until onDestroy disposes them.
     */
    private val requestManager:RequestManager = RequestManager()
    /**
     * Stays null until the first response carrying datas, and its presence decides between setting
     * up the list and appending to it.
     */
    private var adapter:PkGameAdapter? = null

    /**
     * Needs the extra that newIntent stores; it is read on the first access to lotteryKey, and a
     * missing value makes the String cast throw.
     */
    private val lotteryKeyLazy = lazy {
        intent.extras?.get("com.dlt.gamelist.intent_param_lotterykey") as String
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_list)
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        requestManager.dispose()
    }

    override fun onResume() {
        super.onResume()

        // Emptying the cursor first makes onDataLoaded treat the next response as a first page, so
        // the old items are cleared instead of having duplicates appended.
        filterKeyword = ""
        loadGameList()

        // Errors from the carousel request go to an empty listener, so they never show the
        // activity's error view.
        requestManager.subscribeSingle(ApiClient.retrofit2.create(PkService::class.java).getRecentNews(lotteryKey, ""),
                RequestType.TYPE_GAME_CAROUSEL, object : RequestListener {
        }) { resultEntity ->
            findViewById<CarouselView>(R.id.carouselview)!!.setTextColor(Color.BLACK)
            // Each news entry becomes one line built from its user name, PK name and time.
            findViewById<CarouselView>(R.id.carouselview)!!.showNotices(resultEntity.map {
                "${it.userName} 刚刚PK了${it.pkName} ${it.time}"
            })

            findViewById<CarouselView>(R.id.carouselview)!!.setOnItemClickListener(object : CarouselView.OnItemClickListener{
                override fun onItemClick(index: Int, itemView: TextView) {
                    // The clicked index points back into the same response, and a null lotteryKey
                    // is passed as an empty string.
                    val lotteryKey = resultEntity[index].lotteryKey
                    this@GameListActivity.start(GameDetailActivity.DetailIntentFactory.newIntent(this@GameListActivity, lotteryKey ?: ""))
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()

        // Flipping runs only between onStart and onStop.
        if (null != carouselview) {
            carouselview.startFlipping()
        }

    }

    override fun onStop() {
        super.onStop()

        if (null != carouselview) {
            carouselview.stopFlipping()
        }
    }

    override fun onRequestError(requestType: RequestType, errorMessage: String) {
        dealLogingout(requestType)

        val layout = findViewById<CommonViewStatusLayout>(R.id.empty_view)!!
        layout.setVisible()
        layout.showStatusWithFlag(errorMessage, false)
        // Stops whichever spinner is pending: an empty cursor means a refresh was running,
        // otherwise a load-more was.
        if (TextUtils.isEmpty(filterKeyword)) rv_game_list.refreshComplete() else rv_game_list.loadMoreComplete()
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.back_btn)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.introduction)!!.setOnClickListener(onIntroClick)
        tv_float.setOnClickListener { this@GameListActivity.startWeb("v6/pk/pkintroduce") }
    }

    /**
     * isFilter 0 carries list data and 1 shows the selecting hint; any other value only updates
     * the subtitle and hides the status view.
     */
    @SuppressLint("SetTextI18n")
    private val onDataLoaded: (GameInfo) -> Unit = { entity ->
        findViewById<TextView>(R.id.subtitle)!!.text = "${TrendUtil.getLotteryName(lotteryKey)}第${entity.issue ?: ""}期"

        val layout = findViewById<CommonViewStatusLayout>(R.id.empty_view)!!
        layout.setGone()

        if (0 == entity.isFilter) {
            // Runs before the cursor moves, so it sees the cursor this request was sent with.
            applyListState(entity)

            entity.datas?.let {
                // Moves the cursor to the last game's pkPubId, so a page ending in "p40" makes the
                // next load-more send "p40". An empty page keeps the old cursor, and a null
                // pkPubId empties it, so the next response is handled as a first page.
                filterKeyword = if (it.size > 0) {
                    (it.last().pkPubId ?: "")
                } else {
                    filterKeyword
                }

                // On a refresh, applyListState has already cleared the items, so adding the new
                // ones refills the list.
                if (adapter != null) {
                    adapter?.addItems(it)
                } else {
                    setupRecyclerView(it)
                }
            }
        } else if (1 == entity.isFilter) {
            showSelectingHint()
        }
    }

    /**
     * Shared by the introduction button and the clickable span in the selecting hint.
     */
    private val onIntroClick = { _: View ->
        this@GameListActivity.start(CompleteGameListActivity.newIntent(this, lotteryKey))
    }

    private fun showSelectingHint() {
        selecting.setVisible()

        val string = string(R.string.activity_gamelist_empty_content)
        // Finds the position just past the first space, so for "abc def" the offset is 4; with no
        // space, indexOf gives -1 and the offset becomes 0.
        val helpStringIndex = string.indexOf(" ") + 1
        val emptySlide = string.substring(0, helpStringIndex).length

        val msp = SpannableString(string)
        val descTV = findViewById<TextView>(R.id.text_desc_click)!!

        msp.clickSpanDefault(this, emptySlide, onIntroClick)
        descTV.text = msp
        // Clicks on the span are only delivered with LinkMovementMethod installed.
        descTV.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun loadGameList() = requestManager.subscribeFlowable(
            ApiClient.retrofit2.create(PkService::class.java).getPkList(lotteryKey,filterKeyword, 20),
            RequestType.TYPE_GAME_LIST, this, onDataLoaded)

    private fun applyListState(entity: GameInfo) {
        when {
            TextUtils.isEmpty(filterKeyword) -> {
                adapter?.clearItems()
                rv_game_list.refreshComplete()
            }
            // On a later page, an empty datas list ends paging and any other response finishes the
            // load-more.
            entity.datas != null && entity.datas!!.size == 0 -> rv_game_list.setNoMore(true)
            else -> rv_game_list.loadMoreComplete()
        }
    }

    /**
     * Called only once, so refresh and load-more become available only after the first page has
     * data.
     */
    private fun setupRecyclerView(list: List<Game>) {
        adapter = PkGameAdapter(this, list)
        rv_game_list.layoutManager = LinearLayoutManager(this)
        rv_game_list.adapter = adapter
        rv_game_list.setPullRefreshEnabled(true)
        rv_game_list.setLoadingMoreEnabled(true)
        rv_game_list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A refresh restarts from the first page, while onLoadMore keeps the cursor to
                // fetch the next page.
                filterKeyword = ""
                loadGameList()
            }

            override fun onLoadMore() {
                loadGameList()
            }
        })
        rv_game_list.setFootBg(0)
        rv_game_list.setFootTextColor(Color.WHITE)

        // Inflated without attaching, because addHeaderView inserts it into the list.
        val headerView = layoutInflater.inflate(R.layout.header_gamelist, rv_game_list, false)
        rv_game_list.addHeaderView(headerView)
        (headerView.findViewById<View>(R.id.btn_ok)!! as TextView).setOnClickListener {
            // Does nothing without a logged-in user; otherwise it opens a web page whose URL
            // carries that user's session id.
            if (User.getCurrentUser() != null) {
                val contentFragmentSpec = FragmentSpec(WebviewFragment::class.java)
                        .putStringArg("url", ApiUrlBuilder.getInstance().buildUrl("v6/pk/caibistore?sid=" + User.getCurrentUser().sessionId))
                        .setShowTitle(false)
                        .putBooleanArg("ksenfp_c0032_", true)
                        .putBooleanArg("KUWTAST_c0032_", true)
                        .putBooleanArg("key_close", true)
                MultiTabActivity.startFragmentSpec(this, contentFragmentSpec)
            }
        }
    }

    val lotteryKey by lotteryKeyLazy

    /**
     * Stores the key under the same extra name that lotteryKeyLazy reads.
     */
    companion object ListIntentFactory {
        @JvmStatic
        fun newIntent(context: Context, lotteryKey:String): Intent {
            return Intent(context, GameListActivity::class.java).apply {
                Bundle().let {
                    it.putString("com.dlt.gamelist.intent_param_lotterykey", lotteryKey)
                    putExtras(it)
                }
            }
        }
    }
}
