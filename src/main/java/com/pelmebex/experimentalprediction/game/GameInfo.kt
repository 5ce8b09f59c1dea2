/*
 * Wraps one issue's game list: Gson fills datas from the pk_data key, and isFilter is an Int left
 * null when the key is absent.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GameInfo (
        @field:Expose
        @field:SerializedName("issue")
        val issue: String? = null,
        @field:Expose
        @field:SerializedName("is_filter")
        val isFilter:Int? = null,
        @field:Expose
        @field:SerializedName("pk_data")
        val datas: List<Game>? = null
)
