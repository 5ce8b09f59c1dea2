/*
 * Describes one entry of the pk_data list inside GameInfo, read by Gson from JSON with every field
 * nullable.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Here cent is a String while pkProgress and status are Int, and any absent key leaves null, so
 * callers must null-check before using these values.
 */
data class Game (
   @field:Expose
   @field:SerializedName("user")
   val user: PredictUserProfile? = null,

   @field:Expose
   @field:SerializedName("pk_pub_id")
   val pkPubId: String? = null,

   @field:Expose
   @field:SerializedName("orders_id")
   val ordersId: String? = null,

   @field:Expose
   @field:SerializedName("pk_name")
   val pkName: String? = null,

   @field:Expose
   @field:SerializedName("cent")
   val cent: String? = null,

   @field:Expose
   @field:SerializedName("pk_progress")
   val pkProgress: Int? = null,

   @field:Expose
   @field:SerializedName("status")
   val status: Int? = null
)
