/*
 * Dismisses the dialog, then forwards the click to the listener when one was given; with null,
 * only the dismiss happens.
 */
package app.community

import android.app.Dialog
import android.view.View

internal class SingleButtonListener(private val dialog: Dialog, private val listener: View.OnClickListener?) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        if (listener != null) {
            listener.onClick(view)
        }
    }
}
