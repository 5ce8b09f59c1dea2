/*
 * Plain holder for one rolling_information entry, filled by TaskCenterData.parse.
 */
package com.pelmebex.kotlin.model.entity

class RollingInfo {
    var rmb: Float = 0.toFloat()
    var type: String = ""
    var name: String = ""
    var jifen: Int = 0
}
