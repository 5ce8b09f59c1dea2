/*
 * Adds the url that UrlVisitHandler requests in the background; when absent it parses as empty.
 */
package com.pelmebex.push.message;

import org.json.JSONObject;

public class UrlVisitMessage extends PushMessageBase {
    public String url;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        url = json.optString("url");
    }
}
