/*
 * Mutable integer holder that starts at zero and stores any value set, with no bounds.
 */
package com.pelmebex.kotlin.model.entity

/**
 * 计数器
 */
class Counter {

    private var count: Int = 0

    fun getCount(): Int {
        return count
    }

    fun setCount(count: Int) {
        this.count = count
    }
}
