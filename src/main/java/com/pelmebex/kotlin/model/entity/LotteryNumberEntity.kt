/*
 * Reads one draw's id, lottery key, issue and state, then renders its comma-separated code list as
 * HTML, with the leading numbers in red spans and the rest in blue spans.
 */
package com.pelmebex.kotlin.model.entity

import android.text.TextUtils
import com.pelmebex.common.trend.TrendUtil
import org.json.JSONObject

/**
 * 彩种开奖号码
 */
class LotteryNumberEntity(jsonObject: JSONObject) {
    var id: String
    var lotteryKey /*彩种*/: String
    var issue /*期数*/: String
    var state: Int
    var numbersHtml: String? = null // 号码的html格式

    init {
        id = jsonObject.optString("id")
        lotteryKey = jsonObject.optString("lottery_key")
        issue = jsonObject.optString("issue")
        state = jsonObject.optInt("state", 0)
        // When lottery_key is missing or empty, no HTML is built and numbersHtml stays null.
        if (!TextUtils.isEmpty(lotteryKey)) {
            val codeList = jsonObject.optString("code_list")
            val array = codeList.split(",")

            // The number of leading codes treated as red comes from the trend config for this
            // lottery type; a null config throws NullPointerException through !!.
            val redCount = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryKey))?.redCount!!

            val redNumbers = ArrayList<String>()
            val blueNumbers = ArrayList<String>()

            // For example, with redCount 5 and code_list "01,02,03,04,05,06,07", the first five
            // codes go red and 06 and 07 go blue.
            for (i in array.indices) {
                if (i < redCount) {
                    redNumbers.add(array[i])
                } else {
                    blueNumbers.add(array[i])
                }
            }

            // Every red number, including the last one, is followed by three non-breaking spaces,
            // which also separate the reds from the blues. Blue numbers get spaces only between
            // each other.
            var text = ""
            for (red in redNumbers) {
                text = text + "<font color='#D7233C'>" + red + "</font>"
                text = text + "&nbsp&nbsp&nbsp"
            }
            for (i in blueNumbers.indices) {
                text = text + "<font color='#1C80D6'>" + blueNumbers[i] + "</font>"
                if (i + 1 < blueNumbers.size) {
                    text = text + "&nbsp&nbsp&nbsp"
                }
            }
            numbersHtml = text
        }
    }

}
