/*
 * Converts the "data" array of a JSON response into LotteryResult2 items, one per element in the
 * same order, copying id, issue, the two ranks, result, hit, open result, an inner data string,
 * predict name and even_in. Missing keys fall back to org.json defaults, 0 or an empty string, and
 * a missing array gives an empty list.
 */
package com.pelmebex.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryResult2 {
    public int id;
    public String issue;
    public int winRank;
    public int result;
    public String hit;
    public String openResult;
    public int matchRank;
    /**
     * Holds each element's own "data" string as text, distinct from the response-level "data"
     * array the loop reads from.
     */
    public String data;
    public String predictName;
    public int evenIn;

    public static ArrayList<LotteryResult2> parseList(JSONObject object) {
        ArrayList<LotteryResult2> list = new ArrayList<>();
        JSONArray data = object.optJSONArray("data");
        if (data != null) {
            // Each element must be a JSON object; a null from optJSONObject would make the next
            // optInt throw NullPointerException.
            for (int i = 0, length = data.length(); i < length; i++) {
                JSONObject json = data.optJSONObject(i);
                LotteryResult2 item = new LotteryResult2();
                item.id = json.optInt("id");
                item.issue = json.optString("issue");
                json.optInt("predict_id");
                item.winRank = json.optInt("w_rank");
                item.result = json.optInt("result");
                json.optInt("hit_size");
                item.hit = json.optString("hit");
                item.openResult = json.optString("open_result");
                item.matchRank = json.optInt("m_rank");
                item.data = json.optString("data");
                json.optString("create_time");
                item.predictName = json.optString("predict_name");
                json.optInt("user_id");
                item.evenIn = json.optInt("even_in");
                json.optString("tr");
                json.optString("sale_exp");
                list.add(item);
            }
        }
        return list;
    }
}
