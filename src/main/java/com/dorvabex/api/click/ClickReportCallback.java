/*
 * Handles the server reply to a click report and, when the reply marks success, starts an app
 * download through AppDownloader using the link and click id the server returned. The start and
 * end tracking URL arrays kept from construction are each passed through
 * ClickTracker.replaceClickId with that click id before reaching the downloader, and the other
 * three URL slots get the same call with null.
 */
package com.dorvabex.api.click;

import android.content.Context;

import com.dorvabex.api.download.AppDownloader;
import com.lzy.okgo.model.Response;

import com.lzy.okgo.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClickReportCallback extends StringCallback {
    final Context context;
    final String adId;
    final JSONArray startUrls;
    final JSONArray endUrls;

    ClickReportCallback(ClickTracker.ClickHandler clickHandler, Context context, String adId,
                        JSONArray startUrls, JSONArray endUrls) {
        this.context = context;
        this.adId = adId;
        this.startUrls = startUrls;
        this.endUrls = endUrls;
    }

    @Override
    public void onSuccess(Response<String> response) {
        try {
            JSONObject obj = new JSONObject(response.body());
            // Only a ret of 0 counts as success; a missing ret defaults to -1, and the reply is
            // then dropped without starting a download.
            if(obj.optInt("ret",-1) == 0){
                JSONObject data = obj.optJSONObject("data");
                if(data != null){
                    String dstLink = data.optString("dstlink");
                    String clickId = data.optString("clickid");
                    // dstLink serves both as the download URL and, through its hashCode, as the
                    // final int argument; a missing dstlink comes back from optString as an empty
                    // string, whose hash is 0.
                    AppDownloader.getInstance().download(context,dstLink,adId,null,
                            ClickTracker.replaceClickId(startUrls,clickId),
                            ClickTracker.replaceClickId(endUrls,clickId),
                            ClickTracker.replaceClickId(null,clickId),
                            ClickTracker.replaceClickId(null,clickId),
                            ClickTracker.replaceClickId(null,clickId),
                            dstLink,dstLink.hashCode());
                }
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is only logged, and nothing reports the failure to a
            // caller.
            e.printStackTrace();
        }
    }
}
