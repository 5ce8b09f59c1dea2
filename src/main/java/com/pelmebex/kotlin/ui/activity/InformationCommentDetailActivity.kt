/*
 * Shows the detail screen for a single comment, built on InformationDetailBaseActivity. onCreate
 * inflates the comment layout into rootView before calling super, then reads the comment from the
 * intent and fills the header views. Liking or replying changes the held comment's counts in place
 * and posts the same object on EventBus, so subscribers receive the updated counts. Reporting
 * requires a logged-in user, and so does opening the author's profile from the avatar; otherwise
 * both open the login dialog.
 */
package com.pelmebex.kotlin.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelmebex.common.fragment.ReportFragment
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.core.domain.User
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.DateUtils
import com.pelmebex.core.util.LotteryConfigManager
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.doubleball.EventBus
import com.pelmebex.experimentalprediction.PredictionNavigator
import com.pelmebex.login.LoginActivity
import app.data.model.CommentList
import mango.common.navigation.MultiTabActivity
import java.util.Locale

/**
 * 资讯评论详情页
 */

class InformationCommentDetailActivity : InformationDetailBaseActivity() {

    /**
     * The inflated comment layout. getContainerView returns it, and every view lookup in
     * bindCommentViews goes through it.
     */
    private var rootView: View? = null

    /**
     * Read from the "bean" entry of the "bundle" extra. updateLikeUi and onCommentSuccess change
     * its counts, and each change is then posted on EventBus.
     */
    var commentBean: CommentList.Comment? = null
        private set

    /**
     * 点赞数量Tv
     */
    private var likeCountView: TextView? = null

    private var reportText: TextView? = null

    var likeIcon: ImageView? = null
        private set

    /**
     * Set once in onCreate from checkLikedState and used only to set the initial selection of
     * likeIcon.
     */
    private var liked = false

    override fun getContainerView(): View? {
        return rootView
    }

    fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    override fun loadData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        pageName = "评论详情页面"

        // Inflated before super.onCreate, so getContainerView already returns this layout if the
        // base class asks for it while it is being created.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_information_comment_detail, null, false)

        super.onCreate(savedInstanceState)

        // Assigning to a non-null String means a missing "type" or "model" extra throws here
        // instead of passing null along.
        val sourceType: String = intent.getStringExtra("type")
        val model: String = intent.getStringExtra("model")
        commentBean = intent.getBundleExtra("bundle").getSerializable("bean") as CommentList.Comment?

        this.sourceType = sourceType
        // The !! throws if the comment or its commentId is missing, which stops the screen before
        // any views are bound.
        itemId = commentBean?.commentId!!
        this.model = model

        // If the value is null, toString() yields the text "null" rather than throwing.
        articleId = commentBean?.objId.toString()
        commentId = commentBean?.commentId.toString()
        setTitleVisible()
        setTitleText("评论详情")

        liked = checkLikedState(LotteryConfigManager.ballNumbersMap)
        bindCommentViews()

