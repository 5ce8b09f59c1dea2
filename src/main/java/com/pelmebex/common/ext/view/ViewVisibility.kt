/*
 * Sets a view to VISIBLE or GONE (removed from layout).
 */
package com.pelmebex.common.ext.view

import android.view.View

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun hide(view: View) {
    view.visibility = View.GONE
}
