/*
 * Public adapter that forwards each click's view to a (View) -> Unit lambda.
 */
package com.pelmebex.experimentalprediction.screen

import android.view.View

class FunctionClickListener(private val listener: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        listener(v)
    }
}
