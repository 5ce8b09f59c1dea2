// Stand-in for EasyFloat: a floating window is the given layout laid over the activity's content at the given
// place, kept by tag.
package com.lzf.easyfloat

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks

class EasyFloat {
    class Builder(private val activity: Activity) {
        private var tag: String? = null
        private var layoutId = 0
        private var callbacks: OnFloatCallbacks? = null
        private var x = 0
        private var y = 0

        fun setTag(tag: String?) = apply { this.tag = tag }
        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }
        /**
         * This stub drops the pattern, so the window neither snaps to an edge nor can be dragged,
         * unlike EasyFloat.
         */
        fun setSidePattern(sidePattern: SidePattern) = apply { }
        fun registerCallbacks(callbacks: OnFloatCallbacks) = apply { this.callbacks = callbacks }
        fun setLocation(x: Int, y: Int) = apply { this.x = x; this.y = y }

        fun show() {
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START)
            params.leftMargin = x
            params.topMargin = y
            content.addView(view, params)
            windows[tag] = view
            callbacks?.createdResult(true, null, view)
            callbacks?.show(view)
        }
    }

    companion object {
        private val windows = HashMap<String?, View>()

        @JvmStatic
        fun with(activity: Activity) = Builder(activity)

        @JvmStatic
        fun isShow(activity: Activity?, tag: String?): Boolean = windows[tag]?.let { it.isShown } ?: false

        @JvmStatic
        fun getFloatView(activity: Activity?, tag: String?): View? = windows[tag]
    }
}
