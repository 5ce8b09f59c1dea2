/*
 * When the flag is set, a click casts the context to Activity and finishes it; otherwise the click
 * does nothing.
 */
package app.community

import android.app.Activity
import android.content.Context
import android.view.View

internal class FinishClickListener(private val isFinish: Boolean, private val context: Context?) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (isFinish) {
            (context as Activity).finish()
        }
    }
}
