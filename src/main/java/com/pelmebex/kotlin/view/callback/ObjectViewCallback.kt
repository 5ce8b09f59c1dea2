/*
 * Marker type that makes a ViewController over Any usable under this generic name.
 */
package com.pelmebex.kotlin.view.callback

import com.pelmebex.view.ViewController

interface ObjectViewCallback<T> : ViewController<Any> {
}
