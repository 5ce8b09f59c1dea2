/*
 * Builds everything in init. The open button starts the task through a new TaskRepositoryImpl with
 * an empty last argument, and both outcomes dismiss the dialog before showing their message. The
 * close button only dismisses.
 */
package com.pelmebex.kotlin.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.Toast
import app.data.contract.TaskRepository
import app.data.repository.TaskRepositoryImpl
import com.pelmebex.core.R
import com.pelmebex.core.net.ApiError
import com.pelmebex.kotlin.model.entity.Reward

/**
 * Red-packet dialog of the task centre: "open" does the task named by taskKey and shows the coins
 * won with RewardToast; a refused task shows the server's message.
 */
class LuckyPacketDialog(private val activity: Activity, private val taskKey: String) : Dialog(activity, R.style.coin_dialog) {

    init {
        setContentView(R.layout.dialog_lucky_packet)
        findViewById<android.view.View>(R.id.btn_open).setOnClickListener {
            TaskRepositoryImpl().doTask(object : TaskRepository.TaskDoCallback {
                override fun onLoaded(reward: Reward) {
                    dismiss()
                    // The reward amount is converted with toInt before RewardToast shows it.
                    RewardToast.showReward(activity, reward.amount.toInt())
                }

                override fun onError(requestCode: Int, errorInfo: Any?, context: Any?) {
                    dismiss()
                    // A message is used only when the error is an ApiError with errorData.
                    // optString gives an empty string for a missing "msg", so every other case
                    // falls back to the fixed text.
                    val message = (errorInfo as? ApiError)?.errorData?.optString("msg")
                    Toast.makeText(activity, if (message.isNullOrEmpty()) "领取失败，请稍后重试" else message, Toast.LENGTH_SHORT).show()
                }
            }, taskKey, "")
        }
        findViewById<android.view.View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
