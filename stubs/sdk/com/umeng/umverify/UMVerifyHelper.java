// Stand-in for the Umeng one-key sign-in SDK: the environment check answers 600024 (available), the pre-login
// answers success, and the login token answers 600000 with a plain token that the app hands to its backend.
// Results come on the main thread, in the order they were asked for.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    /** The token a one-key sign-in answers with. */
    public static String token = "umverify-token";

    private UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void checkEnvAvailable(int type) {
        post(() -> {
            if (listener != null) {
                listener.onTokenSuccess("{\"code\":\"600024\",\"msg\":\"终端支持认证\"}");
            }
        });
    }

    public void accelerateLoginPage(int timeout, final UMPreLoginResultListener preListener) {
        post(() -> preListener.onTokenSuccess("CMCC"));
    }

    public void getLoginToken(Context context, int timeout) {
        post(() -> {
            if (listener != null) {
                listener.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"获取token成功\",\"token\":\"" + token + "\"}");
            }
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
