// Stand-in for the QQ connect SDK: no QQ app is reached. login answers at once with a plain access token (which the
// app hands to its backend); shares answer completed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The access token a QQ sign-in answers with. */
    public static String accessToken = "qq-access-token";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", 0).put("openid", "qq-openid-" + appId).put("access_token", accessToken)
                    .put("expires_in", 7776000);
        } catch (JSONException ignored) {
        }
        post(() -> listener.onComplete(result));
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        post(() -> listener.onComplete(new JSONObject()));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        post(() -> listener.onComplete(new JSONObject()));
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        post(() -> listener.onComplete(new JSONObject()));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
