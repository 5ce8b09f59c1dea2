/*
 * View extensions that set visibility; GONE also frees the view's layout space.
 */
package common.helper.view.extension.visibility

import android.view.View

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}
