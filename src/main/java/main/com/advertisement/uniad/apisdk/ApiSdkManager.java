/*
 * Initialises the API ad library once per process. The handlers call init before each show, and
 * the static flag turns every call after the first into a no-op.
 */
package main.com.advertisement.uniad.apisdk;

import android.app.Application;
import android.content.Context;

import com.dorvabex.api.AdSdk;

public class ApiSdkManager {

    private static String TAG = "ApiSdkManager";
    public static boolean inited = false;

    public static void init(Context context) {
        if (!inited) {
            inited = true;
            AdSdk.getInstance().init((Application) context.getApplicationContext());
        }
    }
}
