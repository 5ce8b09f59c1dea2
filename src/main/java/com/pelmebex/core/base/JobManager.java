/*
 * Runs background jobs when a page is shown, in three tiers driven by onActivityShown. A
 * process-start step runs once per JobManager instance, an app-start step runs again after each
 * onMainActivityDestroy reset, and a page-shown step runs on every call. Each tier requests the
 * launch ad with its own occasion label. The page-shown tier also throttles ad-config and
 * activity-log requests by key through lastShownTimes. State is kept in plain fields with no
 * locking.
 */
package com.pelmebex.core.base;

import android.app.Activity;
import android.util.Log;

import com.common.UrlRequester;
import com.pelmebex.core.deviceid.DeviceIdManager;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.SysInfo;

import java.util.HashMap;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;

// 在页面显示时执行设定的后台任务
public class JobManager {

    /**
     * Maps a job key to the time it last ran; shouldRefresh reads it and markRefreshed writes it.
     */
    private HashMap<String, Long> lastShownTimes;

    private boolean processStartSent = false;
    private boolean appStartSent = false;

    private static JobManager instance = new JobManager();

    private JobManager() {
        lastShownTimes = new HashMap<String, Long>();
    }

    public static JobManager getInstance() {
        return instance;
    }

    private void onPageShown(Activity activity) {
        Log.d("jobman", "Any page show");

        DeviceIdManager.getInstance().requestDeviceId();

        AnalyticsManager.getInstance().trackEvent("ShiYongRenYiYeMian");

        showLaunchAd(activity, "any-page");

        AdManager adManager = AdManager.getInstance();

        // Uses the ad config's own interval once the ad manager is ready, and 30 minutes
        // (1,800,000 ms) otherwise.
        long interval = adManager.isReady() ? adManager.getAdConfig().updateInterval : 30 * 60 * 1000;

        if (shouldRefresh("adconfig", interval)) {
            adManager.updateAdvertisementConfig(true, false, SettingManager.getInstance().adConfigUrl, activity);

            // The key is marked only after the request call returns, so if that call throws, the
            // job is tried again on the next page shown.
            markRefreshed("adconfig");
        }

        if (shouldRefresh("activitylog", 30 * 60 * 1000)) {
            String url = SysInfo.getLogUrl(SettingManager.getInstance().logUrl, SysInfo.SCENARIO_NORMAL_START);
            UrlRequester.getInstance().request(url);

            markRefreshed("activitylog");
        }

    }

    private void onAppStart(Activity activity) {
        Log.d("jobman", "App start");

        SettingManager.getInstance().requestUpdate(false);

        showLaunchAd(activity, "app-start");
    }

    private void onProcessStart(Activity activity) {
        Log.d("jobman", "App process start");

        showLaunchAd(activity, "process-start");
    }

    public void onMainActivityDestroy(Activity activity) {
        Log.d("jobman", "Main activity destroy");

        // Clearing the flag lets the next shown activity run the app-start step again.
        this.appStartSent = false;
    }

    /**
     * Each flag is set before its step runs, so a step that throws is not tried again. Each step
     * has its own try block, so a failure in one still lets the later steps run. On the first call
     * all three steps run, and the launch ad is requested with three occasions in a row.
     */
    protected void onActivityShown(Activity activity) {

        if (this.processStartSent == false) {
            this.processStartSent = true;

            try {
                onProcessStart(activity);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (this.appStartSent == false) {
            this.appStartSent = true;

            try {
                onAppStart(activity);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            onPageShown(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showLaunchAd(Activity activity, String from) {
        AdContext context = new AdContext(activity, null);
        context.occasion = from;
        AdManager.getInstance().showAd("qidong-tanchuang", null, context);
    }

    /**
     * Returns true when the key has never run or when more than refreshInterval ms have passed;
     * Math.abs makes a clock moved back by more than the interval count too. For example, an
     * interval of 1,800,000 and a last run 1,900,000 ms ago returns true.
     */
    private boolean shouldRefresh(String key, long refreshInterval) {
        Long value = lastShownTimes.get(key);

        if (value == null) {
            return true;
        }

        long intv = Math.abs(System.currentTimeMillis() - value);
        return intv > refreshInterval;
    }

    private void markRefreshed(String key) {
        lastShownTimes.put(key, System.currentTimeMillis());
    }
}
