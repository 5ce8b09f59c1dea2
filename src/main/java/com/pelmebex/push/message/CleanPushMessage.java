/*
 * Adds a notification id to the base push fields; a missing id parses as 0, the clear-all value.
 */
package com.pelmebex.push.message;

import org.json.JSONObject;

public class CleanPushMessage extends PushMessageBase {
    /** 0 clears all notifications of the app. */
    public int notificationId;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        notificationId = json.optInt("notificationId");
    }
}
