/*
 * Holds the option lists that the number filter offers, each a list of PredictNumber, filled by
 * Gson.
 */
package com.pelmebex.experimentalprediction.module

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PredictRanking {
    /**
     * JvmName makes Java see getIsTaocan rather than Kotlin's default isTaocan().
     */
    @SerializedName("is_taocan")
    @Expose
    @get:JvmName("getIsTaocan")
    var isTaocan: Int? = null

    @SerializedName("predict_item")
    @Expose
    var predictItem: List<PredictNumber>? = null

    @SerializedName("ranking")
    @Expose
    var ranking: List<PredictNumber>? = null

    @SerializedName("rank_type")
    @Expose
    var rankType: List<PredictNumber>? = null
}
