/*
 * Runs a detail screen where a header view supplied by a subclass, holding a WebView, sits above a
 * paged comment list in an XRecyclerView, with a bottom bar for share, like, jumping to the
 * comments and writing a comment. onCreate subscribes to favor events, creates the CommentApi
 * presenter and the adapter, builds the list, then binds the bar's click listeners, and that order
 * matters because initView hands the adapter to the list. Comment pages are requested through the
 * presenter and come back to onError2 or onResult keyed by request type. The screen keeps its
 * state in the items list behind the adapter, the one reused statusItem row, the isRefreshing flag
 * and the lastId paging cursor. Subclasses supply the header, the like and share reactions and the
 * extra data loaded on retry.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.util.LogUtil
import com.pelmebex.common.widget.XRecyclerViewWithTips
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.domain.User
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.LotteryConfigManager
import com.pelmebex.core.view.EditView
import com.pelmebex.core.view.StateViewController
import com.pelmebex.doubleball.EventBus
import com.pelmebex.kotlin.view.callback.JsonCallback
import com.pelmebex.login.LoginActivity
import com.pelmebex.login.UserManager

import app.data.model.CommentList
import app.community.CommentApi
import channel.manage.adapter.CommentListAdapter

import io.reactivex.disposables.Disposable

import java.text.DecimalFormat

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives presenter results as a JsonCallback, paging requests as the loading listener, scroll
 * positions as the scroll listener and retry taps from the state view; subclasses must implement
 * the six abstract members.
 */
abstract class InformationDetailBaseActivity : ActivityBase(), JsonCallback<Any>, XRecyclerView.LoadingListener, XRecyclerView.ScrollListener, StateViewController.RetryListener {
    override fun getContext(): Context = this

    /**
     * Written both by toggleScrollPosition and by every onScrolled callback, so it reflects the
     * last of the two.
     */
    private var isScrolled = false
    /**
     * While true, the next list page replaces items instead of appending and onLoadMore sends
     * nothing; set by loadFirstPage and onRefresh, cleared in appendItems and onResult.
     */
    private var isRefreshing = false
    /**
     * Held only so onDestroy can dispose it.
     */
    private var eventSubscription: Disposable? = null
    var presenter: CommentApi? = null
        private set
    var recyclerView: XRecyclerView? = null
        private set
    var addAnimView: View? = null
    var adapter: CommentListAdapter? = null
        private set
    /**
     * Sent as the item id of every list request and used as the key in the like maps.
     */
    var itemId: Int = 0
    /**
     * Paging cursor sent by onLoadMore; loadFirstPage sends 0 instead.
     */
    private var lastId: Int = 0
    var commentId = ""
    /**
     * Compared with InformationCommentDetailActivity.getSourceTag() throughout to pick reply mode
     * over comment mode.
     */
    var sourceType = ""
    var model = ""
    var articleId = ""
    /**
     * Set in setupWebView; parseCounts writes the header labels through it.
     */
    private var webContainer: ViewGroup? = null
    /**
     * Handed to the adapter at construction; each change made here is followed by
     * notifyDataSetChanged.
     */
    private val items = ArrayList<CommentList.Comment>()
    /**
     * One instance reused as the status row; its position field is rewritten to 16, 32, 48 or 64
     * before it is put back into items.
     */
    private var statusItem = CommentList.Comment(32)
    /**
     * Used only by onLoadMore; loadFirstPage passes a literal 20.
     */
    private var pageSize = 20
    /**
     * True while index 0 of items is the status row acting as a placeholder, so refreshAdapter
     * knows to remove it.
     */
    private var showPlaceholder = true

    /**
     * setupWebView casts the result to ViewGroup, so it must be a ViewGroup or null; with null
     * there is no header and toggleScrollPosition does nothing.
     */
    abstract fun getContainerView(): View?

    abstract fun refreshHeader()

    /**
     * Called after a successful post, once the first page has been requested again and the comment
     * count raised.
     */
    abstract fun onCommentSuccess()

