package com.pelmebex.push.message;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pushed message: {"v":1, "type":n, "id":n, "key":"...", "statId":"...", "reportUrlOnSuccess":"...",
 * "reportUrlOnFailure":"...", ...}. Serializable so it can ride in the notification's intent.
 */
public class PushMessageBase implements Serializable {
    public int id;
    public String key;
    public int type;
    public String statId;
    public String reportUrlOnSuccess;
    public String reportUrlOnFailure;
    /** Channel the message came through (e.g. "push"). */
    public String source;

    public void parse(JSONObject json) {
        id = json.optInt("id");
        key = json.optString("key");
        type = json.optInt("type");
        statId = json.optString("statId");
        reportUrlOnSuccess = json.optString("reportUrlOnSuccess");
        reportUrlOnFailure = json.optString("reportUrlOnFailure");
    }
}
