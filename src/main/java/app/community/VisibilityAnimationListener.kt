/*
 * Shows a view while an animation plays and hides it afterwards; a null view makes every callback
 * a no-op.
 */
package app.community

import android.view.View
import android.view.animation.Animation

/**
 * 动画监听类
 *
 * @param targetView 监听对象的界面控件
 */
class VisibilityAnimationListener(private val targetView: View?) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        targetView?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
        // GONE also frees the view's layout space.
        targetView?.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
