package com.pelmebex.experimentalprediction.net;

import com.pelmebex.experimentalprediction.game.PredictData2;
import com.pelmebex.experimentalprediction.game.PredictHit;
import com.pelmebex.experimentalprediction.game.PredictHitCount;
import com.pelmebex.experimentalprediction.game.PredictHitDetail;
import com.pelmebex.experimentalprediction.module.Master;
import com.pelmebex.experimentalprediction.module.MasterDetail;
import com.pelmebex.experimentalprediction.module.MasterList;
import com.pelmebex.experimentalprediction.module.MasterResponse;
import com.pelmebex.experimentalprediction.module.PredictResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for expert rankings and predictions. Every argument is sent as a query
 * parameter of a GET request, and Retrofit leaves out a query parameter whose String value is
 * null. getLatestMasters pages with a max_id string, not a page number.
 */
public interface PredictionApi {

    /**
     * 获取专家列表
     */
    @GET("v8/rank/ranklist")
    Single<List<Master>> getRankList(@Query("lottery_key") String lotteryKey, @Query("page") int page,
                                     @Query("per_page") int perPage, @Query("rank_type") int rankType,
                                     @Query("is_predicted") int isPredicted,
                                     @Query("predict_id") int predictId, @Query("master_type") String master_type);

    /**
     * 获取专家列表
     */
    @GET("v8/rank/recommendmaster")
    Single<List<Master>> getMasterList(@Query("lottery_key") String lotteryKey, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * 获取专家列表
     */
    @GET("v8/rank/lastpredict")
    Single<List<Master>> getLatestMasters(@Query("lottery_key") String lotteryKey, @Query("max_id") String maxId, @Query("per_page") int perPage, @Query("master_type") String master_type);

    /**
     * Takes only the lottery key and returns one PredictData2 as a Single.
     */
    @GET("v8/rank/predictindex")
    Single<PredictData2> getPredictIndex(@Query("lottery_key") String lotteryKey);

    /**
     * As a Flowable it emits the one parsed MasterDetail and then completes. Any of its four
     * string filters can be passed as null to leave it off the request.
     */
    @GET("v8/rank/curperpredictextend")
    Flowable<MasterDetail> fetchMasterDetail(
            @Query("lottery_key") String lotteryKey, @Query("def_pre_ids") String def_pre_ids,
            @Query("issue") String issue, @Query("master_id") String master_id);

    /**
     * 命中统计
     */
    @GET("v8/rank/predicthitcount")
    Single<List<PredictHitCount>> getPredictHitCount(@Query("lottery_key") String lotteryKey);

    /**
     * issue is a String that can be dropped by passing null, while count is an int that is always
     * sent.
     */
    @GET("v8/rank/predicthitcountlist")
    Single<List<PredictHit>> getPredictHitCountList(@Query("lottery_key") String lotteryKey, @Query("issue") String issue, @Query("count") int count);

    /**
     * page and count are always sent; a null issue or awards_key is left off.
     */
    @GET("v8/rank/predicthitawardslist")
    Single<List<PredictHitDetail>> getPredictHitAwardsList(@Query("lottery_key") String lotteryKey, @Query("issue") String issue, @Query("awards_key") String awards_key, @Query("page") int page, @Query("count") int count);

    /**
     * Emits a single MasterResponse through a Flowable, unlike most endpoints here, which use
     * Single.
     */
    @GET("v8/rank/unwinrefund")
    Flowable<MasterResponse> fetchMasters(@Query("lottery_key") String lotteryKey);

    /**
     * Here max_id and is_hit are ints, unlike the String max_id of getLatestMasters.
     */
    @GET("v8/rank/pastpredict")
    Single<List<PredictResponse>> getPreviousPredictions(@Query("lottery_key") String lotteryKey, @Query("predict_id") String predict_id, @Query("master_id") String master_id, @Query("max_id") int max_id, @Query("is_hit") int is_hit);

    /**
     * Shares its Java name with the recommendmaster method; the two differ in their parameter
     * lists and return types. encoded = true sends top_date_new without percent-encoding, so the
     * caller must pass it already encoded.
     */
    @GET("v8/rank/weekmonthlist")
    Flowable<MasterList> getMasterList(@Query("lottery_key") String lotteryKey, @Query("predict_id") int predict_id, @Query("r_type") int r_type, @Query(value = "top_date_new", encoded = true) String top_date_new);
}
