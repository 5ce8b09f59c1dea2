/*
 * Holds the OkHttp timeouts in milliseconds, with connect set to twice the read and write values.
 * Also holds the header names that AuthHeaderInterceptor uses for the request signature.
 */
package app.network

import com.pelmebex.core.util.DateUtils

object ApiConstants {
    val connectTimeout = 2 * DateUtils.MINUTE_MILLIS
    val readTimeout = DateUtils.MINUTE_MILLIS
    val writeTimeout = readTimeout
    val signKey = "Sign"
    val tokenKey = "Token"


    // 下载成功
    val downloadSuccessAction = "ConstantDownloadSuccess"
    // 下载失败
    val downloadFailedAction = "ConstantDownloadFailed"
}
