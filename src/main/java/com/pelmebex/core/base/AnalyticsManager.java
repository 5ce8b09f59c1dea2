/*
 * Sends analytics events through the MobclickAgent SDK and attaches a shared map of common
 * properties to each event. init configures the SDK and stores the Application, which trackEvent
 * needs, so init must run first. updateCommonProperties fills the shared map with activity age,
 * channel, version and a login flag. trackEvent merges that map with the pairs passed to each
 * call, using a per-thread scratch map so that concurrent callers never share one event map.
 * Access to the shared map is guarded by the instance lock.
 */
package com.pelmebex.core.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelmebex.core.datahandler.config.CrashHandler;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.SysInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class AnalyticsManager implements AnalyticsApi {

    private static AnalyticsManager instance = new AnalyticsManager();
    private Application application;
    /**
     * Common properties added to every event; this map is read and written only while holding this
     * instance's lock.
     */
    private HashMap<String, Object> properties = new HashMap<String, Object>();
    /**
     * Per-thread scratch map that is reused across calls on the same thread and cleared after each
     * event, so pairs from one call do not carry into the next.
     */
    private ThreadLocal<HashMap<String, Object>> threadProperties = new ThreadLocal<HashMap<String, Object>>();
    /**
     * Time of the last full property refresh; the value -1 makes the first updateCommonProperties
     * call refresh.
     */
    private long lastUpdateTime = -1;

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void init(Application application) {

        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, null);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

        // The cached developer-mode flag turns off the SDK's own uncaught-exception capture and
        // initialises CrashHandler instead.
        if (CacheUtil.getCacheBoolean(application, "develop_mode_cache")){
            // 不让友盟捕获异常
            MobclickAgent.setCatchUncaughtExceptions(false);
            CrashHandler.getInstance().init(application);
        }
        this.application = application;

    }

    /**
     * kv 为键、值交替排列的事件属性，长度必须为偶数
     */
    public void trackEvent(String event, Object ... kv) {

        int count = kv.length;

        // With no pairs, the shared map is sent directly, so the send happens under the lock to
        // stop updateCommonProperties changing it mid-call.
        if (kv.length == 0) {
            synchronized (this) {
                MobclickAgent.onEventObject(application, event, properties);
                Log.d("umeng", "Logging event " + event + ", properties: " + properties);
            }
        } else if (count % 2 != 0) {
            // An odd count means a key without a value; for example ("a", 1, "b") has length 3 and
            // throws.
            throw new RuntimeException("Invalid property definition, kv array length is " + count);
        } else {
            HashMap<String, Object> tp = this.getThreadProperties();
            synchronized (this) {
                // Common properties are copied first, so a per-call pair with the same key
                // overrides the common value.
                tp.putAll(properties);
            }

            for (int i = 0; i < count; i += 2) {
                // Each even index must be a String key; any other type fails this cast with
                // ClassCastException.
                String key = (String)kv[i];
                Object value = kv[i+1];

                tp.put(key, value);
            }

            MobclickAgent.onEventObject(application, event, tp);
            Log.d("umeng", "Logging event " + event + ", properties: " + tp);

            tp.clear();
        }
    }

    /**
     * Creates the calling thread's map on first use and returns that same instance afterwards.
     */
    private HashMap<String, Object> getThreadProperties() {

        HashMap<String, Object> p = threadProperties.get();

        if (p == null) {
            p = new HashMap<>();
            threadProperties.set(p);
        }

        return p;
    }

    public void onProfileSignChanged(String userId, boolean signin) {
        Log.d("umeng", "User sign in status changed id:" + userId + ", isSignIn:" + signin);

        if (signin) {
            // Signs in with a fixed provider string and the given user id; signing out takes no
            // id.
            MobclickAgent.onProfileSignIn("example",userId);
        } else {
            MobclickAgent.onProfileSignOff();
        }

    }

    /**
     * Activity age, channel and version are refreshed at most once per hour, while the login flag
     * is rewritten on every call. Math.abs also forces a refresh if the clock moved back by more
     * than an hour.
     */
    public synchronized void updateCommonProperties(Context context, User user) {

        HashMap<String, Object> p = this.properties;
        long now = System.currentTimeMillis();

        if (Math.abs(now - lastUpdateTime) > 60 * 60 * 1000) {

            int activeDays = this.getActiveDays(context);
            p.put("activeDay", activeDays);
            // Whole weeks and 30-day months come from integer division; for example, 45 active
            // days gives activeWeek 6 and activeMonth 1.
            p.put("activeWeek", activeDays / 7);
            p.put("activeMonth", activeDays / 30);
            p.put("channel", SysInfo.channel);

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo i = pm.getPackageInfo(context.getPackageName(), 0);

                p.put("versionName", i.versionName);
                p.put("versionCode", i.versionCode);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            lastUpdateTime = now;
        }

        if (user == null) {
            p.put("login", "0");
        } else {
            p.put("login", "1");
        }
    }

    /**
     * Counts whole days since the first recorded use. The first call stores the current time in
     * the default SharedPreferences under a fixed key and returns 0.
     */
    private int getActiveDays(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "__umeng_first_use_time_87xd392__";
        long firstUseTime = sp.getLong(key, -1);

        if (firstUseTime == -1) {
            sp.edit().putLong(key, System.currentTimeMillis()).apply();
            firstUseTime = System.currentTimeMillis();
        }

        long delta = System.currentTimeMillis() - firstUseTime;

        // A first-use time in the future, for example after a clock change, is clamped to zero
        // days instead of going negative.
        if (delta < 0) {
            delta = 0;
        }

        // A day is 86,400,000 ms; for example, a delta of 200,000,000 ms gives 2 days.
        return (int)( delta / (24 * 60 * 60 * 1000) );
    }
}
