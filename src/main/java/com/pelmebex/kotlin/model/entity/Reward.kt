/*
 * Reads a reward's amount, amount type and waiting time from a response's "data" object.
 */
package com.pelmebex.kotlin.model.entity

import org.json.JSONObject

class Reward {
    var timeNeed: Long = 0
    var amount: Float = 0.toFloat()
    var amountType = ""

    companion object {
        fun parse(json: JSONObject): Reward {
            val reward = Reward()
            val data = json.optJSONObject("data")
            val amountType = data.optString("amount_type")
            val amount = data.opt("amount")
            val timeNeed = data.optLong("time_need")
            // amount is read untyped and parsed from its text, so "2.5" and 2.5 both give 2.5f; a
            // missing value throws.
            reward.amount = amount.toString().toFloat()
            reward.amountType = amountType
            reward.timeNeed = timeNeed
            return reward
        }
    }
}
