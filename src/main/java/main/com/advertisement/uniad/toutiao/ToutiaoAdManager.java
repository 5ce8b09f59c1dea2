/*
 * Keeps one lazily created wrapper around the Toutiao SDK's TTAdManager, so every Toutiao handler
 * shares a single SDK initialisation. getInstance initialises the SDK with the first caller's
 * context and appId and caches the result; later calls return that instance unchanged, even with a
 * different appId. setBuilderSize lets a position's configured loading size override each
 * handler's default image size.
 */
package main.com.advertisement.uniad.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import main.com.advertisement.R;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.Size;

public class ToutiaoAdManager {

    private TTAdManager mTTAdManager;

    private static ToutiaoAdManager sInstance = null;

    private ToutiaoAdManager() {
        // The constructor runs only from setupInstance, after TTAdSdk.init, so the manager is
        // fetched from an initialised SDK.
        mTTAdManager = TTAdSdk.getAdManager();
    }

    public static ToutiaoAdManager getInstance(Context context, String appId) {
        if (sInstance == null) {
            setupInstance(context, appId);
        }
        return sInstance;
    }

    static void setBuilderSize(AdSlot.Builder adSlotBuilder, AdPosition adPositionConfig, int width, int height) {
        final Size size = adPositionConfig.loadingSize;
        // Example: a loadingSize of 300x100 replaces the banner default of 600x200; with no
        // loadingSize the caller's width and height are used.
        if (null != size) {
            adSlotBuilder.setImageAcceptedSize(size.width, size.height);
        } else {
            adSlotBuilder.setImageAcceptedSize(width, height);
        }
    }

    private static void setupInstance(Context context, String appId) {

        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(context.getString(R.string.app_name))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(true)            //log输出
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .build());
        sInstance = new ToutiaoAdManager();
    }

    public TTAdManager getTTAdManager() {
        return mTTAdManager;
    }
}
