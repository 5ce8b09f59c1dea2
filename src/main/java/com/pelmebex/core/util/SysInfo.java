/*
 * Collects app and device facts once at startup into static fields, works out whether this launch
 * is a first install, an update or a normal start, and runs per-version preference and database
 * migrations. init must run first, because getLogUrl, the feature getters and both server requests
 * read the statics it fills. refreshUseRecord keeps daily, weekly and monthly open counters in
 * PrefsHelper, then sends them with the device facts to the server and stores the returned
 * prediction flag. getOpenLiveUrl picks a live-stream address from the URL list that
 * requestOpenLiveUrl saves, or builds one from the date.
 */
package com.pelmebex.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.ExecutorHolder;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.deviceid.DeviceIdManager;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.RequestDispatcher;
import com.pelmebex.core.net.ResponseListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysInfo {
    /**
     * Pairs each business kind with the string sent as the "type" request parameter;
     * requestPredictionEntrance sends PREDICTION's "prediction".
     */
    public enum BusinessEnum {
        BUY_LOTTERY("get_favor"), PREDICTION("prediction");
        private String type;

        BusinessEnum(String type) {
            this.type = type;
        }

        public String getType() {
            return this.type;
        }
    }

    /**
     * Launch scenario codes returned by init and sent by getLogUrl as the "s" parameter;
     * SCENARIO_UPDATE also makes getLogUrl add the previous version fields.
     */
    public static String SCENARIO_NORMAL_START = "s";
    // 软件安装渠道
    public static final String KEY_INSTALL_CHANNEL = "_installChannel";
    public static String SCENARIO_UPDATE = "u";
    public static String SCENARIO_FIRST_INSTALL = "i";
    /**
     * Build.VERSION.SDK_INT copied by init; sent as "an" in the log URL and as "osVersion" to the
     * server.
     */
    public static int androidVersionNumber;

    /**
     * Read by init from manifest meta-data with a null default, so each stays null when its key is
     * absent; APP_FLAG alone gets a fallback.
     */
    public static String WEXIN_APP_ID;
    public static String QQ_APP_ID;
    public static String WEIBO_APP_KEY;
    public static String APP_FLAG;

    // 是否老彩的功能标识
    public static boolean FEATURE_MYZONE_MASTER;

    // 是否push功能
    public static boolean FEATURE_PUSH_ENABLED;
    // 是否dna
    public static boolean FEATURE_DNA_ENABLED;
    // 是否需要登陆
    public static boolean FEATURE_NEED_LOGIN;
    // 排行
    public static boolean FEATURE_RANK_ENABLE;
    // 滤号
    public static boolean FEATURE_FILTER_ENABLED;
    // 桥接
    public static boolean FEATURE_JS_BRIAGE;
    // 是否展示nums tab
    public static boolean FEATURE_MY_NUMS;
    // Whether show donation menu
    public static boolean FEATURE_DONATION;
    // 提现
    public static boolean FEATURE_WITHDRAWALS;
    //邀请拿金币
    public static boolean FEATURE_INVITE_FOR_COIN;
    // 是否展示taocan
    public static boolean IS_NEED_SHOW_TAOCAN = true;
    // 是否展示integral
    public static boolean IS_NEED_SHOW_INTEGRAL = true;
    public static String IS_PREVIOUS_SHOW_AD = "_is_previous_show_ad";
    // main 页面的广告位是否显示上一期专家推荐
    public static String IS_PREVIOUS_SHOW_PREDICTION = "_is_previous_show_prediction";
    // 近期累计使用时间次数
    public static String USE_TIMES_MONTH_TIME = "_open_times_month_time";
    public static String USE_TIMES_WEEK_TIME = "_open_times_week_time";
    public static String USE_TIMES_MONTH = "_open_times_month";
    public static String USE_TIMES_WEEK = "_open_times_week";
    // 直播地址
    public static String OPEN_LIVE_URLS = "_open_live_urls";
    // 启动时间
    public static String START_TIME = "_start_tag_time";
    public static String START_MONTH_TIME = "_start_month_tag_time";
    public static String START_WEEK_TIME = "_start_week_tag_time";
    // 累积使用次数
    public static String TOTAL_USE_TIME = "_total_use_time";
    public static String OPEN_TIMES = "_open_times_";
    // 打开次数
    public static String OPEN_WEEK_TIMES = "_open_week_tag_times";
    public static String OPEN_MONTH_TIMES = "_open_month_tag_times";
    // 上次更新时间
    public static String LAST_INSTALL_TIME = "_lasted_install_time";
    // 更新次数
    public static String UPDATE_APP_TIMES = "_update_app_times";

    /**
     * channel is read from the package on every init; installChannel is the channel stored at
     * first install, or the current channel when none is stored.
     */
    public static String channel = "";
    public static String installChannel = "";
    /**
     * Cached under KEY_LOCAL_DEVICE_ID after the first successful lookup, so later launches reuse
     * the stored value; "unknown" when no id could be obtained, and then nothing is stored.
     */
    public static String deviceId;
    public static String serverGeneratedDeviceId = "";
    public static String signature;
    public static int clientVersionCode;
    public static String clientVersionName;
    public static String model = "";
    public static File cacheFileDir;
    public static String packageName;
    public static String appName;
    /**
     * Preference keys for the device id cache and first-install records; the first-install keys
     * are written only by doAppFirstInstall.
     */
    public static final String KEY_LOCAL_DEVICE_ID = "__uuid_0012_umeng_";
    public static final String KEY_FIRST_INSTALL_TIME = "__vct_x3412x__";
    private static final String KEY_FIRST_INSTALL_VERSION_CODE = "__vcf_x3912x__";
    private static final String KEY_FIRST_INSTALL_VERSION_NAME = "_first_install_version_name";
    private static final String KEY_VERSION_CODE = "__version_code_x3312x__";
    private static final String KEY_VERSION_NAME = "sysinfo_version_name";
    /**
     * Set only by doAppUpdate, so they keep their default values unless this launch is an update.
     */
    public static int lastClientVersionCode;
    public static String lastClientVersionName;
    public static boolean isDebug = false;

    public static boolean isPushEnabled() {
        return FEATURE_PUSH_ENABLED;
    }

    /**
     * Fills the static fields and returns the launch scenario. A stored version code of -1
     * (absent) gives SCENARIO_FIRST_INSTALL, a different stored code gives SCENARIO_UPDATE, and an
     * equal code gives SCENARIO_NORMAL_START. For example, a stored 5 with a current 6 returns
     * "u". All editor writes, including those made by the install and update helpers, become
     * visible only at the final apply.
     */
    public static String init(Context context, boolean isDebug) {
        String result = SCENARIO_NORMAL_START;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        cacheFileDir = context.getFilesDir();
        packageName = context.getPackageName();
        androidVersionNumber = Build.VERSION.SDK_INT;
        model = Build.MODEL;
        SysInfo.isDebug = isDebug;
        try {
            // If the package cannot be found, version fields fall back to "unknown" and 9999 and
            // the label to the package name, so later code never sees null here.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            clientVersionCode = info.versionCode;
            clientVersionName = info.versionName;
            appName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            clientVersionName = "unknown";
            clientVersionCode = 9999;
            appName = packageName;
        }
        // An empty stored id counts as missing, so the lookup through CommonUtils is retried on
        // each launch until it yields a non-empty id.
        deviceId = preferences.getString(KEY_LOCAL_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtils.getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) editor.putString(KEY_LOCAL_DEVICE_ID, deviceId);
            else deviceId = "unknown";
        }

        signature = CommonUtils.getSigningCertSha1(context);
        channel = CommonUtils.getUmengChannel(context);
        // The stored install channel is written by doAppFirstInstall through the same editor,
        // which is applied only at the end of init, so on the first launch this read falls back to
        // the current channel.
        installChannel = preferences.getString(KEY_INSTALL_CHANNEL, channel);

        WEXIN_APP_ID = CommonUtils.getMetaDataString(context, "WEIXIN_APP_ID", null);
        QQ_APP_ID = CommonUtils.getMetaDataString(context, "QQ_APP_ID", null);
        WEIBO_APP_KEY = CommonUtils.getMetaDataString(context, "WEIBO_APP_KEY", null);
        APP_FLAG = CommonUtils.getMetaDataString(context, "APP_FLAG", null);
        // Fallback flag is the package name without dots, e.g. "com.pelmebex.daletou" becomes
        // "commangodaletou".
        if (TextUtils.isEmpty(APP_FLAG)) APP_FLAG = packageName.replaceAll("\\.", "");
        // Needs packageName, channel and clientVersionCode, so it must stay after the package info
        // and channel are read.
        setFeatureFlag(packageName, channel, clientVersionCode);
        // Runs after deviceId is settled.
        DeviceIdManager.getInstance().syncDeviceId();

        // Only a version code that differs from the stored one, whether higher or lower, triggers
        // install or update handling. The steps below record the time, bump the update counter and
        // store the new code and name, so the next launch with the same build is a normal start.
        int previousCode = preferences.getInt(KEY_VERSION_CODE, -1);
        if (previousCode != clientVersionCode) {
            if (previousCode == -1) {
                result = SCENARIO_FIRST_INSTALL;
                doAppFirstInstall(clientVersionCode, editor);
            } else {
                result = SCENARIO_UPDATE;
                doAppUpdate(clientVersionCode, clientVersionName, previousCode,
                        preferences.getString(KEY_VERSION_NAME, "unknown"), context, preferences,
                        editor);
            }
            editor.putLong(LAST_INSTALL_TIME, System.currentTimeMillis());
            // Counts first installs as well, so after one install and two updates the stored count
            // is 3; requestPredictionEntrance sends it as "updateTimes".
            editor.putInt(UPDATE_APP_TIMES, preferences.getInt(UPDATE_APP_TIMES, 0) + 1);
            editor.putInt(KEY_VERSION_CODE, clientVersionCode);
            editor.putString(KEY_VERSION_NAME, clientVersionName);
        }
        // apply writes asynchronously; reads through this SharedPreferences instance see the new
        // values at once.
        editor.apply();
        return result;
    }

    /**
     * Runs each migration whose threshold is above the previous version code, so one jump across
     * several thresholds runs all of them in order. Preference changes go into the caller's
     * editor, and database work is queued on the shared executor without waiting for it.
     */
    private static void doAppUpdate(int clientVersionCode, String clientVersionName, int previousCode,
            String previousName, final Context context, SharedPreferences preferences,
            SharedPreferences.Editor editor) {
        Logger.logDebug("sysinfo", "App update. Current version: " + clientVersionCode
                + ", previous version:" + previousCode);
        lastClientVersionCode = previousCode;
        lastClientVersionName = previousName;

        // Imports history on a background thread, so init returns before it finishes; its failures
        // are only printed.
        if (20141211 > previousCode) {
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MyNumsDbManager.importHistory(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // 将Website_id置空
        if (20150501 > previousCode) {
            // Goes through PrefsHelper's own editor rather than the init editor.
            PrefsHelper.getInstance().getEditor().remove("website_id");
        }

        // 20151023 版本以前
        String migratedSubscription = null;
        // Turns three boolean subscription keys into one semicolon-separated string. For example,
        // shuangseqiu and fucai3d set to true give "shuangseqiu;fucai3d". The old keys are removed
        // whether or not any were set.
        if (20151023 > previousCode) {
            StringBuilder sb = new StringBuilder();
            // 订阅
            if (preferences.getBoolean("key_sub_prefix_shuangseqiu", false)) sb.append("shuangseqiu").append(
                    ";");
            if (preferences.getBoolean("key_sub_prefix_daletou", false)) sb.append("daletou").append(";");
            if (preferences.getBoolean("key_sub_prefix_fucai3d", false)) sb.append("fucai3d").append(";");
            editor.remove("key_sub_prefix_shuangseqiu")
                    .remove("key_sub_prefix_daletou")
                    .remove("key_sub_prefix_fucai3d");
            if (sb.length() > 0) {
                // Drops the trailing ";" that the last append added; this step runs only when at
                // least one name was appended.
                sb.setLength(sb.length() - 1);
                migratedSubscription = sb.toString();
                editor.putString("key_lottery_subscription", migratedSubscription);
            }
        }

        // 20151124 版本以前
        if (20151124 > previousCode) {
            // This reads the value migrated above if there is one, else the committed preferences.
            // When the key is absent, the default "empty" matches and the remove has no effect;
            // any stored value containing "empty" is dropped.
            String subscription = migratedSubscription != null ? migratedSubscription
                    : preferences.getString("key_lottery_subscription", "empty");
            if (subscription.indexOf("empty") != -1) {
                editor.remove("key_lottery_subscription");
            }
        }

        // Queued on the executor like the import above, so when both run, each is a separate task.
        if (20160707 > previousCode) {
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MyNumsDbManager.fixNumsType(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Records the first-install time, version code, version name and channel in the init editor,
     * and turns on the "shuangseqiu" subscription through PrefsHelper.
     */
    private static void doAppFirstInstall(int versionCode, SharedPreferences.Editor editor) {
        editor.putLong(KEY_FIRST_INSTALL_TIME, System.currentTimeMillis());
        editor.putInt(KEY_FIRST_INSTALL_VERSION_CODE, clientVersionCode);
        editor.putString(KEY_FIRST_INSTALL_VERSION_NAME, clientVersionName);
        editor.putString(KEY_INSTALL_CHANNEL, channel);

        PrefsHelper.getInstance().updateSubscription("shuangseqiu", true);
    }

    /**
     * Builds the logging URL by appending "log?" directly to host, so host must carry any trailing
     * separator it needs. For example, a normal start gives
     * "...log?d=...&u=...&vn=...&vc=...&an=...&ic=...&cc=...&s=s". The scenario is compared with
     * equals, so it must not be null. If encoding throws, the partly built string is still
     * returned.
     */
    public static String getLogUrl(String host, String scenario) {
        StringBuilder sb = new StringBuilder(host);
        try {
            sb.append("log?");
            // device id
            sb.append("d=").append(URLEncoder.encode(deviceId, "utf-8"));
            // user id
            User usr = User.getCurrentUser();
            // With no logged-in user the "u" parameter is sent empty.
            sb.append("&u=").append(
                    URLEncoder.encode(usr == null ? "" : usr.id, "utf-8"));
            // versionName
            sb.append("&vn=").append(clientVersionName);
            // versionCode
            sb.append("&vc=").append(clientVersionCode);
            // Android version code
            sb.append("&an=").append(androidVersionNumber);
            // 软件安装渠道
            sb.append("&ic=").append(URLEncoder.encode(installChannel, "utf-8"));
            // umeng channel
            sb.append("&cc=").append(URLEncoder.encode(channel, "utf-8"));
            // Scenario
            if (scenario.equals(SCENARIO_UPDATE)) {
                // last version name
                sb.append("&ln=").append(lastClientVersionName);
                // last version code
                sb.append("&lc=").append(lastClientVersionCode);
            }
            // The scenario is always the last parameter; only the update scenario adds "ln" and
            // "lc" before it, taken from the values doAppUpdate set.
            sb.append("&s=").append(scenario);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getAppFlag() {
        return APP_FLAG;
    }

    public static boolean isRankEnabled() {
        return FEATURE_RANK_ENABLE;
    }

    /**
     * Sets feature flags by package name. Each branch assigns only the flags it names, so every
     * other flag keeps its current value: the field default (false for FEATURE_*, true for the two
     * IS_NEED_SHOW_* flags) or whatever an earlier call set. The channel and versionCode arguments
     * do not affect the result.
     */
    public static void setFeatureFlag(String pkg, String channel, int versionCode) {
        if ("com.pelmebex.doubleball".equals(pkg) || "com.pelmebex.wangcai".equals(pkg)) {
            FEATURE_PUSH_ENABLED = true;
            FEATURE_MYZONE_MASTER = true;
            FEATURE_DNA_ENABLED = true;
            FEATURE_FILTER_ENABLED = true;
            FEATURE_NEED_LOGIN = true;
            FEATURE_JS_BRIAGE = true;
            FEATURE_RANK_ENABLE = true;
            FEATURE_MY_NUMS = true;
            FEATURE_DONATION = true;
            FEATURE_WITHDRAWALS = true;
            FEATURE_INVITE_FOR_COIN = true;
        } else if ("com.pelmebex.daletou".equals(pkg)) {
            FEATURE_PUSH_ENABLED = true;
            FEATURE_DNA_ENABLED = true;
            FEATURE_NEED_LOGIN = true;
            FEATURE_RANK_ENABLE = true;
            FEATURE_FILTER_ENABLED = true;
            FEATURE_JS_BRIAGE = true;
            FEATURE_MY_NUMS = true;
            FEATURE_DONATION = true;
            FEATURE_INVITE_FOR_COIN = true;
            FEATURE_WITHDRAWALS = false;
        } else if ("fucai3d.main".equals(pkg)) {
            FEATURE_PUSH_ENABLED = true;
            FEATURE_NEED_LOGIN = true;
            FEATURE_JS_BRIAGE = true;
            FEATURE_MY_NUMS = true;
            FEATURE_DONATION = true;
            FEATURE_INVITE_FOR_COIN = true;
            FEATURE_RANK_ENABLE = true;
        } else if ("com.pelmebex.kaijiang".equals(pkg)) {
            FEATURE_PUSH_ENABLED = true;
            FEATURE_JS_BRIAGE = true;
            FEATURE_NEED_LOGIN = true;
            FEATURE_RANK_ENABLE = true;
            FEATURE_DONATION = true;
            FEATURE_MY_NUMS = true;
            FEATURE_INVITE_FOR_COIN = true;
            FEATURE_WITHDRAWALS = false;
        } else if ("com.xptool.predict".equals(pkg)) {
            FEATURE_PUSH_ENABLED = false;
            FEATURE_FILTER_ENABLED = true;
            FEATURE_DNA_ENABLED = true;
            FEATURE_NEED_LOGIN = true;
            FEATURE_JS_BRIAGE = true;
            FEATURE_RANK_ENABLE = true;
            FEATURE_DONATION = true;
            FEATURE_MY_NUMS = false;
            FEATURE_INVITE_FOR_COIN = true;
        } else if ("wangcai.tuijian".equals(pkg)) {
            FEATURE_PUSH_ENABLED = false;
            FEATURE_DNA_ENABLED = true;
            FEATURE_NEED_LOGIN = true;
            FEATURE_JS_BRIAGE = true;
            FEATURE_RANK_ENABLE = true;
            FEATURE_DONATION = true;
            FEATURE_MY_NUMS = false;
            FEATURE_INVITE_FOR_COIN = true;
        } else if ("com.nx.ssq".equals(pkg)) {
            FEATURE_FILTER_ENABLED = true;
            FEATURE_PUSH_ENABLED = false;
            FEATURE_DNA_ENABLED = true;
            FEATURE_NEED_LOGIN = true;
            FEATURE_JS_BRIAGE = true;
            FEATURE_RANK_ENABLE = true;
            FEATURE_DONATION = true;
            FEATURE_MY_NUMS = true;
            FEATURE_INVITE_FOR_COIN = true;
        } else if ("com.pelmebex.kaijiangdaquan".equals(pkg)) {
            // Only FEATURE_MY_NUMS is assigned here, so the other flags keep their current values.
            FEATURE_MY_NUMS = false;
        } else if ("com.pelmebex.n11x5".equals(pkg)) {
            IS_NEED_SHOW_TAOCAN = false;
            FEATURE_MYZONE_MASTER = false;
            IS_NEED_SHOW_INTEGRAL = false;
        } else if ("com.pelmebex.kaijiangthreed".equals(pkg)
                || "wangcai.doubleball".equals(pkg)) {
            FEATURE_PUSH_ENABLED = true;
            FEATURE_JS_BRIAGE = true;
        } else if ("com.wangcai.prediction".equals(pkg)) {
            FEATURE_PUSH_ENABLED = true;
        } else if ("com.pelmebex.kaijiangqixingcai".equals(pkg)) {
            IS_NEED_SHOW_TAOCAN = true;
            IS_NEED_SHOW_INTEGRAL = true;
        } else {
            // An unlisted package only has FEATURE_MYZONE_MASTER cleared.
            FEATURE_MYZONE_MASTER = false;
        }
    }

    /**
     * Called per app open. It increments the day, week, month and total open counters, advances
     * the day-spaced "use" counters, logs the getter results, and then sends everything to the
     * server. The getters reset a counter once its period has passed, so the logging calls can
     * already reset values before requestPredictionEntrance reads them again. Any exception is
     * only printed.
     */
    public static void refreshUseRecord() {
        try {
            PrefsHelper pre = PrefsHelper.getInstance();
            // A stored value of 0 means no period has started, so the current time becomes the
            // start of the day period.
            if (pre.getLongOrDefault(START_TIME, 0l) == 0l) {
                pre.putLong(START_TIME, System.currentTimeMillis());
            }
            // 每天累积启动时间
            long openTime = pre.getLongOrDefault(OPEN_TIMES, 0l);
            openTime++;
            pre.putLong(OPEN_TIMES, openTime);
            long totalTime = pre.getLongOrDefault(TOTAL_USE_TIME, 0l);
            totalTime++;
            pre.putLong(TOTAL_USE_TIME, totalTime);

            // 累计启动时间
            if (pre.getLongOrDefault(START_WEEK_TIME, 0l) == 0l) {
                pre.putLong(START_WEEK_TIME, System.currentTimeMillis());
            }
            long openWeekTime = pre.getLongOrDefault(OPEN_WEEK_TIMES, 0l);
            openWeekTime++;
            pre.putLong(OPEN_WEEK_TIMES, openWeekTime);

            // 每月累积的时间
            if (pre.getLongOrDefault(START_MONTH_TIME, 0l) == 0l) {
                pre.putLong(START_MONTH_TIME, System.currentTimeMillis());
            }
            long openMonthTime = pre.getLongOrDefault(OPEN_MONTH_TIMES, 0l);
            openMonthTime++;
            pre.putLong(OPEN_MONTH_TIMES, openMonthTime);

            // 近一周启动的次数
            long weekDayStamp = pre.getLongOrDefault(USE_TIMES_WEEK_TIME, 0l);
            // The first call stores now as the stamp and uses it at once, so the elapsed time is
            // zero and the counter is not advanced on that call.
            if (weekDayStamp == 0l) {
                pre.putLong(USE_TIMES_WEEK_TIME, System.currentTimeMillis());
                weekDayStamp = System.currentTimeMillis();
            }
            long weekDays = pre.getLongOrDefault(USE_TIMES_WEEK, 1l);
            // Adds one to the counter, which starts at 1, and moves the stamp to now once at least
            // one DateUtils.DAY_MILLIS has passed since the stamp. For example, after 1.5 of those
            // periods the count goes from 1 to 2. Several launches within the same period add
            // nothing.
            if ((System.currentTimeMillis() - weekDayStamp) >= DateUtils.DAY_MILLIS) {
                pre.putLong(USE_TIMES_WEEK_TIME, System.currentTimeMillis());
                pre.putLong(USE_TIMES_WEEK, ++weekDays);
            }

            // 近一个月启动的次数
            long monthDayStamp = pre.getLongOrDefault(USE_TIMES_MONTH_TIME, 0l);
            if (monthDayStamp == 0l) {
                pre.putLong(USE_TIMES_MONTH_TIME, System.currentTimeMillis());
                monthDayStamp = System.currentTimeMillis();
            }
            long monthDays = pre.getLongOrDefault(USE_TIMES_MONTH, 1l);
            if ((System.currentTimeMillis() - monthDayStamp) >= DateUtils.DAY_MILLIS) {
                pre.putLong(USE_TIMES_MONTH_TIME, System.currentTimeMillis());
                pre.putLong(USE_TIMES_MONTH, ++monthDays);
            }

            // These getters are not pure: each may reset its stored counter and start time.
            Logger.logError("blue", "the record is -----getDayOpenTime---:   "
                    + getDayOpenTime(pre) + "    ");
            Logger.logError("blue", "the record is ----getWeekOpenTime----:   "
                    + getWeekOpenTime(pre) + "    ");
            Logger.logError("blue", "the record is -----getMonthOpenTime---:   "
                    + getMonthOpenTime(pre) + "    ");
            Logger.logError("blue", "the record is -----getWeekUseTime---:   "
                    + getWeekUseTime(pre) + "    ");
            Logger.logError("blue", "the record is ------getMonthUseTime--:   "
                    + getMonthUseTime(pre) + "    ");
            // Runs on every refresh, after the counters above are updated.
            requestPredictionEntrance();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 上次使用间隔为一天 */
    private static Long getDayOpenTime(PrefsHelper pre) {
        // Integer division makes timeleft 0 only while less than one DateUtils.DAY_MILLIS has
        // passed since START_TIME. For example, 1.5 periods gives 1, which resets the start to now
        // and the count to 1 and returns 1. Otherwise the stored count is returned.
        long openTime = pre.getLongOrDefault(START_TIME, 0l);
        long timeleft = (System.currentTimeMillis() - openTime) / DateUtils.DAY_MILLIS;

        if (timeleft == 0l) {
            return pre.getLong(OPEN_TIMES);
        } else {
            pre.putLong(START_TIME, System.currentTimeMillis());
            pre.putLong(OPEN_TIMES, 1l);
            return 1l;
        }
    }

    private static Long getWeekOpenTime(PrefsHelper pre) {

        // Same reset rule as the day counter, measured in DateUtils.WEEK_MILLIS from
        // START_WEEK_TIME.
        long openTime = pre.getLongOrDefault(START_WEEK_TIME, 0l);
        long timeleft = (System.currentTimeMillis() - openTime) / DateUtils.WEEK_MILLIS;

        if (timeleft == 0l) {
            return pre.getLong(OPEN_WEEK_TIMES);
        } else {
            pre.putLong(START_WEEK_TIME, System.currentTimeMillis());
            pre.putLong(OPEN_WEEK_TIMES, 1l);
            return 1l;
        }
    }

    private static Long getMonthOpenTime(PrefsHelper pre) {

        // Same reset rule, measured in DateUtils.MONTH_MILLIS from START_MONTH_TIME.
        long openTime = pre.getLongOrDefault(START_MONTH_TIME, 0l);
        long timeleft = (System.currentTimeMillis() - openTime) / DateUtils.MONTH_MILLIS;

        if (timeleft == 0l) {
            return pre.getLong(OPEN_MONTH_TIMES);
        } else {
            pre.putLong(START_MONTH_TIME, System.currentTimeMillis());
            pre.putLong(OPEN_MONTH_TIMES, 1l);
            return 1l;
        }
    }

    /** 上次使用间隔为一周 */
    private static Long getWeekUseTime(PrefsHelper pre) {
        // Resets only the count, not USE_TIMES_WEEK_TIME. The stamp moves forward in
        // refreshUseRecord each time a day passes, so this reset happens only when no refresh
        // advanced it for a full week.
        long openTime = pre.getLongOrDefault(USE_TIMES_WEEK_TIME, 0l);
        long timeleft = (System.currentTimeMillis() - openTime) / DateUtils.WEEK_MILLIS;

        if (timeleft == 0l) {
            return pre.getLongOrDefault(USE_TIMES_WEEK, 1l);
        } else {
            pre.putLong(USE_TIMES_WEEK, 1l);
            return 1l;
        }
    }

    /** 上次使用间隔为一个月 */
    private static Long getMonthUseTime(PrefsHelper pre) {

        // Like getWeekUseTime, but over DateUtils.MONTH_MILLIS; only the count is reset.
        long openTime = pre.getLongOrDefault(USE_TIMES_MONTH_TIME, 0l);
        long timeleft = (System.currentTimeMillis() - openTime) / DateUtils.MONTH_MILLIS;

        if (timeleft == 0l) {
            return pre.getLongOrDefault(USE_TIMES_MONTH, 1l);
        } else {
            pre.putLong(USE_TIMES_MONTH, 1l);
            return 1l;
        }
    }

    /**
     * Sends device, version, install and usage figures, with the current prediction flag as "a",
     * and on success stores whether the server says to show the prediction. The parameter array
     * alternates names and values. The o0, o1, o2, d1 and d2 values come from the getters, so
     * building the request can itself reset counters.
     */
    private static void requestPredictionEntrance() {
        final PrefsHelper pre = PrefsHelper.getInstance();
        RequestDispatcher.getInstance().requestWithParams(0,
                new ResponseListener() {
                    @Override
                    public boolean onError(int errorCode, Object extra, Object tag) {
                        Logger.logError("blue ", "this is the Error request ");
                        return false;
                    }

                    @Override
                    public void onSuccess(int requestCode, Object result, Object tag)
                            throws Exception {
                        try {
                            JSONObject reseponseJson = (JSONObject) result;
                            JSONObject dataJson = reseponseJson.optJSONObject("data");
                            // A missing "shouldOpen" reads as 0. Any nonzero value stores true. A
                            // missing "data" object throws inside the try, so the error is only
                            // logged and the stored flag stays as it was.
                            int shouldOpen = dataJson.optInt("shouldOpen", 0);
                            pre.putBoolean(IS_PREVIOUS_SHOW_PREDICTION, shouldOpen == 0 ? false
                                    : true);
                            Logger.logError("blue ", "this is the success request ");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logError("blue ", "e" + e.getMessage());
                        }
                    }
                }, CommonUtils.buildParams(new String[]{"a",

                String.valueOf(PrefsHelper.getInstance().getBooleanOrDefault(
                        IS_PREVIOUS_SHOW_PREDICTION, false) ? 1 : 0), "packageId",
                        String.valueOf(packageName), "platform", "android", "versionNumber",
                        String.valueOf(clientVersionCode),
                        "updateTimes", String.valueOf(PrefsHelper.getInstance().getInt(
                                UPDATE_APP_TIMES)),
                        "versionName", String.valueOf(clientVersionName), "osVersion",
                        String.valueOf(androidVersionNumber),
                        "installChannel", String.valueOf(channel),
                        "initialVersion", String.valueOf(PrefsHelper.getInstance().getInt(
                                KEY_FIRST_INSTALL_VERSION_CODE)),
                        "initialTime", String.valueOf(PrefsHelper.getInstance().getLong(
                                KEY_FIRST_INSTALL_TIME)),
                        "brand", String.valueOf(Build.BRAND),
                        "model", String.valueOf(model),
                        "o0", String.valueOf(
                                getDayOpenTime(pre)
                                ),
                        "o1", String.valueOf(getMonthOpenTime(pre)),
                        "o2", String.valueOf(getWeekOpenTime(pre)),
                        "d1", String.valueOf(getWeekUseTime(pre)),
                        "d2", String.valueOf(getMonthUseTime(pre)),
                        "device_id", String.valueOf(deviceId),
                        "t", String.valueOf(PrefsHelper.getInstance().getLongOrDefault(
                                SysInfo.TOTAL_USE_TIME, 0l)),
                        "type", BusinessEnum.PREDICTION.getType()}));

    }

    public static boolean isexpredict() {
        return false;
    }

    public static String getOpenLiveUrl() {
        // Returns the first URL in the list stored by requestOpenLiveUrl. When the list is empty,
        // missing or not valid JSON, it returns a date-based fallback address instead.
        String liveUrl = "";
        String closeTime = "";
        String restUrl = "";
        // 今日开
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 20) {
            // From hour 20 onward the fallback uses today's date in yyyyMMdd; earlier in the day,
            // for example at hour 9, it uses the previous day's date.
            closeTime = new SimpleDateFormat("yyyyMMdd")
                    .format(System.currentTimeMillis());
            restUrl = "http://m.lottery.gov.cn/mlive/Default.jspx?live="
                    + closeTime;
        } else {

            Date date = new Date(System.currentTimeMillis());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.add rolls the month and year back as needed, so the first day of a month
            // yields the last day of the previous month.
            cal.add(Calendar.DATE, -1);// 日期减1

            Date yesterday = cal.getTime();
            closeTime = new SimpleDateFormat("yyyyMMdd").format(yesterday);
            restUrl = "http://m.lottery.gov.cn/mlive/Default.jspx?live="
                    + closeTime;
        }
        // When nothing is stored, parsing fails and the catch block falls back to the date-based
        // address.
        String openLiveUrl = PrefsHelper.getInstance().getString(OPEN_LIVE_URLS);
        JSONArray jArray;
        try {
            jArray = new JSONArray(openLiveUrl);
            if (jArray.length() > 0) {
                // The cast assumes the first element is a string; any other element type throws
                // ClassCastException, which the JSONException catch does not handle.
                liveUrl = (String) jArray.get(0);
            } else {
                liveUrl = restUrl;
            }
        } catch (JSONException e) {
            liveUrl = restUrl;
            e.printStackTrace();
        }

        return liveUrl;
    }

    public static void requestOpenLiveUrl() {
        final PrefsHelper pre = PrefsHelper.getInstance();
        // Asks the server for live-stream URLs with type "qxckj" and saves the returned array as a
        // JSON string, which getOpenLiveUrl reads later.
        RequestDispatcher.getInstance().requestWithParams(0,
                new ResponseListener() {
                    @Override
                    public boolean onError(int errorCode, Object extra, Object tag) {
                        Logger.logError("blue ", "this is the Error request ");
                        return false;
                    }

                    @Override
                    public void onSuccess(int requestCode, Object result, Object tag)
                            throws Exception {
                        try {
                            JSONObject reseponseJson = (JSONObject) result;
                            JSONObject dataJson = reseponseJson.optJSONObject("data");
                            // A missing "data" or "urls" leads to a null dereference inside the
                            // try; the error is only logged and the previously stored list is
                            // kept.
                            JSONArray urlsJson = dataJson.optJSONArray("urls");
                            pre.putString(OPEN_LIVE_URLS, urlsJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logError("blue ", "e" + e.getMessage());
                        }
                    }
                },
                CommonUtils.buildParams(new String[]{"type",

                "qxckj"}));

    }

}
