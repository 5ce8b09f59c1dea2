/*
 * Callback that receives a result or an error as a code plus an untyped payload. It also supplies
 * a Context.
 */
package com.pelmebex.kotlin.view.callback

import android.content.Context

import org.json.JSONException

interface JsonCallback<T> {
    fun onResult(code: Int, jsonObject: Any?)
    @Throws(JSONException::class)
    fun onError2(code: Int, `object`: Any?)
    fun getContext(): Context
}
