/*
 * Lottery activity record parsed from a JSON object; parseJson returns a fresh instance and leaves
 * the receiver untouched.
 */
package com.pelmebex.kotlin.model.entity

import org.json.JSONObject

/**
 * 彩票活动信息
 */
class LotteryActivity {

    /**
     * Fields are nullable, so an instance that was never parsed, or was parsed from a null json,
     * stays all null.
     */
    var id: Int? = null
    var lotteryKey /*彩种*/: String? = null

    var orderId /*order_id*/: String? = null

    var activityDescription /*活动标题*/: String? = null

    var notBeingOrder: Int? = null
    var nowStock /*活动限制剩余名额*/: Int? = null
    var state: Int? = null
    var endTime /*倒计时*/: Long? = null
    var message /*提示消息*/: String? = null
    var issue /*活动期数*/: String? = null
    var costJifen: Int? = null
    var joinTimes: Int? = null
    var sponsorMax: Int? = null

    /**
     * With a null json every field stays null. Otherwise a missing numeric key reads as 0 and a
     * missing string key reads as optString's default, because the opt getters never throw. As a
     * result, a parsed state or stock of 0 cannot be told apart from an absent one.
     */
    fun parseJson(json: JSONObject?): LotteryActivity {
        val activity = LotteryActivity()
        json?.optLong("open_time")
        activity.lotteryKey = json?.optString("lottery_key")
        activity.orderId = json?.optString("order_id")

        activity.activityDescription = json?.optString("activity_description")
        activity.notBeingOrder = json?.optInt("not_being_order")
        json?.optLong("next_open_time")
        activity.nowStock = json?.optInt("now_stock")

        activity.state = json?.optInt("state")
        activity.endTime = json?.optLong("end_time")
        activity.message = json?.optString("message")
        activity.issue = json?.optString("issue")

        activity.id = json?.optInt("id")
        activity.costJifen = json?.optInt("cost_jifen")
        activity.joinTimes = json?.optInt("join_times")
        activity.sponsorMax = json?.optInt("sponsor_max")

        return activity
    }
}
