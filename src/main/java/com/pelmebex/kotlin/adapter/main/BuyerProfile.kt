/*
 * Buyer summary built by fromJson; a null object yields a profile with every field left at its
 * initial value.
 */
package com.pelmebex.kotlin.adapter.main

import org.json.JSONObject

class BuyerProfile {

    var icon: String? = null

    var userId: Long? = null

    var name: String? = null

    var buyCount: Int? = null

    var lotteryCount: Int? = 0

    companion object Factory {
        fun fromJson(json: JSONObject?): BuyerProfile {
            return BuyerProfile().also {
                if (json != null) {
                    // Missing keys give an empty string for text and 0 for numbers. The icon comes
                    // from the wechat_icon key, and lotteryCount is never set here.
                    it.icon = json.optString("wechat_icon")
                    it.userId = json.optLong("user_id", 0L)
                    it.name = json.optString("name")
                    it.buyCount = json.optInt("buy_count", 0)
                }
            }
        }
    }

}
