/*
 * A small fixed-size dialog shows a reward amount as "+N" and closes itself 3000 ms after being
 * shown. It only shows, and only self-closes, when its context is an Activity that is not
 * finishing. Dismissal clears pending timer messages. If the task type set through applyTaskType
 * equals TaskCenterActivity.bindPhoneKey, dismissal also broadcasts it on EventBus. showReward
 * creates the dialog, sets the amount and shows it in one call.
 */
package com.pelmebex.kotlin.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.pelmebex.core.R
import com.pelmebex.doubleball.EventBus
import com.pelmebex.kotlin.ui.activity.TaskCenterActivity

class RewardToast(context: Context, amount: Int) : Dialog(context, R.style.coin_dialog), DialogInterface.OnDismissListener {
    val hostContext = context
    private var amountView: TextView? = null



    /**
     * A no-argument Handler, bound to the Looper of the thread that builds the dialog. Only
     * message 0 is acted on.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val host = hostContext
            // A finishing Activity is skipped, so dismiss is not called on a window that is being
            // torn down.
            if (msg.what == 0 && host is Activity && !host.isFinishing) {
                this@RewardToast.dismiss()
            }
        }
    }

    init {
        setupContentView()
        setOnDismissListener(this)
    }

    var taskType:String="";

    fun setupContentView() {
        val inflater =  hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mRoot = inflater.inflate(R.layout.coin_award_view, null, false)
        amountView = mRoot.findViewById(R.id.tv_amount) as TextView?

        val contentWidth = hostContext.resources.getDimensionPixelOffset(R.dimen.dimens_150_dp)
        val contentHeight = hostContext.resources.getDimensionPixelOffset(R.dimen.dimens_160_dp)
        setContentView(mRoot, ViewGroup.LayoutParams(contentWidth, contentHeight))
    }

    /**
     * If hostContext is not a live Activity, the dialog is neither shown nor timed.
     */
    fun showAutoDismiss() {
        val host = hostContext
        if (host is Activity && !host.isFinishing) {
            show()
            handler.sendEmptyMessageDelayed(0, 3000)
        }
    }

    override fun onDismiss(di: DialogInterface) {
        // Removes the pending auto-dismiss, so an early manual dismiss does not trigger a second
        // dismiss later.
        handler.removeCallbacksAndMessages(null)
        // applyTaskType must be called before dismissal for this comparison to see the task type.
        if(taskType == TaskCenterActivity.bindPhoneKey){
            EventBus.getInstance().post(taskType);
        }

    }

    fun setAmount(amount: Int) {
        // For example, amount 50 shows "+50".
        amountView?.setText("+" + amount)
    }

    fun applyTaskType(task_type: String) {
        taskType = task_type
    }

    companion object {

        /**
         * The constructor does not display the amount, so setAmount is called explicitly before
         * showing.
         */
        fun showReward(context: Context, amount: Int): RewardToast {
            val dialog = RewardToast(context, amount)
            dialog.setAmount(amount)
            dialog.showAutoDismiss()
            return dialog
        }
    }
}
