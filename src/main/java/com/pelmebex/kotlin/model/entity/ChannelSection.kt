package com.pelmebex.kotlin.model.entity

/**
 * Items stay null until setItems is called, so callers must handle a null list.
 */
class ChannelSection {
    private var title /*标题*/: String? = null
    private var subtitle: String? = null
    /**
     * Stays 0 until setUpdateTime is called.
     */
    private var updateTime: Long = 0
    private var items: ArrayList<ChannelItem>? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getTitle(): String? {
        return title
    }

    fun getSubtitle(): String? {
        return subtitle
    }

    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
    }

    fun setUpdateTime(updateTime: Long) {
        this.updateTime = updateTime
    }

    fun getUpdateTime(): Long {
        return updateTime
    }

    fun getItems(): ArrayList<ChannelItem>? {
        return items
    }

    fun setItems(items: ArrayList<ChannelItem>?) {
        this.items = items

    }

    class ChannelItem {

        private var name /*标题*/: String? = null

        fun getName(): String? {
            return name
        }

        fun setName(name: String?) {
            this.name = name
        }

        fun setEnabled(enabled: Boolean) {

        }
    }
}
