/*
 * Handles clicks on ad positions: a handler class named in the position's config, created by
 * reflection, takes the click; otherwise the target url opens in the system or embedded browser.
 * The handler is resolved by name on each click, so no instance is kept between clicks.
 */
package main.com.advertisement.uniad.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.AndroidUtil;

import main.com.advertisement.uniad.core.config.AdConfig;
import main.com.advertisement.uniad.core.config.AdvertisementConstants;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;
import main.com.advertisement.uniad.wangcai.ClickHandlerConfig;
import main.com.advertisement.uniad.wangcai.dynamic.IWangcaiClickHandler;

/**
 * 处理旺财广告的点击：配置了 click-handler 的交给对应的处理类，否则按 open-with 打开 target-url
 */
public class ClickHandlerManager {

    private AdConfig mAdConfig;

    /**
     * The click-handler classes are bundled with the app, so there is no library to fetch; the
     * config is kept for the clicks that follow.
     */
    public void loadAndCacheConfig(AdConfig config, boolean donotMakeNetworkConnection, Context context) {
        mAdConfig = config;
        Log.d(AdManager.TAG, "Click handler config loaded, dynamic library enabled: "
                + (config.dynamicLibraryConfig != null && config.dynamicLibraryConfig.enabled));
    }

    public void handleWangcaiAdItemClick(WangcaiAdPosition adPosition, Activity activity) {
        // A non-null handler takes the click alone, so openWith and targetUrl are not consulted
        // for that position.
        IWangcaiClickHandler handler = createClickHandler(adPosition.clickHandlerConfig);
        if (handler != null) {
            handler.handleAdClick(adPosition, activity);
            return;
        }
        // With no handler and no target url, the click does nothing.
        if (TextUtils.isEmpty(adPosition.targetUrl)) {
            return;
        }
        // Only the SYSTEM_BROWSER value picks the system browser; any other or null openWith falls
        // to the embedded browser, since equals is called on the constant.
        if (AdvertisementConstants.OpenWith.SYSTEM_BROWSER.equals(adPosition.openWith)) {
            AndroidUtil.openUrlWithSystemBrowser(adPosition.targetUrl, activity);
        } else {
            AndroidUtil.openUrlWithEmbedBrowser(adPosition.targetUrl, activity);
        }
    }

    /**
     * A handler that needs a newer dynamic platform than this app has is not used.
     */
    private IWangcaiClickHandler createClickHandler(ClickHandlerConfig config) {
        // A config is skipped when absent, when it names no class, or when it needs a platform
        // version above DYNAMIC_PLATFORM_VERSION; for example a minimum of 3 against a platform of
        // 2 returns null.
        if (config == null || TextUtils.isEmpty(config.className)
                || config.minDynamicPlatformVersion > AdvertisementConstants.DYNAMIC_PLATFORM_VERSION) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; a missing class, a failing
            // constructor or a class that is not an IWangcaiClickHandler (ClassCastException) all
            // reach the catch and yield null.
            return (IWangcaiClickHandler) Class.forName(config.className).newInstance();
        } catch (Exception e) {
            Log.e(AdManager.TAG, "Failed to create click handler: " + config + ", error is: " + e.toString());
            return null;
        }
    }
}
