/*
 * Gson model of one carousel entry. Each property maps the named JSON key and stays null when that
 * key is missing.
 */
package com.pelmebex.experimentalprediction.module

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One line of the PK news carousel (v6/pk/pkrecentnews).
 */
class CarouselItem {
    @SerializedName("user_name")
    @Expose
    var userName: String? = null

    @SerializedName("pk_name")
    @Expose
    var pkName: String? = null

    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("lottery_key")
    @Expose
    var lotteryKey: String? = null
}
