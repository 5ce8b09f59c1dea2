/*
 * Gson model of four nullable strings; the JSON key "img" is read into the property named icon,
 * and toString prints all four.
 */
package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PredictHitDetail (
        @Expose
        @SerializedName("id") val id: String? = null,
        @Expose
        @SerializedName("name") val name: String? = null,
        @Expose
        @SerializedName("img") val icon: String? = null,
        @Expose
        @SerializedName("user_id") val userId: String? = null
) {
    override fun toString(): String {
        return "PredictHitDetail(id=$id, name=$name, icon=$icon, userId=$userId)"
    }
}
