/*
 * Serializable holder pairing an enabled flag with a list of ChannelEntity.
 */
package com.pelmebex.kotlin.model.entity

import java.io.Serializable

class TaskGroup : Serializable {
    var enabled: Boolean = false
    var items: ArrayList<ChannelEntity>? = null
}
