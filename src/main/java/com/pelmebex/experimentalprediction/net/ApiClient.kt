/*
 * Builds one shared Retrofit instance on first use and hands out service proxies from it. Its
 * OkHttp client logs full request and response bodies, waits up to 60 seconds to connect or read,
 * and also runs CommonParamsInterceptor. Responses are parsed by a Gson with
 * DataUnwrapAdapterFactory registered, and calls return RxJava 2 types.
 */
package com.pelmebex.experimentalprediction.net

import com.google.gson.GsonBuilder
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.AppConfig
import com.pelmebex.core.util.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * ApiClient
 */

object ApiClient {

    /**
     * lazy is synchronized by default, so concurrent first calls still build only one instance.
     */
    val retrofit2: Retrofit by lazy {
        val clientBuilder = OkHttpClient.Builder()

        // 打开OkHttp的log日志
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            Logger.logDebug("request", it)
        })
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        clientBuilder.addInterceptor(interceptor)

        // 设置超时时间
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.readTimeout(60, TimeUnit.SECONDS)

        // This interceptor is added after the logging one, so it runs later in the chain, and
        // changes it makes to a request do not appear in the logged output.
        val client = clientBuilder
            // 添加拦截器
            .addInterceptor(CommonParamsInterceptor())
            .build()

        Retrofit.Builder().apply {
            // 添加Gson解析
            val gson = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapterFactory(DataUnwrapAdapterFactory())
                    .create()
            addConverterFactory(GsonConverterFactory.create(gson))
            // 添加Rxjava2CallAdapterFactory
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())

            client(client)

            // Retrofit rejects a base URL that does not end with "/"; the empty part leaves one
            // after "/api".
            baseUrl(ApiUrlBuilder.getInstance().buildUrlForHost(true, AppConfig.getInstance().predictionHost, ""))

        }.build()
    }

    @JvmStatic
    fun createPredictService(): PredictionApi = retrofit2.create(PredictionApi::class.java)

    @JvmStatic
    fun createFilterService(): PredictFilterService = retrofit2.create(PredictFilterService::class.java)
}
