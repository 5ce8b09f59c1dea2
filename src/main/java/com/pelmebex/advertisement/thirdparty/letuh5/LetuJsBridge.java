/*
 * Serves calls from a dsbridge page. displayAD maps an ad request to an ad position by scanning
 * its JSON text, shows the ad through the shared AdManager and reports the result to the page
 * through the adresult handler. openNewWebView opens a URL in LetuWebViewActivity. The
 * CompletionHandler arguments are never used; results reach the page only through callHandler.
 */
package com.pelmebex.advertisement.thirdparty.letuh5;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IRewardAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class LetuJsBridge {
    private DWebView webView;

    LetuJsBridge(DWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void displayAD(Object data, CompletionHandler resultListener) {

        Log.d("letu", "displayAD " + data);

        // The page must pass a JSON object; any other type throws ClassCastException out of the
        // bridge call.
        JSONObject json = (JSONObject) data;
        final String adName = json.optString("name");
        final String s = data.toString();
        String positionId = "";
        // The whole serialized request is searched, so a keyword in any field counts; the
        // full-screen check runs first, so a request that contains both keywords maps to
        // letu_fullscreen_video.
        if (s.contains("FULLVIDEO") || s.contains("YOUR_FULLSCREEN_VIDEO_SLOT_ID")) {
            positionId = "letu_fullscreen_video";
        } else if (s.contains("INSPIRE") || s.contains("YOUR_INSPIRE_VIDEO_SLOT_ID")) {
            positionId = "letu_inspire_video";
        }

        final String positionName = positionId;

        IRewardAdListener rewardAdListener = new IRewardAdListener() {
            // Set by onAdReward, or by onAdShow for the full-screen position, which counts as
            // rewarded as soon as it is shown.
            boolean rewarded = false;

            @Override
            public void onAdClick(String s, AdPosition adPosition, View view) {
                Log.d("letu", "onAdClick");
            }

            @Override
            public void onAdClose(String s) {
                Log.d("letu", "onAdClose");
                // Both close and error report the current flag, so an inspire video closed before
                // its reward callback reports noad true.
                sendAdResult(adName, rewarded);
            }

            @Override
            public void onAdError(String s, String s1, String s2, AdPosition adPosition) {
                Log.d("letu", "onAdError");
                sendAdResult(adName, rewarded);
            }

            @Override
            public void onAdReward(String s, boolean shouldReward, int rewardAmount, String rewardId, Object o) {
                rewarded = shouldReward;
                Log.d("letu", "onAdReward shouldReward=" + shouldReward + ", rewardAmount=" + rewardAmount + ", rewardId=" + rewardId + ", tag=" + o);
            }

            @Override
            public void onAdShow(String s, AdPosition adPosition, View view) {
                Log.d("letu", "onAdShow");

                if (positionName.equals("letu_fullscreen_video")) {
                    rewarded = true;
                }
            }
        };
        // A request that matches neither keyword is answered at once with noad true and no ad is
        // shown.
        if (!positionId.isEmpty()) {
            // The WebView's context must be an Activity, which holds when the bridge is created by
            // LetuWebViewActivity.
            AdContext adContext = new AdContext((Activity) webView.getContext(), null);
            AdManager.getInstance().showAd(positionId, rewardAdListener, adContext);
        } else {
            sendAdResult(adName, false);
        }
    }

    @JavascriptInterface
    public void openNewWebView(Object data, CompletionHandler resultListener) {

        JSONObject json = (JSONObject) data;
        try {
            // getString throws if url or title is missing; the error is logged and no page opens.
            String url = json.getString("url");
            String title = json.getString("title");
            Log.d("letu", "Web page asking to open url: " + url + ", title" + title);

            LetuWebViewActivity.openPage(url, title, webView.getContext());
        } catch (Exception e) {
            Log.e("letu", "Error open new window: " + e.getMessage());
            e.printStackTrace();
        }
    }


    private void sendAdResult(String name, boolean rewarded) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            // noad is the inverse of the reward flag, e.g. a rewarded video sends
            // {"name":"…","noad":false}.
            obj.put("noad", !rewarded);
            webView.callHandler("adresult", new Object[]{obj});
            Log.d("letu", "Send ad displayResult: " + obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
