/*
 * Task center repository: each call builds a RequestSpec and hands it to MasterRankApi, with a
 * private adapter turning the ResponseListener callbacks into the caller's callback type.
 * loadTaskCenter parses the response into TaskCenterData; doTask sends the task type and command
 * as parameters and parses a Reward, unless the response itself signals failure.
 */
package app.data.repository

import app.data.contract.TaskRepository
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.kotlin.model.entity.Reward
import com.pelmebex.kotlin.model.entity.TaskCenterData
import org.json.JSONObject

/**
 * 任务仓库实现
 */
class TaskRepositoryImpl : TaskRepository {

    override fun loadTaskCenter(callback: TaskRepository.TaskCenterCallback) {
        val http = RequestSpec().apply {
            url = ApiUrlBuilder.getInstance().buildUrl("v8/new_task/taskcenter")
            requestMethod = 0
            responseListener = TaskCenterCallbackAdapter(callback)
        }
        MasterRankApi.getInstance().makeRequest(http)
    }

    override fun doTask(callback: TaskRepository.TaskDoCallback, taskType: String, command: String) {
        val http = RequestSpec().apply {
            url = ApiUrlBuilder.getInstance().buildUrl("v8/new_task/dotask")
            requestMethod = 1
            // The parameters are given as name, value pairs; the command is sent under the name
            // "red_code".
            parameters = CommonUtils.buildParams(
                "task_type", taskType,
                "red_code", command
            )
            responseListener = TaskDoCallbackAdapter(callback)
        }
        MasterRankApi.getInstance().makeRequest(http)
    }

    /**
     * 任务中心回调适配器
     */
    private class TaskCenterCallbackAdapter(
        private val callback: TaskRepository.TaskCenterCallback
    ) : ResponseListener {

        override fun onSuccess(requestCode: Int, data: Any?, context: Any?) {
            // The payload must be a JSONObject; null or another type makes the cast throw.
            val taskCenter = TaskCenterData.parse(data as JSONObject)
            callback.onLoaded(taskCenter)
        }

        override fun onError(requestCode: Int, errorInfo: Any?, context: Any?): Boolean {
            callback.onError(requestCode, errorInfo, context)
            return false
        }
    }

    /**
     * 任务执行回调适配器
     */
    private class TaskDoCallbackAdapter(
        private val callback: TaskRepository.TaskDoCallback
    ) : ResponseListener {

        override fun onSuccess(requestCode: Int, data: Any?, context: Any?) {
            // The same cast rule applies here: a null payload throws before any callback runs.
            val json = data as JSONObject
            val msg = json.optString("msg")
            val status = json.optInt("status")
            // 口令错误或状态为 1 时回调错误
            if ("口令错误" == msg || status == 1) {
                // Here errorInfo is null, unlike the network error path, which passes its own
                // value; a status of 0 with any other msg instead goes on to Reward.parse.
                callback.onError(requestCode, null, context)
            } else {
                val reward = Reward.parse(json)
                callback.onLoaded(reward)
            }
        }

        override fun onError(requestCode: Int, errorInfo: Any?, context: Any?): Boolean {
            callback.onError(requestCode, errorInfo, context)
            return false
        }
    }
}
