/*
 * A task step's state and description; TaskCenterData.parse creates one per task.
 */
package com.pelmebex.kotlin.model.entity

class TaskStep {
    var description: String = ""
    var state: Int = 0
}
