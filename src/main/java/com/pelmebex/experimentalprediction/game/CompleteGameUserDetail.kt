/*
 * Carries a finished game's per-user view as Gson parses it. It holds the issue, the lottery and
 * play names, the status, the bet price and the win number, plus three GameForm objects for the
 * lottery result and the master and user predictions.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Here userPredict is a single GameForm, not a list as in GameUserDetail, so JSON with an array
 * under user_predict cannot parse into this class.
 */
data class CompleteGameUserDetail(

    @field:Expose
    @field:SerializedName("user")
    val user: PredictUserProfile? = null,
    @field:Expose
    @field:SerializedName("issue")
    val issue: String? = null,
    @field:Expose
    @field:SerializedName("lottery_name")
    val lotteryName: String? = null,
    @field:Expose
    @field:SerializedName("play_name")
    val playName: String? = null,
    @field:Expose
    @field:SerializedName("status")
    val status: Int? = null,
    @field:Expose
    @field:SerializedName("bet_price")
    val betPrice: String? = null,
    @field:Expose
    @field:SerializedName("lottery_result")
    val lotteryResult: GameForm? = null,
    @field:Expose
    @field:SerializedName("master_predict")
    val masterPredict: GameForm? = null,
    @field:Expose
    @field:SerializedName("user_predict")
    val userPredict: GameForm? = null,
    @field:Expose
    @field:SerializedName("win_num")
    val winNum: String? = null
)
