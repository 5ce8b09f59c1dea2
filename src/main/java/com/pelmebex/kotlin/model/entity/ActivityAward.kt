/*
 * Builds an award record from a JSON object; parseJson returns a new instance rather than filling
 * the receiver, so callers must use the return value.
 */
package com.pelmebex.kotlin.model.entity

import org.json.JSONObject

/**
 * 活动奖项信息
 */
class ActivityAward {

    var ownerName/*中奖用户*/: String? = null

    var awardMessage: String? = null

    var activityIssue: String? = null

    /**
     * With a null json every field ends up null, and missing keys take optString's default instead
     * of throwing.
     */
    fun parseJson(json: JSONObject?): ActivityAward {
        var activityAward = ActivityAward()
        activityAward.ownerName = json?.optString("owner_name")
        json?.optString("lottery_key")
        activityAward.activityIssue = json?.optString("activity_issue")
        activityAward.awardMessage = json?.optString("award_message")

        return activityAward
    }
}
