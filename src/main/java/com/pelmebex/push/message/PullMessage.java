package com.pelmebex.push.message;

import org.json.JSONObject;

/**
 * Tells the app to fetch the message with expectedKey from url itself, after delay ms.
 */
public class PullMessage extends PushMessageBase {
    public String expectedKey;
    public String url;
    public long delay;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        expectedKey = json.optString("expectedKey");
        url = json.optString("url");
        delay = json.optLong("delay");
    }
}
