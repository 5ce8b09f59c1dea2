/*
 * Entry point of the ad SDK, created lazily as a singleton by the holder class on the first
 * getInstance call. Call init with the Application before requesting ads: with the application
 * context, it sets up OkGo, registers AppDownloader and starts the OAID lookup that
 * buildBidRequest later reads.
 */
package com.dorvabex.api;

import android.app.Application;

import com.dorvabex.api.download.AppDownloader;
import com.dorvabex.api.util.OaidHelper;

import com.lzy.okgo.OkGo;

public class AdSdk {

    private static class InstanceHolder {
        private final static AdSdk instance = new AdSdk();
    }

    public static AdSdk getInstance() {
        return InstanceHolder.instance;
    }

    private AdSdk() {
    }

    public void init(Application application) {
        OkGo.getInstance().init(application);
        AppDownloader.getInstance().register(application.getApplicationContext());
        OaidHelper.initOaid(application.getApplicationContext());
    }


}
