package com.pelmebex.kotlin.model.entity

import org.json.JSONObject

/**
 * 活动奖项信息
 */
class ActivityAward {

    private var ownerName/*中奖用户*/: String? = null

    private var awardMessage: String? = null

    private var activityIssue: String? = null

    fun getActivityIssue(): String? {
        return activityIssue
    }

    fun getAwardMessage(): String? {
        return awardMessage
    }

    fun getOwnerName(): String? {
        return ownerName
    }

    /**
     * Returns a fresh ActivityAward and leaves this one untouched. A null json yields all-null
     * fields, and a missing key yields an empty string.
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
