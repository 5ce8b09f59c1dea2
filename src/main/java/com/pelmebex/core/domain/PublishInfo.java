/*
 * Parses a page of published entries and the current issue from responses whose payload sits under
 * "data". parseList maps each "pub_list" element to an id, create time, review count, view count
 * and a UserInfo. parseIssue returns the "issue" string. A missing "data" gives an empty list or
 * "".
 */
package com.pelmebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishInfo {

    public int id;
    public long createTime;
    public int viewCount;
    public String reviewCount;
    public UserInfo user;

    public static ArrayList<PublishInfo> parseList(JSONObject src) {
        ArrayList<PublishInfo> list = new ArrayList<>();

        JSONObject data = src.optJSONObject("data");
        if (data == null) {
            return list;
        }
        JSONArray arr = data.optJSONArray("pub_list");

        if (arr != null) {
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject json = arr.optJSONObject(i);
                PublishInfo m = new PublishInfo();
                m.id = json.optInt("id");
                m.createTime = json.optLong("create_time");
                // review_count is kept as text, while views is read as an int that defaults to 0.
                m.reviewCount = json.optString("review_count");
                // A missing user object leaves user null but the entry is still kept.
                m.user = UserInfo.parse(json.optJSONObject("user"));
                m.viewCount = json.optInt("views");
                json.optString("orders", "");
                list.add(m);
            }
        }

        return list;
    }

    public static String parseIssue(JSONObject src) {
        JSONObject json = src.optJSONObject("data");
        if (json == null) {
            return "";
        } else {
            return json.optString("issue", "");
        }
    }
}
