/*
 * Callback for task-center results: a reward order, task status, a generic list, and two
 * code-plus-value-plus-view notifications.
 */
package com.pelmebex.kotlin.view.callback

import java.util.ArrayList

interface EventCallback {
    fun onOrderLoaded(reward: com.pelmebex.kotlin.model.entity.Reward)
    fun onStatusLoaded(taskCenterData: com.pelmebex.kotlin.model.entity.TaskCenterData)
    fun onCallback(arguments: Int, value: Any?, view: Any?)
    fun onListLoaded(list: ArrayList<Any>)
    fun onAction(arguments: Int, value: Any?, view: Any?)
}
