/*
 * Parses a JSON object's "data" array into PredictRecord objects through setters, and exposes the
 * values through getters. Strict getters are used for the array, each element and its "master"
 * object, while other keys are read with opt getters that default to "" or 0. A single try wraps
 * the whole loop, so the first JSONException ends parsing and the records added up to that point
 * are returned.
 */
package com.pelmebex.experimentalprediction.module;

import com.pelmebex.core.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PredictRecord {
    private String masterId;

    private UserInfo master;
    private String predictName;

    private int unwin;
    private String lotteryKey;
    private String keyName;
    private String issue;
    private String result;
    private int isUnwin;



    private int id;

    public static List<PredictRecord> parseList(JSONObject json) {
        List<PredictRecord> recordList = new ArrayList<>();
        try {
            // Throws if "data" is missing or not an array; the catch then leaves the list empty.
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0;i<jsonArray.length(); i++) {
                PredictRecord record = new PredictRecord();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                record.setMasterId(jsonObject.optString("master_id"));
                record.setIssue(jsonObject.optString("issue"));
                record.setKeyName(jsonObject.optString("key_name"));
                record.setLotteryKey(jsonObject.optString("lottery_key"));
                // unwin and isUnwin are both filled from "is_unwin", so after parseList getUnwin
                // and getIsUnwin return the same value.
                record.setIsUnwin(jsonObject.optInt("is_unwin"));
                record.setResult(jsonObject.optString("result"));
                record.setId(jsonObject.optInt("id"));
                record.setUnwin(jsonObject.optInt("is_unwin"));
                record.setPredictName(jsonObject.optString("predict_name"));
                record.setPredictId(jsonObject.optInt("predict_id"));
                // Throws when "master" is missing; with three elements where the third lacks it,
                // the loop stops and two records are returned.
                record.setMaster(UserInfo.parse(jsonObject.getJSONObject("master")));
                recordList.add(record);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recordList;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setLotteryKey(String lotteryKey) {
        this.lotteryKey = lotteryKey;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getIssue() {
        return issue;
    }

    public UserInfo getMaster() {
        return master;
    }


    public String getMasterId() {
        return masterId;
    }

    public String getPredictName() {
        return predictName;
    }

    public String getLotteryKey() {
        return lotteryKey;
    }

    public int getUnwin() {
        return unwin;
    }

    public int getIsUnwin() {
        return isUnwin;
    }

    public void setPredictName(String predictName) {
        this.predictName = predictName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUnwin(int unwin) {
        this.unwin = unwin;
    }

    public void setIsUnwin(int isUnwin) {
        this.isUnwin = isUnwin;
    }

    public int getId() {
        return id;
    }

    public void setPredictId(int predictId) {
    }

    public void setMaster(UserInfo master) {
        this.master = master;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }
}
