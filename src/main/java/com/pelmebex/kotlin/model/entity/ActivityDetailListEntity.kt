/*
 * Fills a red/blue lottery result subclass in place from JSON, storing the activity issue in the
 * inherited issue field along with an id and a share link.
 */
package com.pelmebex.kotlin.model.entity

import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult

import org.json.JSONObject

class ActivityDetailListEntity : RedBlueLotteryResult() {

    var id: String? = null

    var shareLink: String? = null

    /**
     * Mutates and returns this, so the caller's reference and the returned one are the same
     * object; with a null json the three fields become null.
     */
    fun parseJson(json: JSONObject?): ActivityDetailListEntity? {
        issue = json?.optString("activity_issue")
        json?.optInt("state")
        json?.optLong("owner_id")
        json?.optString("code_list")
        id = json?.optString("id")
        shareLink = json?.optString("share_link")
        return this
    }

    override fun toString(): String {
        return ""
    }

}
