/*
 * Gson model of three nullable strings, each left null when its JSON key is absent.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PredictHitCount (
        @SerializedName("awards")
        @Expose
        val awards: String? = null,
        @SerializedName("master_nums")
        @Expose
        val masterNums: String? = null,
        @SerializedName("awards_key")
        @Expose
        val awardsKey: String? = null
) {
    /**
     * This toString replaces the generated data class one and prints the same three fields under
     * its own label.
     */
    override fun toString(): String {
        return "PredicthitCount(awards=$awards, masterNums=$masterNums, awardsKey=$awardsKey)"
    }
}
