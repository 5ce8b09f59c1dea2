/*
 * Turns the "data" array of a JSON response into a list of MasterRank entries, each with its rank
 * fields read by key and a nested UserInfo parsed from the "user" object.
 */
package com.pelmebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterRank {
    public String maxMaster;
    public String nInMaster;
    public int rank;
    public int rankChange = 0;
    public UserInfo user;
    public String reviewCount;
    public int viewCount;

    /**
     * Returns an empty list, not null, when "data" is missing or not an array; missing keys inside
     * an entry fall back to the optString and optInt defaults.
     */
    public static ArrayList<MasterRank> parseList(JSONObject jsonObject) {
        ArrayList<MasterRank> ranks = new ArrayList<MasterRank>();
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject2 = array.optJSONObject(i);
                MasterRank rank = new MasterRank();
                rank.maxMaster = jsonObject2.optString("max_m");
                rank.nInMaster = jsonObject2.optString("n_in_m");
                rank.rank = jsonObject2.optInt("rank");
                // Stays 0 when "rank_change" is absent, the same as the field's default.
                rank.rankChange = jsonObject2.optInt("rank_change");
                rank.reviewCount = jsonObject2.optString("review_count");
                rank.viewCount = jsonObject2.optInt("views");
                jsonObject2.optString("orders", "");
                rank.user = UserInfo.parse(jsonObject2.optJSONObject("user"));
                ranks.add(rank);
            }
        }
        return ranks;
    }
}
