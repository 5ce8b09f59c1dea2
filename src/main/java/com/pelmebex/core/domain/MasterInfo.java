/*
 * Parses ranked master entries and issue lists from responses whose payload sits under "data".
 * parseMasters reads each element of "masters" into a hit rate, rank, n_in_m, even_in and a
 * UserInfo, and keeps only entries whose user parses. parseIssueList copies the strings of
 * "issue_list". Both return an empty list when "data" or the array is absent.
 */
package com.pelmebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterInfo {

    public UserInfo user;
    public float hitRate; ///< 命中率
    public int rank; ///< 排名
    public String nInM;
    public String evenIn; ///< 几连中

    public static ArrayList<MasterInfo> parseMasters(JSONObject src) {
        ArrayList<MasterInfo> masters = new ArrayList<>();
        JSONObject data = src.optJSONObject("data");
        if (data == null) {
            return masters;
        }
        JSONArray arr = data.optJSONArray("masters");

        if (arr != null) {
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject json = arr.optJSONObject(i);
                MasterInfo m = new MasterInfo();
                // hit_rate arrives as a string and is parsed as a float, so "0.85" gives 0.85f. A
                // missing key yields "", and that or any non-numeric text makes Float.parseFloat
                // throw NumberFormatException out of the whole parse.
                m.hitRate = Float.parseFloat(json.optString("hit_rate"));
                m.rank = json.optInt("rank");
                m.nInM = json.optString("n_in_m");
                json.optString("max_m");
                m.evenIn = json.optString("even_in");
                json.optString("views", "");
                json.optString("orders", "");
                m.user = UserInfo.parse(json.optJSONObject("user"));
                // UserInfo.parse returns null for a missing user object, so such entries are
                // dropped.
                if (m.user != null) {
                    masters.add(m);
                }
            }
        }

        return masters;
    }

    public static ArrayList<String> parseIssueList(JSONObject src) {
        ArrayList<String> list = new ArrayList<>();
        JSONObject data = src.optJSONObject("data");
        if (data == null) {
            return list;
        }
        JSONArray arr = data.optJSONArray("issue_list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); ++i) {
                // optString renders non-string elements as text, so a numeric 123 becomes "123".
                String issue = arr.optString(i);
                list.add(issue);
            }
        }
        return list;
    }
}
