/*
 * Adds an unread comment count and a title to the base push fields; an absent count becomes 0 and
 * an absent title an empty string.
 */
package com.pelmebex.push.message;

import org.json.JSONObject;

public class CommentNotificationMessage extends PushMessageBase {
    public int unreadCount;
    public String title;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        unreadCount = json.optInt("unreadCount");
        title = json.optString("title");
    }
}
