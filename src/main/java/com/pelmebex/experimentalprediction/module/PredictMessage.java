/*
 * Parses a JSON string into PredictMessage objects, one per element of its "data" array, copying
 * content, master_id, lottery_key, message_type and create_time and building the user through
 * UserInfo.parse.
 */
package com.pelmebex.experimentalprediction.module;

import com.pelmebex.core.domain.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PredictMessage {
    public String lotteryKey;
    public String masterId;
    public String content;
    public UserInfo user;
    public int messageType;
    public long createTime;

    public static ArrayList<PredictMessage> parseList(String testData) {
        ArrayList<PredictMessage> predictMessageArrayList = new ArrayList<PredictMessage>();
        try {
            // Only this constructor can throw JSONException here; on malformed text the catch
            // prints the trace and the method returns an empty list.
            JSONObject result = new JSONObject(testData);
            JSONArray jsonArray = result.optJSONArray("data");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                PredictMessage predictMessage = new PredictMessage();
                JSONObject messageJs = jsonArray.optJSONObject(i);
                // The opt getters return "" for a missing string key and 0 for a missing number,
                // so absent fields never stop parsing.
                predictMessage.content = messageJs.optString("content");
                predictMessage.masterId = messageJs.optString("master_id");
                predictMessage.lotteryKey = messageJs.optString("lottery_key");
                predictMessage.messageType = messageJs.optInt("message_type");
                predictMessage.createTime = messageJs.optLong("create_time");
                predictMessage.user = UserInfo.parse(messageJs.optJSONObject("user"));
                predictMessageArrayList.add(predictMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return predictMessageArrayList;
    }
}