        if (null != addAnimView) {
            setAddAnimLayout(buildAddAnimLayoutParams()!!)
        }
    }

    private fun bindCommentViews() {
        // Bind View
        val icon = rootView?.findViewById<HeadPortraitView>(R.id.icon)
        val tvName = rootView?.findViewById<TextView>(R.id.tv_name)
        likeCountView = rootView?.findViewById<TextView>(R.id.tv_like_count)
        val tvContent = rootView?.findViewById<TextView>(R.id.tv_content)
        val tvTime = rootView?.findViewById<TextView>(R.id.tv_time)
        val tvReplay = rootView?.findViewById<TextView>(R.id.tv_reply)
        val userLevel = rootView?.findViewById<TextView>(R.id.userLevel)
        reportText = rootView?.findViewById<TextView>(R.id.juBao)
        reportText?.visibility = View.VISIBLE
        rootView?.findViewById<View>(R.id.timeLineSpace)?.visibility = View.GONE
        rootView?.findViewById<TextView>(R.id.juBaoBottom)?.visibility = View.GONE

        rootView?.findViewById<TextView>(R.id.commentText)?.text = "回复"
        rootView?.findViewById<TextView>(R.id.commentNumText)?.text = commentBean?.repliesCount?.toString()

        likeIcon = rootView?.findViewById<ImageView>(R.id.iv_like)
        val likeLayout = rootView?.findViewById<LinearLayout>(R.id.ll_like)

        icon?.loadImage(commentBean?.userIcon, false)
        tvName?.text = commentBean?.userName
        // For example, a userLevel of 3 gives "VIP3". A null level is formatted as "null".
        userLevel?.text = String.format(Locale.CHINA, "VIP%d", commentBean?.userLevel)
        likeCountView?.text = commentBean?.thumbUpCount.toString()
        tvContent?.text = commentBean?.content
        // The !! makes a comment with no createTime throw during binding.
        tvTime?.text = DateUtils.formatRelativeTimeWithDays(commentBean?.createTime!!)
        likeIcon?.isSelected = liked
        tvReplay?.visibility = View.GONE

        // These views are looked up on the activity itself rather than on rootView.
        findViewById<RelativeLayout>(R.id.flCommentIcon).visibility = View.GONE
        findViewById<ImageView>(R.id.shareImageView).visibility = View.GONE

        // Set Click
        reportText?.setOnClickListener { reportComment(commentBean?.userId, commentBean?.commentId.toString(), 0, 1001) }
        likeLayout?.setOnClickListener { onLikeClick(likeIcon) }
        icon?.setOnClickListener {
            if (User.isCurrentUserLogin()) {
                PredictionNavigator.openSpecialist(this, commentBean?.userId.toString(), commentBean?.userIcon, commentBean?.userName)
            } else {
                LoginActivity.startWithDialog(this, null)
            }
        }

        val bottomText = ResourceUtil.getStringById(R.string.detail_write_replay)
        setWriteText(bottomText)
        setBottomViewVisible(true)
        loadFirstPage()
        // Opens the reply editor for this comment under its article, with "0" as the fourth
        // argument.
        showCommentEdit("写下你想说的话吧", articleId, commentId, "0", model)
        //此处需要隐藏三个地方
        findViewById<RelativeLayout>(R.id.flCommentIconShare).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.flCommentIcon).visibility = View.GONE
        findViewById<TextView>(R.id.tvCommentCountLike).visibility = View.GONE

        scrollToCommentList()
    }

    /**
     * Selects both the bottom like image and the header like icon, asks the presenter to upvote,
     * and increments the local count. For example, 5 becomes 6; a null count stays null and is
     * shown as "null".
     */
    override fun updateLikeUi() {
        findViewById<ImageView>(R.id.likeImageView).isSelected = true
        presenter?.upvoteComment(commentId)
        commentBean?.thumbUpCount = commentBean?.thumbUpCount?.plus(1)
        likeCountView?.text = commentBean?.thumbUpCount.toString()
        likeIcon?.isSelected = true
        EventBus.getInstance().post(commentBean)
    }

    override fun refreshHeader() {

    }

    override fun onShareClick() {

    }

    private fun buildAddAnimLayoutParams(): RelativeLayout.LayoutParams? {
        assert(addAnimView != null)
        // Changes the existing layout params of addAnimView in place. The caller then passes the
        // same object to setAddAnimLayout.
        val params = addAnimView!!.layoutParams as RelativeLayout.LayoutParams
        params.rightMargin = ResourceUtil.getDimenById(R.dimen.dimens_23_dp).toInt()
        params.bottomMargin = ResourceUtil.getDimenById(R.dimen.dimens_23_dp).toInt()
        return params
    }

    /**
     * Only the in-memory reply count is incremented. Posting the comment on EventBus lets
     * subscribers pick up the new value.
     */
    override fun onCommentSuccess() {
        commentBean?.repliesCount = commentBean?.repliesCount?.plus(1)
        EventBus.getInstance().post(commentBean)
    }

    companion object {
        /**
         * Returned by getSourceTag and never reassigned in this class.
         */
        private var fromTag = "fromCommentDetail"

        fun getSourceTag(): String {
            return this.fromTag
        }
    }

    /**
     * Guests are sent to login first. For logged-in users, a null userId or an empty commentId
     * shows a toast. Otherwise ReportFragment opens with userId, msgId, cId (for example 0 becomes
     * "0") and report_type (1001 from the header report tap).
     */
    private fun reportComment(userId: Int?, commentId: String?, comemntType: Int?, from_commentDetail: Int) {
        val isLogin = User.isCurrentUserLogin()
        if (!isLogin) {
            LoginActivity.startWithDialog(this, null)
        } else {
            if (TextUtils.isEmpty(userId?.toString()) || TextUtils.isEmpty(commentId)) {
                CommonUtils.showToast("您要举报的帖子已不存在～", this)
            } else {
                val bundle = Bundle()
                bundle.putString("userId", userId.toString())
                bundle.putString("msgId", commentId)
                bundle.putString("cId", comemntType.toString())
                bundle.putInt("report_type", from_commentDetail)
                MultiTabActivity.startFragment(this, ReportFragment::class.java, bundle)
            }
        }
    }

}
