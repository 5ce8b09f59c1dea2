/*
 * Reports ad show, click and no-ad events to a logging server as URL requests, and passes every
 * event on to an optional wrapped listener. bindUrl derives the three endpoint prefixes; until it
 * is called, the log methods return without sending anything. Each URL is built from URL-encoded
 * position fields, and the request runs on a shared executor so the calling thread does not wait.
 * Close and reward events are not logged; they are only forwarded when the wrapped listener
 * implements the matching interface.
 */
package main.com.advertisement.uniad.core;

import android.util.Log;
import android.view.View;

import com.common.ExecutorHolder;
import com.common.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import main.com.advertisement.uniad.core.config.AdPosition;

public class AdLogger implements IAdListener ,IFullScreenAdListener,IRewardAdListener {

    private String urlClick;
    private String urlShow;
    private String urlNoAd;
    private boolean mHasUrl = false;
    /**
     * Left null by the no-argument constructor, in which case events are only logged.
     */
    private IAdListener adListener;

    public AdLogger() {

    }

    public AdLogger(IAdListener listener) {
        adListener = listener;
    }

    /**
     * A null adPosition or null or empty fields become empty values, for example "&aid=".
     */
    private static String generateCommonLogUrl(String appPosition, AdPosition adPosition) {
        if (adPosition == null) {
            return "position=" + makeValidUrl(appPosition) + "&platform=&type=&name=&aid=&pid=";
        }
        return "position=" + makeValidUrl(appPosition) + "&platform="
                + makeValidUrl(adPosition.platform) + "&type=" + makeValidUrl(adPosition.type)
                + "&name=" + makeValidUrl(adPosition.name) + "&aid="
                + makeValidUrl(adPosition.appId) + "&pid="
                + makeValidUrl(adPosition.positionId);
    }

    /**
     * Any Throwable from the request is caught and logged inside the task, so a failed request
     * does not reach the caller.
     */
    private static void makeRequest(final String url) {
        Runnable logRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("adman", "Requesting: " + url);
                    NetworkUtil.requestUrlNoRead(url);
                } catch (Throwable e) {
                    Log.e("network", "Failed requesting: " + url);
                    e.printStackTrace();
                }
            }
        };
        ExecutorHolder.getInstance().getExecutor().execute(logRunnable);
    }

    /**
     * Applies form encoding with UTF-8, so "a b" becomes "a+b". Null or empty input gives an empty
     * string, and if the encoding is unavailable the raw text is returned.
     */
    private static String makeValidUrl(String notValidUrl) {
        if (notValidUrl == null || notValidUrl.length() == 0) {
            return "";
        }
        try {
            return URLEncoder.encode(notValidUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return notValidUrl;
        }
    }

    /**
     * Adds a trailing slash when it is missing, so a base of "log" or "log/" both give
     * "log/click?", "log/show?" and "log/noad?".
     */
    public void bindUrl(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        urlClick = baseUrl + "click?";
        urlShow = baseUrl + "show?";
        urlNoAd = baseUrl + "noad?";
        mHasUrl = true;
    }

    public void logClick(String appPosition, AdPosition adPosition) {
        if(!mHasUrl){
            return;
        }
        String url = urlClick;
        url += generateCommonLogUrl(appPosition, adPosition);
        makeRequest(url);
    }

    public void logNoAd(String appPosition, String errorCode, String errorMessage,
            AdPosition adPosition) {
        if(!mHasUrl){
            return;
        }
        String url = urlNoAd;
        url += generateCommonLogUrl(appPosition, adPosition);

        // The error code and message are appended after the common fields and encoded the same
        // way.
        url += "&code=" + makeValidUrl(errorCode) + "&msg=" + makeValidUrl(errorMessage);
        makeRequest(url);
    }

    public void logShow(String appPosition, AdPosition adPosition) {
        if(!mHasUrl){
            return;
        }
        String url = urlShow;
        url += generateCommonLogUrl(appPosition, adPosition);
        makeRequest(url);
    }

    /**
     * In each of the three event methods, logging happens before the event is forwarded.
     */
    @Override
    public void onAdShow(String appPosition, AdPosition position, View adView) {
        logShow(appPosition, position);
        if (adListener != null) {
            adListener.onAdShow(appPosition, position, adView);
        }
    }

    @Override
    public void onAdClick(String appPosition, AdPosition position, View adView) {
        logClick(appPosition, position);
        if (adListener != null) {
            adListener.onAdClick(appPosition, position, adView);
        }
    }

    @Override
    public void onAdError(String appPosition, String errorCode, String errorMessage,
            AdPosition failedAdPosition) {
        logNoAd(appPosition, errorCode, errorMessage, failedAdPosition);
        if (adListener != null) {
            adListener.onAdError(appPosition, errorCode, errorMessage, failedAdPosition);
        }
    }

    @Override
    public void onAdClose(String appPosition) {
        if (adListener != null && adListener instanceof IFullScreenAdListener) {
            ((IFullScreenAdListener) adListener).onAdClose(appPosition);
        }
    }

    @Override
    public void onAdReward(String appPosition, boolean verified, int rewardAmount, String rewardName, Object customData) {
        if (adListener != null && adListener instanceof IRewardAdListener) {
            ((IRewardAdListener) adListener).onAdReward(appPosition,verified,rewardAmount,rewardName,customData);
        }
    }

}
