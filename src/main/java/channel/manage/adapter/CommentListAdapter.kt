/*
 * Binds a list of Comment entries into a RecyclerView where each entry is either a comment row or
 * a status row, chosen by the entry's position field. The hosting context must be an
 * InformationDetailBaseActivity. Its sourceType decides detail mode, which hides reply counts,
 * shows the report button, and turns a row tap into opening the reply editor instead of a detail
 * screen. Thumbs-up state is read from the shared LotteryConfigManager.ballNumbersMap, keyed by
 * comment id. A like tap updates that map, triggers a partial rebind with the updated Comment as
 * payload, then asks the activity's presenter to upvote.
 */
package channel.manage.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.model.CommentList.Comment
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.fragment.ReportFragment
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.common.widget.CommonViewStatusLayout
import com.pelmebex.core.R
import com.pelmebex.core.domain.User
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.DateUtils
import com.pelmebex.core.util.LotteryConfigManager
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.core.view.StateViewController
import com.pelmebex.experimentalprediction.PredictionNavigator
import com.pelmebex.kotlin.ui.activity.InformationCommentDetailActivity
import com.pelmebex.kotlin.ui.activity.InformationDetailBaseActivity
import com.pelmebex.login.LoginActivity
import mango.common.navigation.MultiTabActivity
import java.util.Locale

/**
 * The listener is not used by comment rows; it is attached as the retry action of every status row
 * in updateStatusView.
 */
class CommentListAdapter(val context: Context?, val comments: ArrayList<Comment>?, private val listener: StateViewController.RetryListener) : BaseRecyclerAdapter<Comment>(context, comments) {

    /**
     * Index of the comment last opened through openCommentDetail; stays 0 until one is opened.
     */
    var selectedPosition: Int = 0
        private set

    /**
     * Casts context on every read, so a context of any other type throws; null when the activity
     * has no recycler view.
     */
    val headerCount: Int?
        get() {
            val recyclerView = (context as InformationDetailBaseActivity).recyclerView
            return recyclerView?.getHeaderViews()?.size
        }

    /**
     * True when the activity's sourceType equals the same source tag that openCommentDetail puts
     * under the "type" extra.
     */
    val isDetailMode: Boolean
        get() {
            val informationActivity = (context as InformationDetailBaseActivity)
            return informationActivity.sourceType == InformationCommentDetailActivity.getSourceTag()
        }

    /**
     * Type 0 uses the status layout and type 1 the comment layout; any other type yields 0 as the
     * layout id.
     */
    override fun getLayoutRes(viewType: Int): Int {
        when (viewType) {
            0 -> return R.layout.status_view
            1 -> return R.layout.item_comment
            else -> return 0
        }
    }

