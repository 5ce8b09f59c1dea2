/*
 * Turns a response's "data" array into FeedItem objects, keeping only entries whose type appears
 * in types; video is copied only when present, otherwise it stays empty.
 */
package com.pelmebex.kotlin.model.entity

import java.io.Serializable
import org.json.JSONObject

class FeedItem : Serializable {
    var title: String = ""
    var idModel: String = ""
    var type: String = ""
    var video: String = ""

    /**
     * Whitelist checked in parseList; any other type, including an empty one, drops the entry.
     */
    val types = arrayListOf("social", "news", "socialmodel")

    companion object {
        fun parseList(jsonObject: JSONObject): ArrayList<FeedItem> {
            val list = ArrayList<FeedItem>()
            // A missing or non-array "data" yields an empty list rather than an error.
            val json = jsonObject.optJSONArray("data") ?: return list
            val length = json.length()
            for (i in 0 until length) {
                val feedItem = FeedItem()
                // Every element must be a JSON object, or the cast throws.
                val itemJson = json.get(i) as JSONObject
                val title = itemJson.optString("title")
                val type = itemJson.optString("type")
                if (itemJson.has("video")) {
                    val video = itemJson.optString("video")
                    feedItem.video = video
                }
                // A missing idmodel reads as 0, so idModel becomes "0".
                val idModel = itemJson.optInt("idmodel")
                feedItem.title = title
                feedItem.idModel = idModel.toString()
                feedItem.type = type
                if (feedItem.types.contains(type))
                    list.add(feedItem)
            }
            return list
        }
    }
}
