/*
 * Callback that receives a list of feed items and task actions given as a code with a value and a
 * view.
 */
package com.pelmebex.kotlin.view.callback

import com.pelmebex.kotlin.model.entity.FeedItem

import java.util.List

interface TaskCallback {
    fun onTasksLoaded(list: List<FeedItem>)
    fun onTaskAction(code: Int, value: Any?, view: Any?)
}
