/*
 * Declares Retrofit endpoints for co-purchasing data, each returning an RxJava Single wrapping
 * ApiResponse. getPurchasesAfter and getAllTopPurchases call the same path with all_data=1 and
 * size=20 fixed; getPurchasesAfter adds max_id to page past earlier records.
 */
package purchase.api

import app.community.ShopInfo
import app.network.ApiResponse
import com.pelmebex.kotlin.adapter.main.LotteryOrder
import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Single

/**
 * @className: CoPurchasingApi
 * @packageName: purchase.api
 * @description: 拼团API接口
 */
interface CoPurchasingApi {

    /**
     * 获得最新的拼单记录
     */
    @GET("v6/co_purchasing/topcopurview")
    fun getTopPurchases(): Single<ApiResponse<ArrayList<ShopInfo>>>

    /**
     * 获取拼单信息
     */
    @GET("v6/co_purchasing/topcopurview?all_data=1&size=20")
    fun getPurchasesAfter(@Query("max_id") maxId:String): Single<ApiResponse<ArrayList<LotteryOrder>>>

    /**
     * 获取拼单信息
     */
    @GET("v6/co_purchasing/topcopurview?all_data=1&size=20")
    fun getAllTopPurchases(): Single<ApiResponse<ArrayList<LotteryOrder>>>

    @GET("v6/co_purchasing/customservicewechat")
    fun getCustomServiceWechat():Single<ApiResponse<String>>

}
