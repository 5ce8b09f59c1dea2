/*
 * OkHttp interceptor that adds session, device, platform, version, app and trace headers to each
 * request passing through it, then hands the rebuilt request on down the chain.
 */
package com.pelmebex.experimentalprediction.net;

import android.support.annotation.NonNull;

import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.AbTestHelper;
import com.pelmebex.core.util.SysInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // The session headers are added only when a user is logged in. header() replaces any
        // earlier value of the same name instead of adding a second one.
        if (User.getCurrentUser() != null) {
            builder.header("sid", User.getCurrentUser().sessionId).header("i", User.getCurrentUser().id);
        }
        // OkHttp rejects a null header value, so these SysInfo fields and the AbTestHelper trace
        // must be non-null when a request is sent.
        Request newRequest = builder
                .header("d", SysInfo.serverGeneratedDeviceId)
                .header("p", "android")
                .header("v", SysInfo.clientVersionName)
                .header("n", SysInfo.APP_FLAG)
                .header("tr", AbTestHelper.getAbTestTr())
                .build();
        return chain.proceed(newRequest);
    }
}
