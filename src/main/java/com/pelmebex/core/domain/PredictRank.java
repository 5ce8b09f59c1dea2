/*
 * Parses prediction rankings. parseList reads the top-level "data" array and builds one
 * PredictRank per element, with a name, icon, id and week and month rank lists. RankItem.parseList
 * turns each rank array into items that hold a UserInfo, and a missing array gives an empty list.
 */
package com.pelmebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PredictRank {

    public int id;
    public String name;
    public String icon;

    public ArrayList<RankItem> weekRank;
    public ArrayList<RankItem> monthRank;

    public static ArrayList<PredictRank> parseList(JSONObject src) {
        ArrayList<PredictRank> list = new ArrayList<>();

        JSONArray arr = src.optJSONArray("data");

        if (arr != null) {
            for (int i = 0; i < arr.length(); ++i) {
                PredictRank pr = new PredictRank();
                JSONObject json = arr.optJSONObject(i);
                pr.name = json.optString("predict_name");
                // The icon uses an explicit "" default, and name falls back to optString's own
                // empty-string default.
                pr.icon = json.optString("predict_icon","");
                pr.id = json.optInt("predict_id");
                pr.weekRank = RankItem.parseList(json.optJSONArray("week_rank"));
                pr.monthRank = RankItem.parseList(json.optJSONArray("month_rank"));
                list.add(pr);
            }
        }
        return list;
    }

    static public class RankItem {
        public UserInfo user;

        public static ArrayList<RankItem> parseList(JSONArray arr) {
            ArrayList<RankItem> list = new ArrayList<>();

            if (arr != null) {
                for (int i = 0; i < arr.length(); ++i) {
                    RankItem item = new RankItem();
                    JSONObject json = arr.optJSONObject(i);
                    json.optInt("rank");
                    // The user is null when the element has no "user" object; unlike parseMasters,
                    // the item is still kept.
                    item.user = UserInfo.parse(json.optJSONObject("user"));
                    list.add(item);
                }
            }
            return list;
        }
    }
}
