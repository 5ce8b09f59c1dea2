/*
 * Presenter contract on a TaskCallback that loads lotteries for a given key.
 */
package app.lottery.contract

import app.base.Presenter
import com.pelmebex.kotlin.view.callback.TaskCallback

interface LotteryView : Presenter<TaskCallback?> {
    fun loadLotteries(lotteryKey: String)
}
