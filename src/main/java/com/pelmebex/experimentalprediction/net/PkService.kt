/*
 * Declares the Retrofit endpoints for PK games. Reads are GET requests with query parameters, and
 * writes are form-encoded POSTs. getPkList and getDetailList page by max_id and count. getUserPk
 * and postBet share the v6/pk/userpk path and are told apart by HTTP method.
 */
package com.pelmebex.experimentalprediction.net

import com.pelmebex.experimentalprediction.game.CompleteGameDetail
import com.pelmebex.experimentalprediction.game.CompleteGameUserDetail
import com.pelmebex.experimentalprediction.game.GameInfo
import com.pelmebex.experimentalprediction.game.GameOrder
import com.pelmebex.experimentalprediction.game.GameUserDetail
import com.pelmebex.experimentalprediction.module.CarouselItem
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Description:PK榜相关请求
 */
interface PkService {
    /**
     * 获取开局数据列表
     */
    @GET("v6/pk/pklist")
    fun getPkList(
        @Query("lottery_key") lotteryKey: String,
        @Query("max_id") max_id: String,
        @Query("count") count: Int
    ): Flowable<GameInfo>

    /**
     * 获取开局详情
     */
    @GET("v6/pk/userpk")
    fun getUserPk(
        @Query("pk_pub_id") pk_pub_id: String
    ): Flowable<GameUserDetail>

    /**
     * 用户押注
     */
    @FormUrlEncoded
    @POST("v6/pk/userpk")
    fun postBet(
        @Field("pk_pub_id") pk_pub_id: String,
        @Field("bet_id") bet_id: String,
        @Field("bet_price") bet_price: String
    ): Flowable<GameOrder>

    /**
     * Looks up one finished game by its order id.
     */
    @GET("v6/pk/pkitemdetail")
    fun getItemDetail(@Query("orders_id") ordersId: String): Flowable<CompleteGameUserDetail>

    /**
     * Success carries no body, only completion or an error.
     */
    @FormUrlEncoded
    @POST("v6/pk/caibipay")
    fun payOrder(@Field("order_id") orderId: String): Completable


    /**
     * Single emits once and ends, unlike the Flowable endpoints above.
     */
    @GET("v6/pk/pkrecentnews")
    fun getRecentNews(
        @Query("lottery_key") lotteryKey: String,
        @Query("master_id") master_id: String
    ): Single<List<CarouselItem>>


    /**
     * Takes the same paging parameters as getPkList but returns finished games as a list.
     */
    @GET("v6/pk/pkdetaillist")
    fun getDetailList(
        @Query("lottery_key") lotteryKey: String,
        @Query("max_id") max_id: String,
        @Query("count") count: Int
    ): Single<List<CompleteGameDetail>>
}
