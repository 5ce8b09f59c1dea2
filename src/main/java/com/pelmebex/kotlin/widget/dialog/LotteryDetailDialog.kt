/*
 * A fixed-size dialog pages through lottery articles, showing each one's title line and scrollable
 * content. Previous and next move an index within the local list. When next is tapped on the last
 * item and isLast is false, it shows a spinner and posts a load request string on EventBus. A
 * ChannelGroup arriving on the bus replaces the list, updates isLast and steps the index forward
 * one. The bus subscription is made during construction and disposed in dismiss.
 */
package com.pelmebex.kotlin.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import app.data.model.Article
import com.pelmebex.core.R
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.doubleball.EventBus
import com.pelmebex.kotlin.model.entity.ChannelGroup

import io.reactivex.disposables.Disposable

class ImageBrowseDialog(private val activity: Activity, private val lotteryName: String?, list: List<Article>, position: Int, isLast: Boolean, theme: Int) : Dialog(activity, theme), View.OnClickListener {

    private var contentView: View? = null
    private var titleView: TextView? = null
    private var contentTextView: TextView? = null
    private var nextView: TextView? = null
    private var previousView: TextView? = null
    var progressBar: ProgressBar? = null
    private var subscription:Disposable?=null
    /**
     * A private copy of the constructor list, so later replacements do not touch the caller's
     * list.
     */
    val articles: ArrayList<Article> = ArrayList()
    var position: Int = 0
    /**
     * True when no further articles can be requested. It is refreshed from each ChannelGroup.
     */
    var isLast: Boolean = false

    init {
        articles.addAll(list)
        this.position = position
        this.isLast = isLast
        initViews()
    }

    private fun updateContent() {
        // An out-of-range position leaves every view as it was.
        if (position < articles.size) {
            val article = articles[position]
            // For example, lotteryName "A", issue "101" and title "T" give "A101期 T". A null
            // lotteryName is printed as "null".
            val title = String.format("%s%s期 %s", lotteryName, article.issue, article.title)
            titleView?.text = title
            contentTextView?.text = article.content
            previousView?.setTextColor(activity.resources.getColor(if (position == 0) R.color.gray3 else R.color.color_1476e7))
            previousView?.isEnabled = position != 0
            // Next is greyed and disabled only on the final index when isLast is true. With 5
            // items, position 4 and isLast false, it stays enabled so a tap can fetch more.
            nextView?.setTextColor(activity.resources.getColor(if (position == articles.size - 1 && isLast) R.color.gray3 else R.color.color_1476e7))
            nextView?.isEnabled = position != articles.size - 1 || !isLast
        }
    }

    private fun setupWindow() {
        setContentView(contentView!!)
        val mDialogWindow = window!!
        val attributes = mDialogWindow.attributes
        mDialogWindow.setGravity(Gravity.CENTER)
        attributes.width = activity.resources.getDimensionPixelSize(R.dimen.dimens_270_dp)
        attributes.height = activity.resources.getDimensionPixelSize(R.dimen.dimens_400_dp)
        mDialogWindow.setWindowAnimations(R.style.character_popupwindow_anim_style)
        mDialogWindow.attributes = attributes
    }

    /**
     * The views must be found before setupWindow and updateContent use them. Subscribing comes
     * last so a bus event never sees unset views.
     */
    private fun initViews() {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.popupwindow_character_secret, null)
        contentTextView = contentView?.findViewById(R.id.tv_content) as TextView?
        titleView = contentView?.findViewById(R.id.tv_title) as TextView?
        previousView = contentView?.findViewById(R.id.tv_pervious) as TextView?
        nextView = contentView?.findViewById(R.id.tv_next) as TextView?
        val closeView = contentView?.findViewById(R.id.iv_close) as ImageView?
        progressBar = contentView?.findViewById(R.id.pb_dialog_common_loading) as ProgressBar?
        contentTextView?.movementMethod = ScrollingMovementMethod.getInstance()
        closeView?.setOnClickListener(this)
        previousView?.setOnClickListener(this)
        nextView?.setOnClickListener(this)

        setupWindow()
        updateContent()
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // Any ChannelGroup posted while this dialog is open triggers this, not only a reply to
        // this dialog's request.
        subscription = EventBus.getInstance().observeType(ChannelGroup::class.java).subscribe { group ->
            progressBar?.visibility = View.GONE
            // The list is replaced, not appended, and position moves one step. So the new list
            // must still hold the earlier items for the index to land on the next article. If
            // position ends past its end, updateContent changes nothing.
            val list = group.getItems() as ArrayList<Article>
            isLast = group.isExpanded()
            articles.clear()
            articles.addAll(list)
            position += 1
            updateContent()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Disposing here stops bus events from touching this dialog after it closes.
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Before the last index, next just advances locally. At the last index, it either
            // reports the end or asks for more.
            R.id.tv_next -> if (position == articles.size - 1) {
                if (isLast) {
                    CommonUtils.showToast("没有下一篇了～", activity)
                    nextView?.setTextColor(activity.resources.getColor(R.color.gray3))
                    // isLast is true in this branch, so this always disables the button.
                    nextView?.isEnabled = !isLast
                } else {
                    progressBar?.visibility = View.VISIBLE
                    // The reply is expected as a ChannelGroup, which subscribeEvents handles. The
                    // spinner stays visible until one arrives.
                    EventBus.getInstance().post("pervious_load_data")
                }
            } else {
                position += 1
                updateContent()
            }
            R.id.tv_pervious -> if (position != 0) {
                position -= 1
                updateContent()
            }
            R.id.iv_close -> dismiss()
        }
    }
}
