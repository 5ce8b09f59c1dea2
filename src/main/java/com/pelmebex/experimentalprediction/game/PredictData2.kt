/*
 * Gson model for a prediction response: two lists of Master entries and one list of Game entries,
 * each read from its own JSON key.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelmebex.experimentalprediction.module.Master

class PredictData2 {

    @Expose
    @SerializedName("recommend_data")
    lateinit var recommendData: List<Master>

    @Expose
    @SerializedName("unwin_data")
    lateinit var unwinData: List<Master>

    @Expose
    @SerializedName("pk_data")
    lateinit var pkData: List<Game>

}
