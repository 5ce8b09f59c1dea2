/*
 * Holds an order result that Gson parses from JSON.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key here is order_id, not orders_id as in Game, and betPrice is an Int here but a
 * String in CompleteGameUserDetail.
 */
data class GameOrder (
        @field:Expose
        @field:SerializedName("order_id")
        val orderId: String? = null,

        @field:Expose
        @field:SerializedName("bet_price")
        val betPrice: Int? = null,

        @field:Expose
        @field:SerializedName("description")
        val description: String? = null,

        @field:Expose
        @field:SerializedName("caibi")
        val caibi: Int? = null

)
