/*
 * Adapts a (View) -> Unit lambda to View.OnClickListener and is visible only inside this module.
 */
package com.pelmebex.experimentalprediction.screen

import android.view.View

internal class CallbackClickListener(private val listener: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        listener(view)
    }

}
