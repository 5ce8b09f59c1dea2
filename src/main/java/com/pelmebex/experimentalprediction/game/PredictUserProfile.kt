/*
 * Gson model of a user's profile as six strings; the field: target puts Expose and SerializedName
 * on the backing fields, where Gson reads them, and each value defaults to an empty string.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PredictUserProfile(
    @field:Expose
    @field:SerializedName("fans_num")
    val fansNum: String = "",

    @field:Expose
    @field:SerializedName("avatar")
    val avatar: String = "",

    @field:Expose
    @field:SerializedName("rev_num")
    val revNum: String = "",

    @field:Expose
    @field:SerializedName("signature")
    val signature: String = "",

    @field:Expose
    @field:SerializedName("level")
    val level: String = "",

    @field:Expose
    @field:SerializedName("nickname")
    val nickname: String = ""
)
