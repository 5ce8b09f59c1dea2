/*
 * Plain data for a titled, subtitled section of channel items; updateTime stays 0 until it is set.
 */
package com.pelmebex.kotlin.model.entity

class ChannelSection {
    var title /*标题*/: String? = null
    var subtitle: String? = null
    var updateTime: Long = 0
    var items: ArrayList<ChannelItem>? = null

    class ChannelItem {

        var name /*标题*/: String? = null

        fun setEnabled(enabled: Boolean) {

        }
    }
}
