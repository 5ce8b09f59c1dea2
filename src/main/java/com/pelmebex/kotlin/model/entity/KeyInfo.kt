/*
 * Four-level string key that can be checked for completeness or compared with another key level by
 * level.
 */
package com.pelmebex.kotlin.model.entity

import android.text.TextUtils

class KeyInfo {
    var first: String? = null
    var second: String? = null
    var third: String? = null
    var fourth: String? = null

    /**
     * True only when all four levels are non-null and non-empty.
     */
    fun isComplete(): Boolean {
        return !TextUtils.isEmpty(first) // 第一级
                && !TextUtils.isEmpty(second) // 第二级
                && !TextUtils.isEmpty(third) // 第三级
                && !TextUtils.isEmpty(fourth) // 第四级
    }

    /**
     * Compares the four levels in order and stops at the first mismatch. A level is skipped when
     * it is empty on both sides; otherwise both sides must be non-empty and equal. For example,
     * null against an empty second level is skipped, but "a" against an empty one fails. Two keys
     * with every level empty match.
     */
    fun matches(entity: KeyInfo): Boolean {
        var match = true
        if (!TextUtils.isEmpty(first) || !TextUtils.isEmpty(entity.first)) {
            match = !TextUtils.isEmpty(first) && first == entity.first
            if (!match) {
                return false
            }
        }
        if (!TextUtils.isEmpty(second) || !TextUtils.isEmpty(entity.second)) {
            match = !TextUtils.isEmpty(second) && second == entity.second
            if (!match) {
                return false
            }
        }
        if (!TextUtils.isEmpty(third) || !TextUtils.isEmpty(entity.third)) {
            match = !TextUtils.isEmpty(third) && third == entity.third
            if (!match) {
                return false
            }
        }
        if (!TextUtils.isEmpty(fourth) || !TextUtils.isEmpty(entity.fourth)) {
            match = !TextUtils.isEmpty(fourth) && fourth == entity.fourth
            if (!match) {
                return false
            }
        }
        return match
    }
}
