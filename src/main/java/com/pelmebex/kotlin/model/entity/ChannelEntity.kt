/*
 * Holds a channel's name, mode, tags and display flags, and is serializable and ordered by name.
 * Identity rests only on the name: equals goes through compareTo and hashCode uses the name's
 * hash, so two channels with the same name but different tags or mode count as equal. parseList
 * builds channels from the data array of a JSON response, and setSelectedIndex marks at most one
 * entry of a list as selected.
 */
package com.pelmebex.kotlin.model.entity

import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * 频道实体类
 */

class ChannelEntity : Serializable, Comparable<ChannelEntity> {

    private var tags: ArrayList<String>? = null
    private var name: String /*频道名*/= ""
    private var enabled: Boolean /*可否点击*/= true
    private var selected: Boolean = false
    private var index /*位置*/= -1

    private var mode = ""

    fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun getMode(): String {
        return mode
    }

    fun setMode(mode: String) {
        this.mode = mode
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun getTags(): ArrayList<String>? {
        return tags
    }

    fun getIndex(): Int {
        return index
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun isSelected(): Boolean {
        return selected
    }


    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setIndex(index: Int) {
        this.index = index
    }


    fun setTags(tags: ArrayList<String>?) {
        this.tags = tags
    }

    /**
     * Null and any object that is not a ChannelEntity end in the caught cast exception and return
     * false, so equals itself does not throw.
     */
    override fun equals(other: Any?): Boolean {
        try {
            if (other == null) {
                throw ClassCastException("null cannot be cast to non-null type ChannelEntity")
            }
            return compareTo(other as ChannelEntity) == 0
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Kept in step with equals, since both depend only on name; renaming a channel already stored
     * as a HashSet element or HashMap key leaves it under its old hash.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    /**
     * Orders channels by name and returns 0 for equal names.
     */
    override fun compareTo(other: ChannelEntity): Int {
        if (this.name == other.name) {
            return 0
        }
        return this.name.compareTo(other.name)
    }

    companion object {
        /**
         * Sets selected only on the entry whose position equals index and clears all others. For
         * example, index 2 over four entries selects entry 2 and clears 0, 1 and 3. A null or
         * out-of-range index clears every entry. The list must not be null, because it is
         * dereferenced with !!.
         */
        fun setSelectedIndex(list: ArrayList<ChannelEntity>?, index: Int?) {
            for (i in list!!.indices) {
                list[i].setSelected(index != null && i == index)
            }
        }

        @Throws(JSONException::class)
        fun parseList(jsonObject: JSONObject): ArrayList<ChannelEntity> {
            val list = ArrayList<ChannelEntity>()
            var channel: ChannelEntity
            val data = jsonObject.optJSONArray("data")
            if (data != null) {
                val channelCount = data.length()

                for (k in 0..channelCount - 1) {
                    channel = ChannelEntity()
                    val entity = data.get(k) as JSONObject
                    val name = entity.optString("name")
                    channel.setName(name)
                    val mode = entity.optString("mode")
                    channel.setMode(mode)
                    channel.setIndex(1)
                    val tags = entity.optJSONArray("tags")
                    // An empty list, not null, is stored when the tags array is absent, so parsed
                    // channels always have non-null tags.
                    var tagList = ArrayList<String>()
                    if (tags != null) {
                        val tagsLength = tags.length()
                        for (k in 0..tagsLength - 1) {
                            val tag = tags.get(k) as String
                            tagList.add(tag)
                        }

                    }
                    channel.setTags(tagList)
                    list.add(channel)
                }
            }
            return list
        }
    }

}