    /**
     * An item.position of 0 marks a real comment. Any other value, or a null item, gives the
     * status row, and that value is then reused as the status code in updateStatusView.
     */
    override fun resolveViewType(position: Int, item: Comment?): Int {
        return if (item?.position == 0) 1 else 0
    }

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: Comment?) {
        // A null item binds nothing, leaving the recycled view as it was.
        if (item != null) {
            if (item.position == 0) {
                // Simply load the comment data from the bean.
                bindCommentView(holder, item, position)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (User.isCurrentUserLogin()) {
                            PredictionNavigator.openSpecialist(context, item.userId.toString(), item.userIcon, item.userName)
                        } else {
                            LoginActivity.startWithDialog(context, null)
                        }
                    }
                })
                // The content area does different things by mode: outside detail mode it opens the
                // detail screen for this index; inside it opens the reply editor aimed at this
                // comment.
                holder?.setOnClickListener(R.id.ll_content, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (!isDetailMode) {
                            openCommentDetail(position, context as InformationDetailBaseActivity?)
                        } else {
                            sendReply(item, context as InformationDetailBaseActivity)
                        }
                    }
                })
            } else {
                // Load the empty status view, preserved for footer view usage
                updateStatusView(holder, item.position)
            }
        }
    }

    /**
     * Fills every field of a comment row and its report and like listeners, then returns the
     * avatar view so bindItem can attach the profile tap. createTime must be non-null or the `!!`
     * throws.
     */
    private fun bindCommentView(holder: BaseViewHolder?, item: Comment, position: Int): HeadPortraitView? {
        val likeIcon: ImageView? = holder?.getImageView(R.id.iv_like)
        var contentView: TextView? = null
        var headPortraitView: HeadPortraitView? = null

        holder?.setText(R.id.tv_name, item.userName)
        holder?.setText(R.id.tv_time, DateUtils.formatRelativeTimeWithDays(item.createTime!!))
        holder?.setText(R.id.tv_like_count, item.thumbUpCount.toString())
        // 用戶等級顯示
        holder?.setText(R.id.userLevel, "LV " + item.userLevel)


        if (holder != null) {
            headPortraitView = holder!!.findView(R.id.icon) as HeadPortraitView?
        }
        if (!TextUtils.isEmpty(item.userIcon) && headPortraitView != null) {
            headPortraitView!!.loadImage(item.userIcon, false)
        }
        // Runs on every bind so a recycled row never keeps a previous comment's selected state.
        updateThumbsUpState(item.commentId.toString(), likeIcon)

        // It is not intended to display the reply comment view under the second-put comment.
        if (!isDetailMode) {
            // Outside detail mode repliesCount must be non-null; a count of 3 shows "共3条回复 >",
            // while 0 hides the label.
            val repliesCount = item.repliesCount
            if (repliesCount!! > 0) {
                val replyCount = String.format(Locale.CHINA, "共%d条回复 >", repliesCount)
                holder?.setText(R.id.tv_reply, replyCount)
                holder?.setVisibleOrGone(R.id.tv_reply, true)
            } else {
                holder?.setVisibleOrGone(R.id.tv_reply, false)
            }
        } else {
            holder?.setVisibleOrGone(R.id.tv_reply, false)
        }

        // A non-empty replyContent switches to the styled text built by setContentText; otherwise
        // the plain content is shown.
        if (!TextUtils.isEmpty(item.replyContent)) {
            val tvContent = if (holder != null) holder.getTextView(R.id.tv_content) else contentView
            setContentText(tvContent, item)
        } else {
            holder?.setText(R.id.tv_content, item.content)
        }
        // 顯示或隱藏投訴按鈕
        if (isDetailMode) {
            holder?.setVisibleOrGone(R.id.juBaoBottom, true)
            holder?.setVisibleOrGone(R.id.timeLineSpace, true)
        } else {
            holder?.setVisibleOrGone(R.id.juBaoBottom, false)
            holder?.setVisibleOrGone(R.id.timeLineSpace, false)
        }

        // 舉报
        holder?.setOnClickListener(R.id.juBaoBottom, object : View.OnClickListener {
            override fun onClick(v: View) {
                reportComment(item.userId, item.commentId.toString(), 0, 1001)
            }
        })

        holder?.setOnClickListener(R.id.ll_like, object : View.OnClickListener {
            override fun onClick(v: View) {
                toggleThumbsUp(likeIcon, item, item.commentId.toString(), position)
            }
        })

        return headPortraitView
    }

    // Entry of comment reply interface
    private fun sendReply(item: Comment, activity: InformationDetailBaseActivity) {
        activity.showCommentEdit("回复@" + item.userName,
                item.objId.toString(), item.toCommentId.toString(),
                item.commentId.toString(),
                activity.model)
        activity.scrollToCommentList()
    }

    private fun openCommentDetail(position: Int, activity: InformationDetailBaseActivity?) {
        selectedPosition = position
        val intent = Intent(activity, InformationCommentDetailActivity::class.java)
        val bundle = Bundle()
        // The Comment at the adapter index is serialized under "bean"; a null list puts a null
        // bean.
        bundle.putSerializable("bean", comments?.get(position))
        intent.putExtra("type", InformationCommentDetailActivity.getSourceTag())
        intent.putExtra("model", (activity as InformationDetailBaseActivity).model)
        intent.putExtra("bundle", bundle)
        activity.startActivity(intent)
    }


    private fun reportComment(userId: Int?, msgId: String?, cId: Int?, reportTpye: Int) {
        if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(context, null)
            return
        }
        // A null userId makes its string null, so the check fails and the toast is shown instead
        // of the report screen.
        if (!TextUtils.isEmpty(userId?.toString()) && !TextUtils.isEmpty(msgId)) {
            val bundle: Bundle = Bundle()
            bundle.putString("userId", userId.toString())
            bundle.putString("msgId", msgId)
            bundle.putString("cId", cId.toString())
            bundle.putInt("report_type", reportTpye)
            MultiTabActivity.startFragment(context, ReportFragment::class.java, bundle)
        } else {
            CommonUtils.showToast("您要举报的帖子已不存在～", context)
        }
    }

    private fun setContentText(view: TextView?, item: Comment) {
        if (TextUtils.isEmpty(item.replyUsername)) {
            view?.text = item.replyContent
        } else {
            val builder = SpannableString("@" + item.replyUsername + " " + item.content)
            val blueSpan = ForegroundColorSpan(ResourceUtil.getColorById(R.color.color_4d6e9f))
            builder.setSpan(blueSpan, 0, item.replyUsername!!.length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val blackSpan = ForegroundColorSpan(ResourceUtil.getColorById(R.color.color_555555))
            builder.setSpan(blackSpan, item.replyUsername!!.length + 2, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view?.text = builder
        }
    }

    /**
     * With no payloads this falls back to a full bind. With a payload, the first one is taken as
     * the updated Comment, stored into the list when the index is in range, and only the like
     * count and icon are refreshed. A cast or other exception is caught and printed.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (CollectionUtil.isNullOrEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            try {
                val item: Comment = payloads.get(0) as Comment
                if (comments != null && comments.size > position) {
                    // The position here already indexes comments directly, with no header offset.
                    comments[position] = item
                }

                holder?.setText(R.id.tv_like_count, item.thumbUpCount.toString())
                val likeIcon = holder?.getImageView(R.id.iv_like)
                updateThumbsUpState(item.commentId.toString(), likeIcon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The icon is selected only when the map has the key, a user is logged in, and the stored
     * value contains that user's id. The stored value must be non-null when the key exists.
     */
    private fun updateThumbsUpState(key: String, img: ImageView?) {
        if (LotteryConfigManager.ballNumbersMap.containsKey(key)) {
            val value = LotteryConfigManager.ballNumbersMap.get(key)
            val user = User.getCurrentUser()
            if (user != null) {
                img?.isSelected = value!!.contains(user.id)
            } else {
                img?.isSelected = false
            }
        } else {
            img?.isSelected = false
        }
    }

    /**
     * Only an unselected icon reacts, so a second tap does nothing. The steps run in order: select
     * the icon, raise the count (4 becomes 5; null stays null), record the user in the shared map,
     * rebind with the item as payload, then request the upvote.
     */
    private fun toggleThumbsUp(img: ImageView?, item: Comment, key: String, position: Int) {
        if (User.isCurrentUserLogin()) {
            val isSelected = img!!.isSelected
            if (!isSelected) {
                img.isSelected = true
                item.thumbUpCount = item.thumbUpCount?.plus(1)
                (context as InformationDetailBaseActivity).addUserToLikeMap(LotteryConfigManager.ballNumbersMap, key)
                // The position is this adapter's own index, so no header offset is added here.
                notifyItemChanged(position, item)
                // context was cast to InformationDetailBaseActivity just above, so presenter is
                // read from the activity; a null presenter skips the request.
                context.presenter?.upvoteComment(item.commentId.toString())
            }
        } else {
            LoginActivity.startWithDialog(context, null)
        }
    }

    /**
     * The retry listener is reattached on each bind. Codes 48, 64, 32 and 16 each pick a different
     * status call, with 16 showing the no-reply or no-comment text by mode. Any other code leaves
     * the layout unchanged.
     */
    private fun updateStatusView(holder: BaseViewHolder?, status: Int) {
        val commonStatusView = if (holder != null) holder.findView(R.id.commonStatusView) as CommonViewStatusLayout? else null
        commonStatusView?.setOnClickToRetry(listener)
        when (status) {
            48 -> commonStatusView?.showStatusWithFlag("", true)
            64 -> commonStatusView?.resetStatus()
            32 -> commonStatusView?.showStatusAnimated("", false)
            16 -> commonStatusView?.showStatus(if (isDetailMode) ResourceUtil.getStringById(R.string.no_replay) else ResourceUtil.getStringById(R.string.no_comment))
            else -> {
            }
        }
    }
}
