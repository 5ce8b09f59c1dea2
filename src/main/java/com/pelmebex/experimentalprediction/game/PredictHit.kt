/*
 * Gson maps the issue key and the result list of PredictHitCount entries into this holder; either
 * is null when its key is missing.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PredictHit(
    @field:Expose
    @field:SerializedName("issue")
    val issue: String? = null,
    @field:Expose
    @field:SerializedName("result")
    val result: List<PredictHitCount>? = null

)
