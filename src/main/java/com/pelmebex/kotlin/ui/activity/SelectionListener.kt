/*
 * Callback reporting a keyword together with its selected state.
 */
package com.pelmebex.kotlin.ui.activity

interface SelectionListener {
    fun onSelected(keyword: String?, selected: Boolean?)
}
