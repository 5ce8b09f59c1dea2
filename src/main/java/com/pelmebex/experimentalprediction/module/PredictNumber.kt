package com.pelmebex.experimentalprediction.module

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One choice of the integral-analysis filter (predict_item / ranking / rank_type); checked is the
 * selection shown by SingleChoiceAdapter.
 */
class PredictNumber {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    var checked: Boolean = false
}
