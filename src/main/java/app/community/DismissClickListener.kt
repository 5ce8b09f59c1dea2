/*
 * Click listener that only dismisses its dialog, whatever view is clicked.
 */
package app.community

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
