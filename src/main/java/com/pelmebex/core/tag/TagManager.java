/*
 * Works out push-notification tags, stores them in preferences and hands them to the Getui push
 * SDK. initTags stores randomly chosen group tags and a tag for how long ago the recorded time
 * was, replacing the previous recency tag. addTag and removeTag map a type code to a preference
 * key (0 group, 1 master, 2 last-use, 3 province). pushTags later reads those keys back, sorts the
 * names and sends them in one setTag call, and only when the app's push type is GETUI, so initTags
 * needs to run first for the stored keys to hold values.
 */
package com.pelmebex.core.tag;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.Tag;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.push.PushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TagManager {
    private static TagManager instance;

    private TagManager() {
    }

    // 省份与标签的对照表，构建后未被使用
    static {
        new HashMap<String, String>() {
            {
                put("北京", "g_p_beijing");
                put("天津", "g_p_tianjin");
                put("上海", "g_p_shanghai");
                put("重庆", "g_p_chongqing");
                put("山东", "g_p_shandong");
                put("江苏", "g_p_jiangsu");
                put("安徽", "g_p_anhui");
                put("浙江", "g_p_zhejiang");
                put("福建", "g_p_fujian");
                put("广东", "g_p_guangdong");
                put("广西", "g_p_guangxi");
                put("海南", "g_p_hainan");
                put("湖北", "g_p_hubei");
                put("湖南", "g_p_hunan");
                put("河南", "g_p_henan");
                put("江西", "g_p_jiangxi");
                put("河北", "g_p_hebei");
                put("山西", "g_p_shanxi");
                put("内蒙古", "g_p_neimenggu");
                put("宁夏", "g_p_ningxia");
                put("新疆", "g_p_xinjiang");
                put("青海", "g_p_qinghai");
                put("陕西", "g_p_shanxi2");
                put("甘肃", "g_p_gansu");
                put("四川", "g_p_sichuan");
                put("云南", "g_p_yunnan");
                put("贵州", "g_p_guizhou");
                put("西藏", "g_p_xizang");
                put("辽宁", "g_p_liaoning");
                put("吉林", "g_p_jilin");
                put("黑龙江", "g_p_heilongjiang");
                put("台湾", "g_p_taiwan");
                put("香港", "g_p_xianggang");
                put("澳门", "g_p_aomen");
            }
        };
    }

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static TagManager getInstance() {
        if (null == instance) {
            instance = new TagManager();
        }

        return instance;
    }

    private PrefsHelper prefs = PrefsHelper.getInstance();

    /**
     * 组标签：已保存时直接使用，否则随机生成 g2、g5、g10 三组
     */
    private String getGroupTags() {
        // Once group tags are stored they are reused, so a device keeps its groups across
        // launches; on first run something like "g2_1;g5_3;g10_7;" is generated.
        String saved = prefs.getStringOrDefault("key_group_tag_name", null);
        if (null == saved) {
            return generateGroupTag(2) + ";" + generateGroupTag(5) + ";" + generateGroupTag(10) + ";";
        } else {
            return saved;
        }
    }

    private String getRecentUsageTag() {
        // Elapsed milliseconds since the time stored under that preference key.
        long duration = System.currentTimeMillis() - PrefsHelper.getInstance().getLong("__vct_x3412x__");

        String useTag = "g_last_3";
        // The || binds looser than &&, so a negative duration, like one from 1 to 3 days, gives
        // g_last_3; under one day matches no branch and keeps the default, and 5 days gives
        // g_last_7.
        if (duration < 0 || duration >= 1 * DateUtils.DAY_MILLIS && duration < 3 * DateUtils.DAY_MILLIS) {
            useTag = "g_last_3";
        } else if (duration >= 3 * DateUtils.DAY_MILLIS && duration < 7 * DateUtils.DAY_MILLIS) {
            useTag = "g_last_7";
        } else if (duration >= 7 * DateUtils.DAY_MILLIS && duration < 15 * DateUtils.DAY_MILLIS) {
            useTag = "g_last_15";
        } else if (duration >= 15 * DateUtils.DAY_MILLIS && duration < 30 * DateUtils.DAY_MILLIS) {
            useTag = "g_last_30";
        } else if (duration >= 30 * DateUtils.DAY_MILLIS) {
            useTag = "g_last_long";
        }
        return useTag;
    }

    public void initTags(Context context) {

        String groupTag = getGroupTags();

        // Storing under type 0 persists newly generated groups, so getGroupTags returns them next
        // time.
        addTag(context, groupTag, 0);
        /**
         * 离散标签，去除和上一次的标签差异即可
         */
        String oldUseTag = prefs.getString("key_last_use_tag_name");
        // Removing only deletes the preference key (the name is just logged); addTag then stores
        // the current recency tag.
        removeTag(context, oldUseTag, 2);

        String useTag = getRecentUsageTag();
        addTag(context, useTag, 2);
    }

    private String generateGroupTag(int seperates) {
        // Picks a bucket by remainder, e.g. seperates 5 with nextInt 1234567 gives "g5_2".
        return "g" + seperates + "_" + Math.abs(new Random().nextInt()) % seperates;
    }

    public void removeTag(Context context, String name, int type) {
        // Unknown type codes change no preference but are still logged.
        if (type == 0) {
            prefs.remove("key_group_tag_name");
        } else if (1 == type) {
            prefs.remove("key_master_tag_name");
        } else if (2 == type) {
            prefs.remove("key_last_use_tag_name");
        } else if (3 == type) {
            prefs.remove("key_province_tag_name");
        }

        Logger.logDebug("push", "remove a tag , name is " + name);
    }

    public void addTag(Context context, String name, int type) {
        if (type == 0) {
            prefs.putString("key_group_tag_name", name);

            CommonUtils.splitToSet(name, ";");
        } else if (1 == type) {
            // The master type stores only a flag; pushTags always sends it as the fixed name
            // "g_master".
            prefs.putBoolean("key_master_tag_name", true);
        } else if (2 == type) {
            prefs.putString("key_last_use_tag_name", name);
        } else if (3 == type) {
            prefs.putString("key_province_tag_name", name);
        }

        Logger.logDebug("push", "Setting a tag , name is " + name);
    }

    public void pushTags(Context context) {
        PushManager.PushType pushType = PushManager.getInstance().getPushType();
        if (pushType == PushManager.PushType.GETUI) {
            List<String> tagList = new ArrayList<>();

            PrefsHelper prefs = PrefsHelper.getInstance();
            String ts = prefs.getString("key_group_tag_name");
            // Keys that are missing or empty are skipped, so only tags set earlier are sent.
            if (!TextUtils.isEmpty(ts)) {
                tagList.addAll(CommonUtils.splitToSet(ts, ";"));
            }

            if (prefs.getBoolean("key_master_tag_name")) {
                tagList.add("g_master");
            }

            String location = prefs.getString("key_province_tag_name");
            if (!TextUtils.isEmpty(location)) {
                tagList.add(location);
            }

            String useTag = prefs.getString("key_last_use_tag_name");
            if (!TextUtils.isEmpty(useTag)) {
                tagList.add(useTag);
            }

            // Sorting gives the SDK the same order for the same set of tags.
            Collections.sort(tagList);
            Tag[] array = new Tag[tagList.size()];
            for (int i = 0; i < array.length; i++) {
                Tag tag = new Tag();
                tag.setName(tagList.get(i));

                array[i] = tag;
            }

            com.igexin.sdk.PushManager pm = com.igexin.sdk.PushManager.getInstance();

            // Sends all tags in one call with the current time as the last argument and logs the
            // SDK's result next to the tag list.
            Logger.logDebug("push", "Setting tag result :" + pm.setTag(context, array, System.currentTimeMillis() + "") + "." + "Tags are: " + tagList);
        }
    }
}
