/*
 * Holds a task's waiting time and description, filled by TaskCenterData.parse.
 */
package com.pelmebex.kotlin.model.entity

class TaskDetail {
    var timeNeed: Long = 0
    var description: String = ""

    fun setState(state: Int) {

    }
}
