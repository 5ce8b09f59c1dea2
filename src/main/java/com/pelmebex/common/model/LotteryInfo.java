/*
 * Turns the "data" array of a JSON response into LotteryInfo objects in array order, copying icon,
 * key, predict flag and review count, and turning each entry's "medals" array into Medal objects
 * that hold an icon. A missing or empty "data" array yields an empty list, never null.
 */
package com.pelmebex.common.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryInfo {
    public String icon;
    public String key;
    public int predictFlag;
    public String reviewCount;
    /**
     * Starts empty and is filled only by parseList, so an entry without medals keeps an empty list
     * rather than null.
     */
    public List<Medal> medals = new ArrayList<>();

    public static ArrayList<LotteryInfo> parseList(JSONObject object) {
        ArrayList<LotteryInfo> lotteryList = new ArrayList<>();
        JSONArray data = object.optJSONArray("data");
        if (data != null && data.length() > 0) {
            // Every element of "data", and every entry of a medals array, must be a JSON object,
            // because a null from optJSONObject makes the next optString throw
            // NullPointerException.
            for (int i = 0, length = data.length(); i < length; i++) {
                JSONObject json = data.optJSONObject(i);
                LotteryInfo info = new LotteryInfo();
                info.icon = json.optString("lottery_icon");
                info.key = json.optString("lottery_key");
                json.optString("key_name");
                info.predictFlag = json.optInt("has_predict");
                info.reviewCount = json.optString("review_count");
                JSONArray medals = json.optJSONArray("medals");
                if (medals != null && medals.length() > 0) {
                    for (int m = 0; m < medals.length(); m++) {
                        JSONObject medal = medals.optJSONObject(m);
                        Medal e = new Medal();
                        e.icon = medal.optString("icon");
                        info.medals.add(e);
                    }
                }
                lotteryList.add(info);
            }
        }
        return lotteryList;
    }

    public static class Medal {
        public String icon;
    }

}
