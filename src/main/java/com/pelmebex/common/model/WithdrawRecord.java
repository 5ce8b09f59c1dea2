package com.pelmebex.common.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One withdrawal (or income) record of the cash account: status below 0 failed, 0 in progress,
 * above 0 done.
 */
public class WithdrawRecord {
    public long id;
    public String amount;
    public long time;
    public String name;
    public int status;

    /** The records of a reply's "data" array; empty, never null. */
    public static ArrayList<WithdrawRecord> parseList(JSONObject object) {
        ArrayList<WithdrawRecord> list = new ArrayList<>();
        JSONArray data = object.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            WithdrawRecord record = new WithdrawRecord();
            record.id = json.optLong("id");
            record.amount = json.optString("amount");
            record.time = json.optLong("create_time");
            record.name = json.optString("name");
            record.status = json.optInt("status");
            list.add(record);
        }
        return list;
    }
}
