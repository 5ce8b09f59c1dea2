/*
 * Adapts a Kotlin function to RxJava's Consumer so that RequestManager can pass lambdas as
 * subscribe callbacks.
 */
package com.pelmebex.experimentalprediction.net

import io.reactivex.functions.Consumer

/**
 * Description:这是一个[Consumer]
 */

internal class ResultConsumer<T>( private val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        callback(t)
    }
}
