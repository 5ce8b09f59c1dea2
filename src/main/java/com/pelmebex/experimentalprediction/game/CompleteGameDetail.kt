/*
 * Holds one finished game record that Gson parses from JSON. Each field maps to a snake_case key
 * and stays null when that key is absent, since every parameter defaults to null.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CompleteGameDetail(
    @field:Expose
    @field:SerializedName("user")
    val user: PredictUserProfile? = null,
    @field:Expose
    @field:SerializedName("orders_id")
    val ordersId: String? = null,
    @field:Expose
    @field:SerializedName("play_name")
    val playName: String? = null,
    @field:Expose
    @field:SerializedName("issue")
    val issue: String? = null,
    @field:Expose
    @field:SerializedName("status")
    val status: Int? = null
)
