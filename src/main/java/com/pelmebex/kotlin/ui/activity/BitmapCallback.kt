/*
 * Callback interface that receives a Bitmap once it has been loaded.
 */
package com.pelmebex.kotlin.ui.activity

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap)
}
