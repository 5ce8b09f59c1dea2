/*
 * Callbacks a search screen implements so the presenter can display results, errors and history.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Context

interface SearchView<T> {
    fun onKeywordClicked(keyword: String)
    fun showResult(result: T?, requestCode: Int?)
    fun setHistoryVisible(show: Boolean)
    fun onRequestError(requestCode: Int, result: Any?, extra: Any?)
    val context: Context?
}
