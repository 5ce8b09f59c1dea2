/*
 * Adds the title, body, ticker and url that notifiers show or open to the base push fields.
 */
package com.pelmebex.push.message;

import org.json.JSONObject;

public class TextPushMessage extends PushMessageBase {
    public String title;
    public String content;
    public String ticker;
    public String url;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        title = json.optString("title");
        content = json.optString("content");
        // Read after title, so a message without a ticker reuses its title as ticker text.
        ticker = json.optString("ticker", title);
        url = json.optString("url");
    }
}
