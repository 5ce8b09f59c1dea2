/*
 * Builds a TaskCenterData from a response's "data" object in two passes: rolling_information
 * entries become RollingInfo records, and each task_state entry is routed by its key against keys
 * defined on TaskCenterActivity. The bind-phone entry expands into TaskDetail records, while every
 * other entry becomes a TaskInfo with a single TaskStep, some kept only for a non-zero state. Both
 * arrays and the data object must be present, or parse throws.
 */
package com.pelmebex.kotlin.model.entity

import com.pelmebex.kotlin.ui.activity.TaskCenterActivity
import org.json.JSONObject

class TaskCenterData {

    var rollingInfos: ArrayList<RollingInfo>? = null
    var taskDetails: ArrayList<TaskDetail>? = null
    var taskInfos: ArrayList<TaskInfo>? = null

    companion object {
        fun parse(json: JSONObject): TaskCenterData {
            val taskCenterData = TaskCenterData()
            val data = json.optJSONObject("data")
            val rollingInfo = data.optJSONArray("rolling_information")
            val rollingInfos = ArrayList<RollingInfo>()
            for (i in 0 until rollingInfo.length()) {
                val single = RollingInfo()
                val jsonObjSingle = rollingInfo.get(i) as JSONObject
                val rmb = jsonObjSingle.optDouble("rmb")
                val type = jsonObjSingle.optString("type")
                val jifen = jsonObjSingle.optInt("jifen")
                val name = jsonObjSingle.optString("name")
                // rmb is read as a double and narrowed to Float; a missing value gives NaN.
                single.rmb = rmb.toFloat()
                single.type = type
                single.jifen = jifen
                single.name = name
                rollingInfos.add(single)
            }
            val taskStates = ArrayList<TaskInfo>()
            val taskDetails = ArrayList<TaskDetail>()
            val taskState = data.optJSONArray("task_state")
            for (i in 0 until taskState.length()) {
                val jsonObjSingle = taskState.get(i) as JSONObject
                // Each task_state element is expected to wrap its fields under a single key, such
                // as {"k": {...}}; only the key returned first is read, and an empty object
                // throws.
                val key = jsonObjSingle.keys().next()
                val itemJson = jsonObjSingle.optJSONObject(key)
                val state = itemJson.optInt("state")
                val timeNeed = itemJson.optLong("time_need")
                val amount = itemJson.optInt("amount")
                val description = itemJson.optString("description")
                val name = itemJson.optString("name")
                if (key == TaskCenterActivity.bindPhoneKey) {
                    // Adds four TaskDetail entries for 0..3, each with the same timeNeed and
                    // description; amount and name are not used on this path.
                    for (i in 0..3) {
                        val taskDetail = TaskDetail()
                        taskDetail.timeNeed = timeNeed
                        taskDetail.setState(state)
                        taskDetail.description = description
                        taskDetails.add(taskDetail)
                    }
                } else {
                    // Every task other than bind-phone gets exactly one step carrying its state
                    // and description.
                    val taskInfo = TaskInfo()
                    val steps = ArrayList<TaskStep>()
                    val step = TaskStep()
                    step.state = state
                    step.description = description
                    steps.add(step)
                    taskInfo.steps = steps
                    taskInfo.amount = amount
                    taskInfo.name = name
                    taskInfo.key = key
                    if (key == TaskCenterActivity.sunAwardKey || key == TaskCenterActivity.shareArticleKey) {
                        // these tasks are only listed with a non-zero state
                        if (state != 0)
                            taskStates.add(taskInfo)
                    } else {
                        taskStates.add(taskInfo)
                    }
                }
            }
            taskCenterData.taskDetails = taskDetails
            taskCenterData.rollingInfos = rollingInfos
            taskCenterData.taskInfos = taskStates
            return taskCenterData
        }
    }
}