    abstract fun onShareClick()

    /**
     * Called only when a like tap newly selects the icon.
     */
    abstract fun updateLikeUi()

    /**
     * Called by onRetry after the list has been reset and its first page requested.
     */
    abstract fun loadData()

    /**
     * Runs from initView after the adapter is set, so the header is added to a list that already
     * has its adapter.
     */
    private fun setupWebView() {
        webContainer = getContainerView() as ViewGroup?
        if (webContainer != null) {
            // Full width and wrapping height, so the header grows with the page content.
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            webContainer!!.setLayoutParams(params)
            recyclerView?.addHeaderView(webContainer)

            if (webContainer != null) {
                val webview = webContainer?.findViewById<WebView>(R.id.webview)
                // Keeps the WebView from taking focus away from the list.
                webview?.isFocusable = false
            }
        }
    }

    /**
     * Assumes index 0 is the status row; only refreshAdapter calls it, and only while
     * showPlaceholder is true.
     */
    private fun removePlaceholder() {
        items.removeAt(0)
    }

    /**
     * Each view is looked up with a safe call, so a layout lacking one of them simply gets no
     * listener.
     */
    private fun setClickListeners() {
        val flCommentIconShare = findViewById<RelativeLayout>(R.id.flCommentIconShare)
        flCommentIconShare?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onShareClick()
            }
        })
        val flCommentIconLike = findViewById<RelativeLayout>(R.id.flCommentIconLike)
        flCommentIconLike?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onLikeClick(findViewById<ImageView>(R.id.likeImageView))
            }
        })
        val flCommentIcon = findViewById<RelativeLayout>(R.id.flCommentIcon)
        flCommentIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleScrollPosition()
            }
        })
        val commentView = findViewById<LinearLayout>(R.id.commentView)
        commentView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Three outcomes: no user opens the login dialog, a user whose state is 2 gets the
                // nickname dialog, and any other user gets the comment editor.
                if (UserManager.getInstance().getUser() == null) {
                    LoginActivity.startWithDialog(this@InformationDetailBaseActivity, null)
                } else {
                    if (User.getCurrentUser() != null && User.getCurrentUser().state == 2) {
                        UserManager.getInstance().showChangeNikeNameDialog(this@InformationDetailBaseActivity)
                    } else {
                        // In reply mode commentId goes out as the comment id; otherwise "0" is
                        // sent; the reply id is "0" in both cases.
                        if (sourceType == InformationCommentDetailActivity.getSourceTag()) {
                            showCommentEdit("写下你想说的话吧", articleId, commentId, "0", model)
                        } else {
                            showCommentEdit("写下你想说的话吧", articleId, "0", "0", model)
                        }
                        // Moves the list to the comments while the editor is open.
                        scrollToCommentList()
                    }
                }
            }
        })
    }

    /**
     * Must run before initView, which hands the adapter to the list; attachView makes this
     * activity the receiver of the presenter's results.
     */
    private fun initPresenterAndAdapter() {
        presenter = CommentApi()
        adapter = CommentListAdapter(this, items, this)
        presenter?.attachView(this)
    }

    // Switches between the top of the page and the comment list
    private fun toggleScrollPosition() {
        // Any exception from scrolling is printed and swallowed, and refreshHeader still runs
        // afterwards.
        try {
            val container = getContainerView()
            if (container != null) {
                if (isScrolled) {
                    recyclerView?.smoothScrollToPosition(0)
                    isScrolled = false
                } else {
                    // Position 2 is the same target used by scrollToCommentList and tested in
                    // onScrolled.
                    recyclerView?.smoothScrollToPosition(2)
                    isScrolled = true
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        refreshHeader()
    }

    /**
     * Observes every event type on the bus; only the two marker strings change the like icon, and
     * any other event is ignored.
     */
    private fun subscribeFavorEvents() {
        eventSubscription = EventBus.getInstance()
                .observeType(Any::class.java)
                .subscribe({ o ->
                    try {
                        if (o is String) {
                            if ("_is_already_favor_" == o) {
                                val likeImageView = findViewById<ImageView>(R.id.likeImageView)
                                likeImageView?.isSelected = true
                            } else if ("_is_not_favor_" == o) {
                                val likeImageView = findViewById<ImageView>(R.id.likeImageView)
                                likeImageView?.isSelected = false
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })

    }

    /**
     * Layout first, then subscription, presenter and adapter, the list, and finally click
     * listeners on the inflated views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.information_detail_base)
        subscribeFavorEvents()
        initPresenterAndAdapter()
        initView()
        setClickListeners()
    }

    /**
     * Detaching stops the presenter from calling back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()

        // Local copy so the null and disposed checks can be made on a stable value.
        val eventSubscription = eventSubscription
        if (eventSubscription != null && !eventSubscription.isDisposed) {
            this.eventSubscription!!.dispose()
        }

    }

    /**
     * Only sets the flag so the next list response replaces the rows; no request is sent here.
     */
    override fun onRefresh() {
        isRefreshing = true
    }

    /**
     * With isRefreshing set, the new page replaces everything, and an empty page puts the status
     * row back (position 16) as the placeholder. Otherwise the page is appended, and
     * refreshAdapter drops a leading placeholder once rows follow it. lastId always ends up as
     * the commentId of the last row, even when that row is the status row.
     */
    private fun appendItems(list: ArrayList<CommentList.Comment>) {
        if (isRefreshing) {
            // Cleared because the clear below removes any earlier placeholder.
            showPlaceholder = false
            items.clear()
            items.addAll(list)
            if (CollectionUtil.isNullOrEmpty(items)) {
                statusItem.position = 16
                items.add(statusItem)
                showPlaceholder = true
            }
            isRefreshing = false
        } else {
            // Ends the loading footer before the appended rows are shown.
            recyclerView?.loadMoreComplete()
            items.addAll(list)
            refreshAdapter()
        }

        // lastId is left unchanged when no rows remain.
        if (items.size != 0) {
            lastId = items[items.size - 1].commentId
        }

    }

    private fun refreshAdapter() {
        if (items.size == 0) {
            items[0].position = 16
        } else if (showPlaceholder && items.size > 1) {
            removePlaceholder()
            showPlaceholder = false
        }

        adapter?.notifyDataSetChanged()
    }

    private fun initView() {
        addAnimView = findViewById<TextView>(R.id.add)
        val recyclerViewWithTips = findViewById<XRecyclerViewWithTips>(R.id.recyclerViewWithTips)
        recyclerViewWithTips?.run {
            setScrollListener(this@InformationDetailBaseActivity)
        }

        recyclerView = recyclerViewWithTips.recyclerView
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        // Pull to refresh is off and load more is on, so paging comes only through onLoadMore.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setItemAnimator(DefaultItemAnimator())
        recyclerView?.setLoadingMoreEnabled(true)
        recyclerView?.setLoadingListener(this)
        recyclerView?.setHomeStyle(true)
        recyclerView?.setAdapter(adapter)
        // Adds the header now that the adapter is set.
        setupWebView()
        // The list starts out as the single status row with position 32.
        resetItems()
    }

    /**
     * Position 32 is the value statusItem is built with, so the list returns to its starting row.
     */
    fun resetList() {
        statusItem.position = 32
        resetItems()
    }

    /**
     * Sets the flag before the request so the response replaces the current rows; cursor 0 asks
     * for the first page.
     */
    fun loadFirstPage() {
        isRefreshing = true
        requestComments(itemId, 20, 0, sourceType)
    }

    /**
     * Handles three request kinds; each expects data to be a JSONObject and would throw on a cast
     * otherwise.
     */
    @Throws(JSONException::class)
    override fun onError2(requestType: Int, data: Any?) {
        if (requestType == CommentApi.replyListKind) {
            val list = CommentList().parseComments(data as JSONObject).comments
            // An empty page ends paging in comment mode with setNoMore, while reply mode only
            // finishes the loading footer.
            if (list.size == 0) {
                if (InformationCommentDetailActivity.getSourceTag() != sourceType) {
                    recyclerView?.setNoMore(true)
                } else {
                    recyclerView?.loadMoreComplete()
                }
            }
            // Passed on even when empty, so a refresh that returns nothing puts the status row
            // back.
            appendItems(list)
            adapter?.notifyDataSetChanged()
        } else if (requestType == CommentApi.commentPostKind) {
            val json = data as JSONObject
            // The post result compares status as the string "0", while parseCounts reads status as
            // an int.
            if (json.optString("status") == "0") {
                if (sourceType == InformationCommentDetailActivity.getSourceTag()) {
                    CommonUtils.showToast("回复成功", this)
                } else {
                    CommonUtils.showToast("评论成功", this)
                }
                // Reloads from the first page, raises the bar's count, then lets the subclass
                // react.
                loadFirstPage()
                incrementCommentCount()
                onCommentSuccess()
            } else {
                // The server's msg text is shown as it is.
                CommonUtils.showToast(json.optString("msg"), this)
            }
        } else if (requestType == CommentApi.totalCountKind) {
            parseCounts(data as JSONObject)
        }
    }

    /**
     * Every list load goes through here; the result arrives asynchronously in onError2 or
     * onResult.
     */
    private fun requestComments(itemId: Int, pageSize: Int, lastId: Int, sourceType: String) {
        presenter?.loadReplies(itemId, pageSize, lastId, sourceType)
    }

    /**
     * Leaves showPlaceholder as it is; callers decide the status row's position first.
     */
    fun resetItems() {
        items.clear()
        items.add(statusItem)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Expects the layout to contain bottomView; the lookup is not null-checked.
     */
    fun setBottomViewVisible(visible: Boolean) {
        val bottomView = findViewById<View>(R.id.bottomView)
        bottomView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setWriteText(text: String) {
        val tvWriteContent = findViewById<TextView>(R.id.tvWriteContent)
        tvWriteContent.text = text
    }

    /**
     * The animation object comes from the presenter and is applied to addAnimView.
     */
    fun startAddAnimation() {
        val animation = presenter?.createFavorAnimation(addAnimView)
        addAnimView?.startAnimation(animation)
    }

    /**
     * A label holding a plain integer is incremented; a K-formatted label is left as it is. An
     * empty label counts as 0, so the first increment shows "1".
     */
    fun incrementCommentCount() {
        val tvCommentCount1 = findViewById<TextView>(R.id.tvCommentCount)
        tvCommentCount1.visibility = View.VISIBLE
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvCommentCount).text)) {
            findViewById<TextView>(R.id.tvCommentCount).text = "1"
        } else {
            // For example "15" becomes "16"; text that is not a plain integer yields null and is
            // left unchanged.
            val current = findViewById<TextView>(R.id.tvCommentCount).text.toString().toIntOrNull()
            if (current != null) {
                findViewById<TextView>(R.id.tvCommentCount).text = (current + 1).toString()
            }
        }
    }

    fun setLikeCountVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tvCommentCountLike).visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    fun setLikeSelected(selected: Boolean) {
        findViewById<ImageView>(R.id.likeImageView).isSelected = selected
    }

    /**
     * An empty label becomes "1"; otherwise the text is parsed as an integer and increased, so "9"
     * becomes "10". Unlike the share count, visibility is not changed here.
     */
    fun incrementLikeCount() {
        val tvCommentCountLike = findViewById<TextView>(R.id.tvCommentCountLike)
        if (TextUtils.isEmpty(tvCommentCountLike.text)) {
            findViewById<TextView>(R.id.tvCommentCountLike).text = "1"
        } else {
            findViewById<TextView>(R.id.tvCommentCountLike).text = (findViewById<TextView>(R.id.tvCommentCountLike).text.toString()
                    .toInt() + 1).toString()
        }
    }

    /**
     * Makes the label visible, then counts up as incrementLikeCount does.
     */
    fun incrementShareCount() {
        findViewById<TextView>(R.id.tvCommentCountShare).visibility = View.VISIBLE
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvCommentCountShare).text)) {
            findViewById<TextView>(R.id.tvCommentCountShare).text = "1"

        } else {
            findViewById<TextView>(R.id.tvCommentCountShare).text = (findViewById<TextView>(R.id.tvCommentCountShare).text.toString()
                    .toInt() + 1).toString()
        }
    }

    /**
     * A failed scroll is logged instead of thrown.
     */
    fun scrollToCommentList() {
        try {
            recyclerView?.smoothScrollToPosition(2)
        } catch (e: Exception) {
            LogUtil.logTrace("ERROR LENGTH OF RECYCLER VIEW !")
        }
    }

    /**
     * A tap while the icon is already selected does nothing, so there is no unlike path; a
     * logged-out user gets the login dialog.
     */
    fun onLikeClick(image: ImageView?) {
        val yes = User.isCurrentUserLogin()
        if (yes) {
            if (image != null) {
                if (!image.isSelected) {
                    image.isSelected = true
                    updateLikeUi()
                    // Reply mode records the like in ballNumbersMap, comment mode in
                    // ballSelectMap, both keyed by itemId.
                    val likeMap: HashMap<String, ArrayList<String>> = if (sourceType == InformationCommentDetailActivity.getSourceTag()) {
                        LotteryConfigManager.ballNumbersMap
                    } else {
                        LotteryConfigManager.ballSelectMap
                    }

                    addUserToLikeMap(likeMap, itemId.toString())
                }
            }
        } else {
            LoginActivity.startWithDialog(this, null)
        }
    }

    /**
     * Appends the current user's id to the list under id, creating that list when the key is
     * absent; requires a logged-in user because of the non-null assertion.
     */
    fun addUserToLikeMap(map: HashMap<String, ArrayList<String>>, id: String) {
        if (map.containsKey(id)) {
            val ids = map[id]
            ids?.add(User.getCurrentUser()?.id!!)
        } else {
            val ids = ArrayList<String>()
            ids.add(User.getCurrentUser()?.id!!)
            map[id] = ids
        }
    }

    /**
     * Sets the like icon and returns true only when a user is logged in and the list under itemId
     * holds that user's id; every other case deselects the icon and returns false.
     */
    fun checkLikedState(map: Map<String, List<String>>): Boolean {
        val isLoggedIn = User.getCurrentUser() != null
        if (!isLoggedIn) {
            setLikeSelected(false)
            return false
        }

        return if (map.containsKey(itemId.toString())) {
            val ids = map[itemId.toString()]
            val isLiked = ids?.contains(User.getCurrentUser().id)!!
            if (isLiked) {
                setLikeSelected(true)
                true
            } else {
                setLikeSelected(false)
                false
            }
        } else {
            setLikeSelected(false)
            false
        }
    }

    /**
     * Skipped while a refresh is pending so a page request cannot overlap the first-page load.
     */
    override fun onLoadMore() {
        if (!isRefreshing) {
            requestComments(itemId, pageSize, lastId, sourceType)
        }
    }

    /**
     * Every scroll callback overwrites the toggle state that toggleScrollPosition sets: it holds
     * while position 2, the comment list's target, is on screen.
     */
    override fun onScrolled(scrollView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        isScrolled = firstVisibleItem + visibleItemCount > 2
    }

    override fun onResult(requestType: Int, data: Any?) {
        // Cleared first so load more works again once this response has been handled.
        isRefreshing = false
        if (CommentApi.replyListKind == requestType) {
            // The status row gets position 64 when the network is unavailable and 48 otherwise,
            // then replaces the whole list.
            if (!CommonUtils.isNetworkAvailable(this)) {
                statusItem.position = 64
            } else {
                statusItem.position = 48
            }
            try {
                recyclerView?.loadMoreComplete()
                resetItems()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        } else if (CommentApi.commentPostKind == requestType) {
            // A post outcome is handed to the base class's onError with no third argument.
            super.onError(requestType, data, null)
        }
    }

    /**
     * Restores the starting status row, requests the first page, then lets the subclass reload its
     * own data.
     */
    override fun onRetry() {
        resetList()
        loadFirstPage()
        loadData()
    }

    private fun sendCommentRequest(articleId: String, commentId: String, replyId: String, content: String, model: String) {
        if (User.isCurrentUserLogin()) {
            // The trim drops every character at or below a space, so a whitespace-only entry gets
            // the toast and no request.
            if (TextUtils.isEmpty(content.trim { it <= ' ' })) {
                CommonUtils.showToast("输入不能为空", this)
                return
            }

            presenter?.postComment(articleId, commentId, replyId, content, model)
        } else {
            LoginActivity.startWithDialog(this, null)
        }
    }

    /**
     * Only a status of 0 is acted on; a missing data object leaves all three counts null.
     */
    private fun parseCounts(json: JSONObject) {
        if (json.optInt("status") == 0) {
            var commentCount: Int?
            var shareCount: Int? = null
            val data = json.optJSONObject("data")
            var likeCount: Int? = null
            if (data != null) {
                likeCount = data.optInt("thumbup_count")
            }

            if (data != null) {
                commentCount = data.optInt("comment_count")
            } else {
                commentCount = null
            }

            if (data != null) {
                shareCount = data.optInt("share_count")
            }

            // Only positive counts overwrite the bar labels, so a zero leaves whatever text they
            // already had.
            if (likeCount != null && likeCount > 0) {
                findViewById<TextView>(R.id.tvCommentCountLike).text = formatCount(likeCount)
            }

            // The header's label text depends on reply mode versus comment mode.
            if (sourceType == InformationCommentDetailActivity.getSourceTag()) {
                val container = webContainer

                if (container != null) {
                    val commentText = container.findViewById<TextView>(R.id.commentText)

                    commentText?.text = "回复"
                }
            } else {
                val container = webContainer
                if (container != null) {
                    val commentText = container.findViewById<TextView>(R.id.commentText)
                    if (commentText != null) {
                        commentText.text = "评论"
                    }
                }
            }

            // The header count is always written; a null count shows "0".
            webContainer?.findViewById<TextView>(R.id.commentNumText)?.text = formatCount(commentCount)
            if (commentCount != null && commentCount > 0) {
                findViewById<TextView>(R.id.tvCommentCount).text = formatCount(commentCount)
            }

            if (shareCount != null && shareCount > 0) {
                findViewById<TextView>(R.id.tvCommentCountShare).text = formatCount(shareCount)
            }
        }
    }

    // Counts from 1000 on are shown with a "K" suffix
    private fun formatCount(count: Int?): String {
        // Null gives "0". For 1500, 1.5 formats as "1.5" and returns "1.5K"; for 2000, "2.0" ends
        // in 0 and is cut at the dot, returning "2K"; 10000 gives "10.0", then "10K".
        var text = "0"
        if (count != null) {
            text = if (count < 1000) {
                count.toString()
            } else {
                val floatValue = (count / 1000.0f)
                var str: String = DecimalFormat("#.0").format(floatValue)
                if (str.endsWith("0")) {
                    val index = str.indexOf(".");
                    str = str.substring(0, index);
                }
                str + "K"
            }
        }

        return text
    }

    /**
     * The hint text is shown in the editor, and the ids captured here are sent with whatever text
     * the user enters.
     */
    fun showCommentEdit(str: String, article_id: String, comment_id: String, reply_id: String, model: String) {
        val editView = findViewById<EditView>(R.id.edit)
        editView.showInput(str, object : EditView.OnEnterClickListener {
            override fun onEnterClick(view: View, content: String) {
                sendCommentRequest(article_id, comment_id, reply_id, content, model)
            }
        })
    }

    /**
     * Ignored when addAnimView is null.
     */
    fun setAddAnimLayout(param: RelativeLayout.LayoutParams) {
        if (addAnimView != null) {
            addAnimView!!.layoutParams = param
        }
    }

}
