/*
 * OkHttp interceptor that copies each request and adds client, A/B test, signature and session
 * headers. It then logs the URL and signature and forwards the request.
 */
package app.network

import android.text.TextUtils
import com.pelmebex.core.domain.User
import com.pelmebex.core.util.AbTestHelper
import com.pelmebex.core.util.Logger
import com.pelmebex.core.util.SysInfo
import okhttp3.Interceptor
import okhttp3.Response

object AuthHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // Sign and Token come from the SignedRequestBody built by GsonRequestBodyConverter; a
        // request with no body gets no signature headers.
        val body = chain.request().body() as SignedRequestBody?
        if (!TextUtils.isEmpty(SysInfo.serverGeneratedDeviceId))
            builder.header("d",  SysInfo.serverGeneratedDeviceId)
        builder.header("p", "android")
        builder.header("v", SysInfo.clientVersionName)
        builder.header("n",  SysInfo.APP_FLAG)
        builder.header("tr", AbTestHelper.getAbTestTr())
        if (body != null) {
            builder.header(ApiConstants.signKey, body.sign)
            builder.header(ApiConstants.tokenKey, body.token)
        }
        // Session headers are added only while a current user exists, so requests made before
        // login carry only the client headers.
        if (User.getCurrentUser() != null) {
            builder.header("sid", User.getCurrentUser() .sessionId)
            builder.header("i", User.getCurrentUser() .id)

        }
        val request = builder.build()

        Logger.logDebug("request param ------->",
            "request.url = ${request.url().url()}\n" +"request_e_head = ${ApiConstants.signKey}:${body?.sign}\n" +"request_e_head = ${ApiConstants.tokenKey}:${body?.token}")
        return chain.proceed(request)
    }


}
