/*
 * Describes a game's detail for one user as Gson reads it from JSON. It pairs a single master
 * prediction with a list of user predictions, each a GameForm.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Among these classes, userPredict is the only list of GameForm, and its items carry the mutable
 * select field. A list entry can therefore be toggled in place while every other field stays
 * read-only.
 */
data class GameUserDetail(

    @field:Expose
    @field:SerializedName("user")
    val user: PredictUserProfile? = null,

    @field:Expose
    @field:SerializedName("master_predict")
    val masterPredict: GameForm?=null,

    @field:Expose
    @field:SerializedName("pk_pub_id")
    val pkPubId: String? = null,

    @field:Expose
    @field:SerializedName("play_name")
    val playName: String? = null,

    @field:Expose
    @field:SerializedName("lottery_name")
    val lotteryName: String? = null,

    @field:Expose
    @field:SerializedName("lottery_key")
    val lotteryKey: String? = null,

    @field:Expose
    @field:SerializedName("play_desc")
    val playDesc: String? = null,

    @field:Expose
    @field:SerializedName("issue")
    val issue: String? = null,

    @field:Expose
    @field:SerializedName("pk_progress")
    val pkProgress: Int? = null,

    @field:Expose
    @field:SerializedName("is_fav")
    val isFav: Int? = null,

    @field:Expose
    @field:SerializedName("user_predict")
    val userPredict: List<GameForm>? = null
)
