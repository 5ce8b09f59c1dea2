/*
 * Dismisses the dialog, then hands the same click on to an optional listener, which may be null.
 */
package app.community

import android.app.Dialog
import android.view.View

internal class DoubleButtonListener(private val dialog: Dialog, private val listener: View.OnClickListener?) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        listener?.onClick(view)
    }
}
