/*
 * Holds the app's online settings in public fields and keeps them current. loadSettings applies
 * the copy cached under "__fnsc_c0013__", falling back to the bundled setting.json asset, and
 * stores the context and preferences later updates rely on. requestUpdate asks MasterRankApi for
 * fresh data at most once per interval with this object as listener; onSuccess applies the reply
 * with the app-update check on, caches it only if it applied, and posts "load_home_data_success"
 * either way. Every source goes through applySettings, which rejects data missing update_conf or
 * online_conf or carrying the wrong format version.
 */
package com.pelmebex.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.NetworkUtil;
import com.pelmebex.common.update.UpdateChecker;
import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.doubleball.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingManager implements ResponseListener {

    private static SettingManager instance = new SettingManager();

    /**
     * Starting at -1 makes the first requestUpdate fetch; the interval defaults to 30 * 60000 ms,
     * that is 30 minutes, until a config supplies updateInterval.
     */
    private long lastUpdateTime = -1;
    private long updateInterval = 30 * 60000;

    private Context context;

    private JSONObject updateConfig = new JSONObject();

    public JSONObject lotteryShopConfig = new JSONObject();
    private JSONObject lotteryHomeConfig = new JSONObject();

    public String rankLandingUrl = null;
    public String newsUrl = null;
    public String shareUrl = null;

    public JSONObject exchangeLotteryConfig = new JSONObject();
    public JSONObject rewardVideoConfig = new JSONObject();
    public JSONObject dynamicConfig = new JSONObject();
    public JSONArray redTips = new JSONArray();
    public String h5Domain = "https://h5.example";
    public String adConfigUrl = AppConfig.getInstance().url("https://ads.example/config/");
    public String logUrl = AppConfig.getInstance().url("https://h5.example/static/ad/adlog/");

    private SharedPreferences prefs;

    public static SettingManager getInstance() {
        return instance;
    }

    private SettingManager() {
    }

    /**
     * For the rank and news pages, reads each URL and gates it by province and a percentage
     * rollout: a bucket from 1 to 100 is drawn once and stored, and the device qualifies when
     * bucket <= percent, so percent 30 admits a stored 25 but not 31, and percent 0 admits none.
     * The URL fields are set whether or not the gate passes.
     */
    private void parseWebPageConfigs() {
        if (lotteryHomeConfig != null) {

            JSONObject rankLandingWebPageConfig = lotteryHomeConfig.optJSONObject("rankLandingWebPageConfig");
            JSONObject newsWebPageConfig = lotteryHomeConfig.optJSONObject("newsWebPageConfig");

            //排行榜
            if (rankLandingWebPageConfig != null) {

                String rankLandingWebPageTabName = rankLandingWebPageConfig.optString("rankLandingWebPageTabName", "");
                rankLandingUrl = rankLandingWebPageConfig.optString("rankLandingWebPageUrl", "");
                String rankLandingWebPageIconUrl = rankLandingWebPageConfig.optString("rankLandingWebPageIconUrl", "");
                boolean showRankLandingWebPage = rankLandingWebPageConfig.optBoolean("showRankLandingWebPage", false);

                int percent = rankLandingWebPageConfig.optInt("percent", 100);

                // A stored value of 0 or less means no bucket yet; nextInt(100) + 1 keeps the new
                // one in 1..100, and storing it gives the same answer on every launch.
                int showRankLandingPercent = PrefsHelper.getInstance().getIntOrDefault("showRankLandingPercent", 0);
                if (showRankLandingPercent <= 0) {
                    showRankLandingPercent = new Random(System.currentTimeMillis()).nextInt(100) + 1;
                    PrefsHelper.getInstance().putInt("showRankLandingPercent", showRankLandingPercent);
                }
                JSONArray provinces = rankLandingWebPageConfig.optJSONArray("provinces");
                if (matchesProvince(provinces) && percent > 0 && showRankLandingPercent <= percent) {
                    TextUtils.isEmpty(rankLandingUrl);
                }
            }

            //新闻
            if (newsWebPageConfig != null) {

                String newsWebPageTabName = newsWebPageConfig.optString("newsWebPageTabName", "");
                newsUrl = newsWebPageConfig.optString("newsWebPageUrl", "");
                String newsWebPageIconUrl = newsWebPageConfig.optString("newsWebPageIconUrl", "");
                boolean showNewsWebPage = newsWebPageConfig.optBoolean("showNewsWebPage", false);

                int percent = newsWebPageConfig.optInt("percent", 100);

                // Kept separately from the rank bucket, so a device can fall inside one rollout
                // and outside the other.
                int showNewsWebPagePercent = PrefsHelper.getInstance().getIntOrDefault("showNewsWebPagePercent", 0);
                if (showNewsWebPagePercent <= 0) {
                    showNewsWebPagePercent = new Random(System.currentTimeMillis()).nextInt(100) + 1;
                    PrefsHelper.getInstance().putInt("showNewsWebPagePercent", showNewsWebPagePercent);
                }
                JSONArray provinces = newsWebPageConfig.optJSONArray("provinces");
                if (matchesProvince(provinces) && percent > 0 && showNewsWebPagePercent <= percent) {
                    TextUtils.isEmpty(newsUrl);
                }
            }
        }
    }

    /**
     * A failed fetch is only logged, then the package name stored as NEW_PACKAGE_NAME is passed to
     * launchNewPackage, the same step a successful reply with online_conf takes.
     */
    @Override
    public boolean onError(int requestCode, Object requestExtra, Object errorResponse) {

        Logger.logDebug("setting", "Update online setting error, " + requestCode + ", " + requestExtra + ", " + errorResponse);
        String newPkgName = PrefsHelper.getInstance().getString("NEW_PACKAGE_NAME");
        AppUpdateHelper.launchNewPackage(newPkgName);
        return false;
    }

    /**
     * Reads the reply from requestExtra, not parsedDataObj, and expects a JSONObject whose "data"
     * field holds both config blocks; a wrong type or any other error is caught below and leaves
     * ok false.
     */
    @Override
    public void onSuccess(int requestCode, Object requestExtra, Object parsedDataObj) throws Exception {
        String data = null;
        boolean ok = false;

        try {
            String newPkgName = null;
            JSONObject dataJsonObj = ((JSONObject) requestExtra).optJSONObject("data");
            if (dataJsonObj != null) {
                JSONObject confJsonObj = dataJsonObj.optJSONObject("online_conf");
                if (confJsonObj != null) {
                    // This runs before applySettings checks the format version, so even data
                    // rejected later is saved here.
                    AppUpdateHelper.saveUpdateConfig(confJsonObj);
                    newPkgName = PrefsHelper.getInstance().getString("NEW_PACKAGE_NAME");
                    AppUpdateHelper.launchNewPackage(newPkgName);
                }
            }

            if (dataJsonObj != null) {
                data = dataJsonObj.toString();
                // applySettings gets a copy parsed from the same string that is cached, so the
                // cache holds exactly what was applied.
                JSONObject jsonObj = new JSONObject(data);
                ok = applySettings(jsonObj, true);
            }
        } catch (Throwable t) {
            Logger.logDebug("setting", "Failed to load or parse setting from remote server.");
            t.printStackTrace();
        }

        // Only applied data is cached, so a bad reply never replaces the last good copy; this
        // relies on prefs, which loadSettings sets.
        if (ok) {
            CacheUtil.putStringPref(prefs, "__fnsc_c0013__", data);
            Logger.logDebug("setting", "Successfully update setting and write setting to local cache file. Now going to check update.");

        }
        // Posted after every reply, applied or not, so it does not prove that settings changed.
        EventBus.getInstance().post("load_home_data_success");
    }

    /**
     * Stores the context used by the update check in applySettings and, last of all, the prefs
     * that onSuccess caches into. A missing or unparsable cache falls through to the bundled
     * asset.
     */
    public void loadSettings(Context context) {

        this.context = context;
        boolean ok = false;

        try {
            String serverDataJson = CacheUtil.getCacheString(context, "__fnsc_c0013__");
            JSONObject serverDataObj = new JSONObject(serverDataJson);
            ok = applySettings(serverDataObj, false);
            Logger.logDebug("setting", "Use last successfully loaded setting.");
        } catch (Throwable t) {
            Logger.logDebug("setting", "Failed parsing setting from cached local file");
            t.printStackTrace();
        }

        // The asset is read only when the cache gave nothing usable; neither local path runs the
        // app-update check.
        if (!ok) {
            try {
                InputStream is = context.getAssets().open("setting.json");
                String data = NetworkUtil.inputStreamToString(is);
                JSONObject jsonObj = new JSONObject(data);
                ok = applySettings(jsonObj, false);
                Logger.logDebug("setting", "Successfully loaded setting from local asset file");
            } catch (Throwable t) {
                Logger.logDebug("setting", "###############\n Failed to parse setting from local asset file, unexpected error will happen! This should not happen, you should check local setting file to make sure everything is ok!");
                t.printStackTrace();
            }
        }

        if (ok) {
            Logger.logDebug("setting", "Successfully loaded setting data");
        }
        prefs = CacheUtil.getCachePrefs(context);
    }

    /**
     * Apply settings, can call in both initial loading or remote config updating
     *
     * @param jsonObj data from app config
     */
    private boolean applySettings(JSONObject jsonObj, boolean doAppUpgradeIfNeeded) {
        boolean ok = true;

        JSONObject confObj = jsonObj.optJSONObject("online_conf");

        updateConfig = jsonObj.optJSONObject("update_conf");

        if (updateConfig == null || confObj == null) {
            ok = false;
            Logger.logDebug("setting", "Either update or online config is null, error parse setting file!");
            return false;
        }

        // Only format 1, read from "formatVersion_1", is accepted; a missing key reads as 0 and is
        // rejected.
        int formatVersion = confObj.optInt("formatVersion_1", 0);
        if (formatVersion != 1) {
            // Here you can check if data format version is compatible
            ok = false;
            Logger.logDebug("setting", "format are different, new format version is " + confObj.optInt("format_version_1", 0) + ", my supported is 1");
            return ok;
        }

        updateInterval = confObj.optLong("updateInterval", 30 * 60000);

        // These fields are replaced outright, so a key absent from the document leaves the field
        // null rather than keeping the old value; h5Domain, by contrast, changes only when
        // dynamicConfig exists.
        lotteryShopConfig = confObj.optJSONObject("lotteryShopConfig");
        lotteryHomeConfig = confObj.optJSONObject("lotteryHomeWebPageConfig");
        exchangeLotteryConfig = confObj.optJSONObject("exchangeLotteryConfig");
        rewardVideoConfig = confObj.optJSONObject("rewardVideoConfig");
        redTips = confObj.optJSONArray("redTips");
        dynamicConfig = confObj.optJSONObject("dynamicConfig");
        if(dynamicConfig!=null){
            h5Domain = dynamicConfig.optString("h5Domain", "https://h5.example");
        }

        JSONObject shiDuSdkConfig = confObj.optJSONObject("shiDuSdkConfig");

        // optString gives an empty string when shareUrl is absent, leaving shareMessage as it was;
        // parseShareConfig runs later, so an appShareConfig message overrides the one built here.
        shareUrl = confObj.optString("shareUrl");
        if(!TextUtils.isEmpty(shareUrl)){
            getInstance().shareMessage = "这个是我一直用的软件，很靠谱，你试试看 \n\n"+shareUrl;
        }

        if (shiDuSdkConfig != null) {
            boolean enableShidu = shiDuSdkConfig.optBoolean("enable", false);
        }

        // Only check for an app update when applying settings fetched from the server
        if (doAppUpgradeIfNeeded) {
            // Runs only for server data, using the context stored by loadSettings.
            UpdateChecker.getInstance(context).check(SettingManager.getInstance().updateConfig, confObj, SysInfo.clientVersionCode);
        }

        // The toolbox's tools (ToolboxFragment); a reply without them keeps the current ones.
        JSONArray menuArray = confObj.optJSONArray("menuItems");
        // Entries become ItemConfig objects in array order, and the whole list is swapped in at
        // once.
        if (menuArray != null) {
            ArrayList<ItemConfig> menuItems = new ArrayList<ItemConfig>();
            for (int i = 0; i < menuArray.length(); i++) {
                JSONObject item = menuArray.optJSONObject(i);
                menuItems.add(new ItemConfig(item.optString("title"), item.optString("description"),
                        item.optString("imageUrl"), item.optString("targetUrl"), item.optString("openWith")));
            }
            AppConfig.getInstance().menuItems = menuItems;
        }

        // Must follow the assignment of lotteryHomeConfig above, which the page gating reads.
        parseWebPageConfigs();
        parseShareConfig(confObj);
        // A missing key keeps the current URL as the default, and the trailing slash is applied
        // either way.
        adConfigUrl = NetworkUtil.appendSlashSuffix(confObj.optString("adConfigUrl", adConfigUrl));
        logUrl = NetworkUtil.appendSlashSuffix(confObj.optString("logUrl", logUrl));
        return ok;
    }

    /**
     * An absent or empty list matches every device; otherwise the stored province must contain
     * some entry as a substring, so "Guangdong Province" matches "Guangdong", an empty entry
     * matches any non-empty province, and an empty stored province matches nothing.
     */
    private boolean matchesProvince(JSONArray provinceArray) {
        if (provinceArray == null || provinceArray.length() == 0) {
            return true;
        }

        String province = PrefsHelper.getInstance().getString("province");
        if (provinceArray.length() > 0 && !TextUtils.isEmpty(province)) {
            for (int i = 0; i < provinceArray.length(); i++) {
                String configProvince = provinceArray.optString(i);
                if (province.contains(configProvince)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches when forced or when more than updateInterval ms separate now from the last attempt;
     * with the 30-minute default, a call 1,000,000 ms after the last is skipped. Math.abs also
     * allows a fetch after the clock moves backwards, and the time is recorded before the request,
     * so a failed fetch still waits out the interval unless forced.
     */
    public void requestUpdate(boolean force) {
        long now = System.currentTimeMillis();
        if (force || Math.abs(now - lastUpdateTime) > updateInterval) {
            lastUpdateTime = now;
            MasterRankApi.getInstance().loadOnlineDataCache(0, this);
        }
    }
    //系统分享配置
    public String shareTitle = "分享软件给好友";
    public String shareMessage ="这个是我一直用的软件，很靠谱，你试试看 \n\nhttps://share.example/share/more.html";;
    /**
     * Without appShareConfig both share strings stay as they are; with it, each missing key keeps
     * its current value.
     */
    private void parseShareConfig(JSONObject confObj) {
        JSONObject shareConfig = confObj.optJSONObject("appShareConfig");
        if(shareConfig==null) return;
        shareTitle = shareConfig.optString("title", shareTitle);
        shareMessage = shareConfig.optString("message", shareMessage);
    }
}
