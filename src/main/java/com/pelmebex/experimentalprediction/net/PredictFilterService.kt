/*
 * Declares the two Retrofit calls of the number filter. A GET returns a PredictRanking of
 * selectable options for one lottery. A form POST sends the chosen values and a ranking range and
 * receives FilterPredictionResult groups.
 */
package com.pelmebex.experimentalprediction.net

import com.pelmebex.experimentalprediction.module.FilterPredictionResult
import com.pelmebex.experimentalprediction.module.PredictRanking
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 智能滤号
 */

interface PredictFilterService {
    /**
     * Shares its path with getFilterPredictionResult. GET returns the option lists, and POST submits
     * the chosen values.
     */
    @GET("v7/predict/integralanalysis")
    fun getIntegralAnalysis(@Query("lottery_key") lotteryKey: String): Flowable<PredictRanking>

    /**
     * All six fields are non-null Strings, so numeric values such as the range bounds are passed
     * as text.
     */
    @FormUrlEncoded
    @POST("v7/predict/integralanalysis")
    fun getFilterPredictionResult(
        @Field("lottery_key")  lotteryKey: String,
        @Field("predict_item") predictItem: String,
        @Field("ranking") ranking: String,
        @Field("rank_type") rankType: String,
        @Field("ranking_start") rankingStart: String,
        @Field("ranking_end") rankingEnd: String
    ): Single<List<FilterPredictionResult>>
}
