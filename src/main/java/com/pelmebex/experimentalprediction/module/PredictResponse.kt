/*
 * Holds one prediction record as Gson parses it. Integer flags and ids keep 0 when the JSON lacks
 * them, text fields stay null, and pre_data_new parses into PredictData groups.
 */
package com.pelmebex.experimentalprediction.module

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PredictResponse {
    @SerializedName("even_in")
    @Expose
     var evenIn: Int = 0

    /**
     * Java sees getIsBall and getIsNew here, not the Kotlin default getters isBall() and isNew().
     */
    @SerializedName("is_ball")
    @Expose
    @get:JvmName("getIsBall")
     var isBall: Int = 0

    @SerializedName("is_new")
    @Expose
    @get:JvmName("getIsNew")
     var isNew: Int = 0
    // 开奖结果

    @SerializedName("open_result")
    @Expose
     var openResult: String? = null

    // 中奖状态

    @SerializedName("result")
    @Expose
     var resultStatus: Int = 0

    @SerializedName("id")
    @Expose
     var resultId: Int = 0
    // 期号

    @SerializedName("issue")
    @Expose
     var issue: String? = null
    // 预测数据

    @SerializedName("predict_data")
    @Expose
     var predictData: String? = null

    @SerializedName("hit")
    @Expose
    var hit: String? = null


    @SerializedName("pre_data_new")
    @Expose
     var preDataNew: List<PredictData>? = null
}
