/*
 * Sets up the application process before any screen opens. onCreate stores the singleton and
 * returns early when the current process is not the main package process. In the main process it
 * runs initSdks, then HTTP DNS, push, praise preferences, analytics and the feedback SDK. initSdks
 * fixes the order of the rest: executors, foreground tracking and preferences come first, then
 * logging flags, system info, settings and networking. Lottery config, ad config and the install
 * or update log request come after those, and restoring a saved user is the last step.
 */
package com.pelmebex.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.common.ExecutorHolder;
import com.common.UrlRequester;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.common.util.LogUtil;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.ForegroundTracker;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.HttpDnsResolver;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PraiseUtil;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.RequestManager;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.UserManager;
import com.pelmebex.push.PushManager;

import app.ui.decoration.ad.AdTrackingListener;


import main.com.advertisement.uniad.core.AdConfigParser;
import main.com.advertisement.uniad.core.AdManager;

public class DoubleBallApplication extends Application {
    /**
     * Set in onCreate before the process check, so getInstance returns this object in every
     * process, even where initialisation was skipped.
     */
    private static DoubleBallApplication instance;

    /**
     * Order matters: PrefsHelper, SysInfo and SettingManager are set up before anything reads
     * settings such as adConfigUrl or logUrl further down.
     */
    private void initSdks(Context context) {
        ExecutorHolder.init(this);
        ForegroundTracker.init(this);

        registerActivityLifecycleCallbacks(ForegroundTracker.getInstance());

        PrefsHelper.getInstance().init(context);

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Debug means the APK was built debuggable. Release builds therefore start with Logger
        // turned off.
        boolean isDebug = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.enabled = isDebug;

        // The returned scenario is kept and compared at the end against SCENARIO_UPDATE and
        // SCENARIO_FIRST_INSTALL.
        String scenario = SysInfo.init(context, isDebug);

        SettingManager.getInstance().loadSettings(context);

        // Extra logging and the orhanobut adapter are turned on only when a debuggable build also
        // reports the "dev_channel" channel.
        if (isDebug && "dev_channel".equals(SysInfo.channel)) {
            Logger.enabled = true;
            LogUtil.enabled = true;
            com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter());
        }

        RequestManager.getInstance().init(context);

        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);

        User.tryLoginUser(context);

        LotteryConfigManager.loadConfig(context);

        // The game config reload runs on its own thread so onCreate does not wait for it. Code
        // that reads LotteryGameConfig early may still see data from before the reload.
        Thread thread = new Thread() {
            @Override
            public void run() {
                LotteryGameConfig.getInstance().reload();

            }
        };
        thread.start();

        CommonUtils.updateLotteryConfig(getApplicationContext());

        if (isDebug) {
            logAppInfo();
        }

        SysInfo.refreshUseRecord();

        // 尝试开启直播链接
        SysInfo.requestOpenLiveUrl();

        // Ad removal state is read from the private "config" preferences. Missing keys give false
        // and 0, so ads are not removable by default.
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        AdConfigParser.canRemove = settings.getBoolean("canremove", false);
        AdConfigParser.expireTime = settings.getLong("expiretime", 0L);

        AdManager.getInstance().setUmengAdLogger(new AdTrackingListener());

        AdManager.getInstance().initOaid(this);
        // This runs after the ad logger and OAID are set up, and it uses the adConfigUrl loaded by
        // SettingManager earlier in this method.
        AdManager.getInstance().updateAdvertisementConfig(false, true, SettingManager.getInstance().adConfigUrl, this);


        // The log request is sent only on a first install or an update. Ordinary launches send
        // nothing.
        if (SysInfo.SCENARIO_UPDATE.equals(scenario) || SysInfo.SCENARIO_FIRST_INSTALL.equals(scenario)) {
            // tell server that the time this device updated/installed app
            String logUrl = SysInfo.getLogUrl(SettingManager.getInstance().logUrl, scenario);
            UrlRequester.getInstance().request(logUrl);
        }
        // The user is restored from file only when UserManager still holds no user after the
        // earlier login attempt.
        if (UserManager.getInstance().getUser() == null) {
            AppUpdateHelper.restoreUserFromFile();
        }
    }

    private void logAppInfo() {

        Logger.logVerbose("setting", "\n");
        Logger.logVerbose("setting", "\n");
        Logger.logVerbose("setting", "######################## APPLICATION INFORMATION ############################");
        Logger.logVerbose("setting", "\n");
        Logger.logVerbose("setting", CommonUtils.dumpObject(SysInfo.class));
        Logger.logVerbose("setting", "\n");
        Logger.logVerbose("setting", "\n");
        Logger.logVerbose("setting", CommonUtils.dumpObject(SettingManager.getInstance()));
        Logger.logVerbose("setting", "\n");

        User user = User.getCurrentUser();
        if (user != null) {
            Logger.logDebug("setting", "Current user logged in with id " + user.id);
        }
        Logger.logVerbose("setting", "###################### EDD APPLICATION INFORMATION ##########################");
        Logger.logVerbose("setting", "\n");
        Logger.logVerbose("setting", "\n");


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String packageName = getPackageName();
        // Every extra process of the app also creates this Application. The name check makes sure
        // SDKs start only in the process whose name equals the package name.
        String processName = CommonUtils.getProcessNameByPid(Process.myPid(), this);
        if (!packageName.equals(processName)) {
            return;
        }
        initSdks(this);

        HttpDnsResolver.getInstance().resolve();

        PushManager.getInstance().init(this);

        PraiseUtil.initPreferences(this);

        AnalyticsManager.getInstance().init(this);
        // Common analytics properties are built from the user present after initSdks, which may be
        // the one restored from file.
        AnalyticsManager.getInstance().updateCommonProperties(this, UserManager.getInstance().getUser());

        //阿里云平台
        FeedbackAPI.init(this, CommonUtils.getMetaDataString(this, "ALICLOUD_KEY", ""), CommonUtils.getMetaDataString(this, "ALICLOUD_SECRET", ""));

    }

    public static DoubleBallApplication getInstance() {
        return instance;
    }
}
