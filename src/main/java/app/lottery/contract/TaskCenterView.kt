/*
 * Presenter contract on an EventCallback that loads the center data, runs a task by type and
 * command, and formats rolling info records for display.
 */
package app.lottery.contract

import app.base.Presenter
import com.pelmebex.kotlin.model.entity.RollingInfo
import com.pelmebex.kotlin.view.callback.EventCallback

/**
 * 任务中心 view
 */
interface TaskCenterView : Presenter<EventCallback?> {

    fun loadCenter()
    fun requestTask(task_type: String, command: String)
    fun showRollInfo(rollInforList: ArrayList<RollingInfo>)

}
