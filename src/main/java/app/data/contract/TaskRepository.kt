/*
 * Contract for the task center: loadTaskCenter yields TaskCenterData, and doTask, given a task
 * type and a command string, yields a Reward, each through its own callback that also has an error
 * path.
 */
package app.data.contract

import com.pelmebex.kotlin.model.entity.Reward
import com.pelmebex.kotlin.model.entity.TaskCenterData

interface TaskRepository {

    fun loadTaskCenter(callback: TaskCenterCallback)

    fun doTask(callback: TaskDoCallback, taskType: String, command: String)

    /**
     * 任务中心回调接口
     */
    interface TaskCenterCallback {
        fun onLoaded(data: TaskCenterData)
        fun onError(requestCode: Int, errorInfo: Any?, context: Any?)
    }

    /**
     * 任务执行回调接口
     */
    interface TaskDoCallback {
        fun onLoaded(reward: Reward)
        fun onError(requestCode: Int, errorInfo: Any?, context: Any?)
    }
}
