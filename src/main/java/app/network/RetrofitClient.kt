package app.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds one shared OkHttpClient and Retrofit on first access and creates service proxies from
 * them. AuthHeaderInterceptor runs before the body-level logger, so the logged request already
 * shows the added headers. Bodies are converted by the signing Gson factory, and calls are adapted
 * to RxJava 2 types.
 */
object RetrofitClient {

    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit

    init {
        okHttpClient =  OkHttpClient.Builder().addInterceptor(AuthHeaderInterceptor).addInterceptor(
            HttpLoggingInterceptor(LogPrinter).apply { setLevel(HttpLoggingInterceptor.Level.BODY) }
        ).connectTimeout(ApiConstants.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(ApiConstants.readTimeout, TimeUnit.MILLISECONDS).writeTimeout(
            ApiConstants.writeTimeout, TimeUnit.MILLISECONDS
        ).build()
        retrofit = Retrofit.Builder().baseUrl(com.pelmebex.core.net.ApiUrlBuilder.getInstance().buildUrl(""))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(okHttpClient)
            .build()
    }

    fun <T> createService(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }
}
