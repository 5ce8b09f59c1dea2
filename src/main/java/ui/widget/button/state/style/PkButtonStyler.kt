/*
 * Styles PK-page views: fixed background and text colors for three button states, and show or hide
 * toggles for status views.
 */
package ui.widget.button.state.style

import android.graphics.Color
import android.view.View
import android.widget.TextView

/**
 * PK 页面里按钮和状态视图的样式：PK 按钮的三种状态、收藏图标、理由框和空页面的显隐
 */
object PkButtonStyler {

    fun styleEnabled(button: TextView) {
        button.setBackgroundColor(Color.parseColor("#d91d36"))
        button.setTextColor(Color.WHITE)
    }

    fun styleDone(button: TextView) {
        button.setBackgroundColor(Color.parseColor("#f2f2f2"))
        button.setTextColor(Color.parseColor("#888888"))
    }

    fun styleFull(button: TextView) {
        button.setBackgroundColor(Color.parseColor("#cccccc"))
        button.setTextColor(Color.WHITE)
    }

    /**
     * applyActive and applyNormal set GONE, which also frees the view's layout space;
     * applyInactive and applyError make it VISIBLE again.
     */
    fun applyActive(view: View) {
        view.visibility = View.GONE
    }

    fun applyInactive(view: View) {
        view.visibility = View.VISIBLE
    }

    fun applyNormal(view: View) {
        view.visibility = View.GONE
    }

    fun applyError(view: View) {
        view.visibility = View.VISIBLE
    }
}
