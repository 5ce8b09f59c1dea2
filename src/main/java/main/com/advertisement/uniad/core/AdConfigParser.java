/*
 * Turns an ad configuration JSON object into an AdConfig. parse() first reads the global settings
 * and builds name-keyed maps of the enabled type and platform definitions. It then merges each
 * ad-position entry with its type and platform definitions into an AdPosition, using a subclass
 * for wangcai and apisdk. Next it builds app positions that point to those ad positions by name,
 * and last it reads the dynamic library block. Disabled, VIP-skipped or unsupported entries are
 * dropped with a debug log, and a failing entry goes into an error list that printError() logs, so
 * one bad entry does not stop the parse. The static expireTime and canRemove fields control VIP
 * skipping for every instance.
 */
package main.com.advertisement.uniad.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import main.com.advertisement.uniad.apisdk.ApiAdPosition;
import main.com.advertisement.uniad.core.config.AdConfig;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.AdvertisementConstants;
import main.com.advertisement.uniad.core.config.AppPosition;
import main.com.advertisement.uniad.core.config.ControlledAppPosition;
import main.com.advertisement.uniad.core.config.DynamicLibraryConfig;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.RotatingItemAppPosition;
import main.com.advertisement.uniad.core.config.SingleItemAppPosition;
import main.com.advertisement.uniad.core.config.Size;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;
import main.com.advertisement.uniad.wangcai.ClickHandlerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigParser {

    /**
     * Root object passed to the constructor; parse() reads from it, and the merge step writes type
     * and platform keys into the ad-position objects held inside it.
     */
    private JSONObject mRootJson;
    /**
     * Messages for entries dropped because of errors; the list only grows, so it holds every
     * message recorded since the parser was constructed.
     */
    private ArrayList<String> mErrorList;
    private static final String Tag = "adconfigparser";
    /**
     * Epoch time in seconds up to which VIP entries are skipped; canSkipAd compares it with the
     * current time in milliseconds divided by 1000.
     */
    public static long expireTime;
    /**
     * Must be true for expireTime to have any effect; both fields are static and so are shared by
     * all parsers.
     */
    public static boolean canRemove;

    public AdConfigParser(JSONObject json) {
        mRootJson = json;
        mErrorList = new ArrayList<String>();
    }

    /**
     * Requires platform, type and name, because getString throws when a key is missing; app-id,
     * position-id and description default to null. The platform string picks the subclass, and
     * both size arrays are then read the same way for every platform, leaving the field null when
     * the array is absent.
     */
    private AdPosition parseAdPosition(JSONObject json) throws JSONException {
        String platform = json.getString("platform");
        String type = json.getString("type");
        String name = json.getString("name");
        String appId = json.optString("app-id", null);
        String positionId = json.optString("position-id", null);
        String description = json.optString("description", null);
        AdPosition adPosition;
        if ("wangcai".equals(platform)) {
            adPosition = parseWangcaiAdPosition(json, name, platform, type, appId,
                    positionId, description);
        } else if ("apisdk".equals(platform)) {
            adPosition = parseApiSdkAdPosition(json, name, platform, type, appId,
                    positionId, description);
        } else {
            adPosition = new AdPosition(name, platform, type, appId, positionId, description);
        }

        adPosition.loadingSize = parseSize(json.optJSONArray("loading-size"));

        adPosition.aspectRatio = parseSize(json.optJSONArray("aspect-ratio"));

        return adPosition;
    }

    /**
     * Adds the pid, mid and api strings, each defaulting to an empty string rather than null.
     */
    private ApiAdPosition parseApiSdkAdPosition(JSONObject json, String name, String platform,
                                                String type, String appId, String positionId, String description) throws JSONException { ApiAdPosition apiAdPosition = new ApiAdPosition(name, platform, type, appId, positionId, description);
        apiAdPosition.pid = json.optString("pid", "");
        apiAdPosition.mid = json.optString("mid", "");
        apiAdPosition.api = json.optString("api", "");
        return apiAdPosition;
    }

    /**
     * Instance overload for the top-level ad-position array; the static overload with the same
     * name resolves the items of app positions. Each enabled, non-skipped and supported entry is
     * merged with its type and platform definitions and keyed by its own name, so a later entry
     * with a duplicate name replaces the earlier one.
     */
    private HashMap<String, AdPosition> parseAppPositionItemList(JSONArray itemArray,
            HashMap<String, JSONObject> typeMap, HashMap<String, JSONObject> platformMap) {
        HashMap<String, AdPosition> itemList = new HashMap<String, AdPosition>();
        // Keys that belong to the entry itself and must not be overwritten by the type or platform
        // definitions.
        HashSet<String> excludedKeySet = new HashSet<String>(4);
        excludedKeySet.add("name");
        excludedKeySet.add("description");
        excludedKeySet.add("enabled");
        excludedKeySet.add("isvip");
        int length = itemArray.length();
        for (int i = 0; i < length; i++) {
            // Declared outside the try so the catch can put the raw entry into the error message;
            // it stays null if the element is not an object.
            JSONObject json = null;
            try {
                json = itemArray.getJSONObject(i);

                // 是否开启这个广告位置
                if (!json.optBoolean("enabled", true)) {
                    Log.d(Tag, "Ad position disabled, pass: " + json.optString("name"));
                    continue;
                }
                // 是否已屏蔽广告
                boolean isvip = json.optBoolean("isvip", false);
                if (canSkipAd(isvip)) {
                    Log.d(Tag, "Ad position vip skipped, pass: " + json.optString("name"));
                    continue;
                }

                // It must have platform and type
                String type = json.getString("type");
                // A missing type or platform throws here, and the catch below records it.
                String platform = json.getString("platform");

                // 判断当前版本是否支持该平台
                if (!AdvertisementConstants.containsAdPlatform(platform)) {
                    Log.d(Tag, "current app version do not support the ad platform, pass: " +
                            json.optString("name"));
                    continue;
                }

                // 判断当前版本是否支持使用融合SDK (Android系统 >= 5.0(API 21))
                if ("fusionsdk".equals(platform) &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Log.d(Tag, "current app version do not support the " +
                            "android api level (api < 21), pass: " +
                            json.optString("name"));
                    continue;
                }
                //判断当前版本是否支持开启apisdk Android系统 >= 5.0(API 21)
                if ("apisdk".equals(platform) &&
                        (!AdvertisementConstants.containsApiAD(json.optString("api")) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                    Log.d(Tag, "current app version do not support the " +
                            "api ad platform, pass: " +
                            json.optString("name"));
                    continue;
                }

                // The maps hold only enabled, non-skipped definitions, so an entry that names a
                // disabled type or platform is reported here as a configuration error.
                JSONObject typeJson = typeMap.get(type);
                JSONObject platformJson = platformMap.get(platform);
                if (typeJson == null) {
                    mErrorList.add("Configuration error, no such ad type:" + type);
                } else if (platformJson == null) {
                    mErrorList.add("Configuration error, no such ad platform: " + platform);
                } else {
                    // Platform values are copied after type values, so for a key present in both
                    // the platform wins, and both overwrite the entry's own value for that key.
                    copyJsonProperty(typeJson, json, excludedKeySet);
                    copyJsonProperty(platformJson, json, excludedKeySet);
                    AdPosition adPosition = parseAdPosition(json);
                    itemList.put(adPosition.name, adPosition);
                }
            } catch (Exception e) {
                // Any exception, such as a missing required key or a size array that is too short,
                // drops only this entry.
                mErrorList.add("Failed parsing ad position: " + json + ", error is:" + e.toString());
                e.printStackTrace();
            }
        }
        return itemList;
    }

    /**
     * 是否跳过广告
     *
     * @param vipAd 广告是否是vip广告(只对vip广告生效)
     * @return true if the ad position should be skipped
     */
    private static boolean canSkipAd(boolean vipAd) {
        // Only VIP entries can be skipped, and only while canRemove is set and the expiry has not
        // passed. For example, with expireTime 2000 and a current time of 1500 seconds it returns
        // true; at 2001 seconds it returns false.
        if (vipAd && canRemove) {
            return expireTime >= (System.currentTimeMillis() / 1000);
        }
        return false;
    }

    /**
     * Builds app positions in two passes. The first pass creates a position for every display type
     * except refer-app-position and only records each alias's target name. The second pass stores
     * each alias under its own name, pointing to the target object already in the map, so both
     * names share one AppPosition instance.
     */
    private HashMap<String, AppPosition> parseAppPositionList(JSONArray jsonArray,
                                                              HashMap<String, AdPosition> adPositionMap) {
        HashMap<String, AppPosition> appPositionMap = new HashMap<String, AppPosition>();
        // Map中存放refer-app-position需要读取的数据: Key: 当前app
        // position的名字，Value: refer目标app position的名字
        HashMap<String, String> referAppPositionMap = new HashMap<String, String>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // Reset for each entry, so an unsupported or unresolved entry leaves appPosition null
            // and is not stored.
            String positionName = null;
            AppPosition appPosition = null;
            JSONObject json = null;
            try {
                json = jsonArray.getJSONObject(i);
                // 是否开启这个广告位置
                if (!json.optBoolean("enabled", true)) {
                    Log.d(Tag, "App position disabled, pass: " + json.optString("name"));
                    continue;
                }
                // 是否已屏蔽广告
                boolean isvip = json.optBoolean("isvip", false);
                if (canSkipAd(isvip)) {
                    Log.d(Tag, "App position vip skipped, pass: " + json.optString("name"));
                    continue;
                }

                String type = json.getString("display-type");
                positionName = json.getString("name");
                // Wraps one ad position found by name; an unknown name records an error and leaves
                // appPosition null.
                if ("refer-ad-position".equals(type)) {
                    String referToName = json.getString("refer-to");
                    AdPosition adPosition = adPositionMap.get(referToName);
                    if (adPosition != null) {
                        appPosition = new SingleItemAppPosition(adPosition);
                    } else {
                        mErrorList.add("No Ad Position with name: " + referToName);
                    }
                } else if ("refer-app-position".equals(type)) {
                    // Saved for the second pass; continue also skips the aspect-ratio read and the
                    // map insertion below.
                    referAppPositionMap.put(positionName, json.getString("refer-to"));
                    continue;
                } else if ("ratio".equals(type)
                        || "position".equals(type)
                        || "key".equals(type)
                        || "list".equals(type)) {
                    // Passing mErrorList as the third argument selects the static overload, which
                    // returns AdPositionItems looked up in adPositionMap; feed-distance defaults
                    // to 9.
                    MultiItemAppPosition list = new MultiItemAppPosition(type,
                            parseAppPositionItemList(json.getJSONArray("items"),
                                    adPositionMap, mErrorList));
                    list.feedDistance = json.optInt("feed-distance", 9);
                    appPosition = list;
                } else if ("rotating".equals(type)) {
                    // Interval defaults to 5000 and banner style to programing_banner when the
                    // keys are absent.
                    appPosition = new RotatingItemAppPosition(
                            parseAppPositionItemList(json.getJSONArray("items"), adPositionMap,
                                    mErrorList),
                            json.optInt("interval", 5000),
                            json.optString("banner-style",
                                    "programing_banner"));
                } else if ("controlled".equals(type)) {
                    // The items are resolved first, then the controlled settings are filled in; a
                    // missing tag or occasion throws and is recorded by the catch.
                    appPosition = parseControlledAdDisplay(new ControlledAppPosition(
                            parseAppPositionItemList(json.getJSONArray("items"), adPositionMap,
                                    mErrorList)), json);
                } else {
                    mErrorList.add("Unsupported display type in app-position " + type);
                }
                // 单个广告位引用不读取aspect-ratio
                if (appPosition != null && !"refer-ad-position".equals(type)) {
                    // Not read for refer-ad-position entries; a missing array sets the field to
                    // null.
                    appPosition.aspectRatio = parseSize(json.optJSONArray("aspect-ratio"));
                }

                if (appPosition != null) {
                    appPositionMap.put(positionName, appPosition);
                } else {
                    Log.e(Tag, "Failed parsing display config: " + positionName);
                }
            } catch (Exception e) {
                mErrorList.add("Failed parsing app position: " + json + ", error is:" + e.toString());
                e.printStackTrace();
            }
        }

        // 设置refer-to类型的原始app position数据的引用值
        Set<String> referAppPositionMapKeySet = referAppPositionMap.keySet();
        for (String key : referAppPositionMapKeySet) {
            String appPositionName = referAppPositionMap.get(key);
            // 获取上面得到的所有原始app position
            AppPosition appPosition = appPositionMap.get(appPositionName);
            // Alias and target are the same object, so changes made through one name are visible
            // through the other.
            if (appPosition != null) {
                appPositionMap.put(key, appPosition);
            } else {
                String errorMsg = "No App Position with referred name: " + appPositionName;
                mErrorList.add(errorMsg);
                Log.e(Tag, "Failed parsing display config: " + key + ". " + errorMsg);
            }
        }

        return appPositionMap;
    }

    /**
     * minInterval and dismissible fall back to the values the ControlledAppPosition already holds,
     * and max-count defaults to -1. end-time is parsed with AdvertisementConstants.TIME_FORMAT
     * into epoch milliseconds, and a ParseException reaches the caller's catch. time-window, when
     * present, must contain both length and count.
     */
    private ControlledAppPosition parseControlledAdDisplay(ControlledAppPosition result,
                                                           JSONObject json)
            throws JSONException, ParseException {
        result.tag = json.getString("tag");
        result.occasion = json.getString("occasion");

        result.minInterval = json.optLong("min-interval", result.minInterval);
        result.dismissible = json.optBoolean("dismissible", result.dismissible);
        String endTime = json.optString("end-time", null);
        if (!TextUtils.isEmpty(endTime)) {
            result.endTime = AdvertisementConstants.TIME_FORMAT.parse(endTime).getTime();
        }
        result.maxDisplayCount = json.optInt("max-count", -1);
        JSONObject timeWindowJson = json.optJSONObject("time-window");
        if (timeWindowJson != null) {
            result.timeWindowLength = timeWindowJson.getLong("length");
            result.timeWindowDisplayCount = timeWindowJson.getInt("count");
        }
        return result;
    }

    /**
     * Only enabled has a default (true); library-path, platform-version, library-version and
     * dex-md5 are required and throw when missing, which makes parse() throw.
     */
    private DynamicLibraryConfig parseDynamicLibraryConfig(JSONObject json) throws JSONException {
        DynamicLibraryConfig config = new DynamicLibraryConfig();
        config.enabled = json.optBoolean("enabled", true);
        config.libraryPath = json.getString("library-path");
        config.platformVersion = json.getInt("platform-version");
        config.libraryVersion = json.getInt("library-version");
        config.dexMd5 = json.getString("dex-md5");
        return config;
    }

    /**
     * Reads only the first two integers: [16, 9] gives new Size(16, 9), any further elements are
     * ignored, and an array with fewer than two elements throws JSONException.
     */
    private static Size parseSize(JSONArray jsonArray) throws JSONException {
        return jsonArray != null ? new Size(jsonArray.getInt(0), jsonArray.getInt(1)) : null;
    }

    /**
     * Indexes type or platform definitions by their required name, dropping disabled and
     * VIP-skipped ones; with a duplicate name the last definition wins. Exceptions are not caught
     * here, so one malformed definition makes parse() throw.
     */
    private static HashMap<String, JSONObject> parseTypeOrPlatformArrayToMap(JSONArray jsonArray)
            throws JSONException {
        HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // 是否开启这种广告类型
            if (!json.optBoolean("enabled", true)) {
                Log.d(Tag, "Type or platform disabled, pass: " + json.optString("name"));
                continue;
            }
            // 是否已屏蔽广告
            boolean isvip = json.optBoolean("isvip", false);
            if (canSkipAd(isvip)) {
                Log.d(Tag, "Type or platform isvip disabled, pass: " + json.optString("name"));
                continue;
            }
            map.put(json.getString("name"), json);
        }
        return map;
    }

    /**
     * Every display field defaults to null. The click-handler block, when present, requires
     * min-dynamic-platform-version and class-name, and its optional properties object is copied
     * key by key with the raw JSON values.
     */
    private WangcaiAdPosition parseWangcaiAdPosition(JSONObject json, String name, String platform,
                                                     String type, String appId, String positionId, String description) throws JSONException {
        WangcaiAdPosition position = new WangcaiAdPosition(name, platform, type, appId, positionId,
                description);
        position.targetUrl = json.optString("target-url", null);
        position.openWith = json.optString("open-with", null);
        position.imageUrl = json.optString("image-url", null);
        position.textColor = json.optString("text-color", null);
        position.backgroundColor = json.optString("background-color", null);
        position.description = json.optString("description", null);
        position.text = json.optString("text",null);
        if(json.optJSONObject("click-handler")!=null){
            ClickHandlerConfig clickHandlerConfig = new ClickHandlerConfig();
            JSONObject handlerJson = json.getJSONObject("click-handler");
            clickHandlerConfig.minDynamicPlatformVersion = handlerJson.getInt("min-dynamic-platform-version");
            clickHandlerConfig.className = handlerJson.getString("class-name");
            JSONObject propertiesJson = handlerJson.optJSONObject("properties");
            if(propertiesJson != null){
                clickHandlerConfig.properties = new HashMap<String,Object>();
                Iterator<String> keys = propertiesJson.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    clickHandlerConfig.properties.put(key,propertiesJson.get(key));
                }
            }
            position.clickHandlerConfig = clickHandlerConfig;
        }
        return position;
    }

    /**
     * format-version, log-url, update-interval, type, platform, ad-position, app-position and
     * dynamic-library are required top-level keys, and a missing one throws.
     */
    public AdConfig parse() throws JSONException {
        JSONObject json = mRootJson;
        int formatVersion = json.getInt("format-version");
        // Newer formats give a null result rather than an exception, so callers must handle null.
        if (formatVersion > 3) {
            Log.e(Tag, "Ad Config file format version greater than local version, can not support. "
                    + "Supported version is 3"
                    + ", target file format version is: " + formatVersion);
            return null;
        }
        AdConfig result = new AdConfig();
        result.version = formatVersion;

        // These are substring checks on a single string: "click,show" turns on click and show
        // logging and leaves no-ad logging off, and an absent key turns all three off.
        String log = json.optString("log", "");
        result.logClick = log.contains("click");
        result.logNoAd = log.contains("noad");
        result.logShow = log.contains("show");

        result.logUrl = json.getString("log-url");
        result.updateInterval = json.getLong("update-interval");

        // Ad positions are built before app positions because app positions resolve their
        // references against this map.
        result.adPositionMap = parseAppPositionItemList(
                json.getJSONArray("ad-position"),
                parseTypeOrPlatformArrayToMap(json.getJSONArray("type")),
                parseTypeOrPlatformArrayToMap(json.getJSONArray("platform")));
        result.appPositionMap = parseAppPositionList(json.getJSONArray("app-position"),
                result.adPositionMap);
        result.dynamicLibraryConfig = parseDynamicLibraryConfig(json.getJSONObject("dynamic-library"));
        return result;
    }

    /**
     * Logs every collected message between a header and a footer line, and logs nothing when no
     * errors were recorded.
     */
    public void printError() {
        if (mErrorList.size() != 0) {
            Log.e(Tag, "#### Advertisement config parse error ####");
            for (String error : mErrorList) {
                Log.e(Tag, error);
            }
            Log.e(Tag, "#### End Advertisement config parse error ####");
        }
    }

    /**
     * Copies every key of from into to except the excluded ones, replacing values already in to.
     */
    private static void copyJsonProperty(JSONObject from, JSONObject to,
                                         HashSet<String> excludedKeySet) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (excludedKeySet.contains(key)) {
                continue;
            }
            to.put(key, from.get(key));
        }
    }

    /**
     * Static overload for the items of a multi-item app position. display-key defaults to null,
     * and display-ratio and display-position default to -1. An item that names an ad position
     * missing from the map, including one dropped earlier as disabled or skipped, is reported and
     * left out, so the list can be shorter than the array. Exceptions reach the caller's catch and
     * drop the whole app position.
     */
    private static ArrayList<AdPositionItem> parseAppPositionItemList(JSONArray jsonArray,
                                                                      HashMap<String, AdPosition> adPositionMap, ArrayList<String> errorList) throws JSONException {
        ArrayList<AdPositionItem> items = new ArrayList<AdPositionItem>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // 是否开启这个广告展示子项
            if (!json.optBoolean("enabled", true)) {
                Log.d(Tag, "Item disabled, pass: " + json.optString("ad-position"));
                continue;
            }
            // 是否已屏蔽广告
            boolean isvip = json.optBoolean("isvip", false);
            if (canSkipAd(isvip)) {
                Log.d(Tag, "Item vip skipped, pass: " + json.optString("ad-position"));
                continue;
            }

            String displayKey = json.optString("display-key", null);
            int displayRatio = json.optInt("display-ratio", -1);
            int displayPosition = json.optInt("display-position", -1);

            String adPositionName = json.getString("ad-position");
            AdPosition adPosition = adPositionMap.get(adPositionName);
            if (adPosition != null) {
                items.add(new AdPositionItem(adPosition, displayKey, displayRatio, displayPosition));
            } else {
                errorList
                        .add("Invalid ad position: " + adPositionName + ", have you configured this ad position?");
            }
        }
        return items;
    }

}
