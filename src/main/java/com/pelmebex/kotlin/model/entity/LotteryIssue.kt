/*
 * Parses one lottery issue from JSON into a display name, an issue label that wraps the issue
 * value in 第…期, an open time and a list of key/value channels; missing fields become empty strings
 * or 0.
 */
package com.pelmebex.kotlin.model.entity

import org.json.JSONException
import org.json.JSONObject

class LotteryIssue @Throws(JSONException::class)
constructor(jsonObject: JSONObject) {
    val name: String = jsonObject.optString("name")
    val issueText: String = "第" + jsonObject.optString("issue") + "期"
    val openTime: Long = jsonObject.optLong("open_time")
    val channels = ArrayList<Channel>()

    inner class Channel {
        var key: String? = null
        var value: String? = null
    }

    init {
        val channelsJson = jsonObject.optJSONArray("channels")
        // A missing channels array gives zero iterations, and an empty channel object adds
        // nothing.
        for (i in 0 until (channelsJson?.length() ?: 0)) {
            val channel = Channel()
            val temp = channelsJson.getJSONObject(i)
            val iterator = temp!!.keys()
            // only the first key of each channel object is used
            if (iterator.hasNext()) {
                val key = iterator.next()
                channel.key = key
                channel.value = temp.optString(key)
                channels.add(channel)
            }
        }
    }

}
