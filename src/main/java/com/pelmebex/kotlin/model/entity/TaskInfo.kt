/*
 * One task built by TaskCenterData.parse, with its key, name, amount and steps.
 */
package com.pelmebex.kotlin.model.entity

class TaskInfo {
    var key: String = ""
    var name: String = ""
    var amount: Int = 0
    var steps: ArrayList<TaskStep>? = null
}
