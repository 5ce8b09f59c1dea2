/*
 * Holds one feed ad's click data in final fields set once by the constructor. On each click it
 * forwards every field, in the same order and with the clicked view added, to
 * FeedAdHelper2.handleAdClick, and it keeps no state of its own between clicks.
 */
package com.dorvabex.api.feed.render;

import android.content.Context;
import android.view.View;

import com.dorvabex.api.listener.AdListener;

import org.json.JSONArray;

/**
 * 信息流广告点击：把广告的点击信息交给 FeedAdHelper2.handleAdClick 处理
 */
final class ClickListener implements View.OnClickListener {
    private final AdListener adListener;
    private final Context context;
    private final JSONArray reserveArray;
    private final String[] macros;
    private final int mediaStyle;
    private final String dplUrl;
    private final JSONArray closeTrackers;
    private final String advTitle;
    private final String landingPageUrl;
    private final String adResource;
    private final String appName;
    private final JSONArray clickTrackers;
    private final JSONArray deeplinkArray;
    private final JSONArray downloadTrackers;
    private final JSONArray installTrackers;
    private final JSONArray notifyTrackers;

    /**
     * Arguments are stored as given, with no copy or null check, so changes a caller later makes
     * to the passed JSONArray objects are seen on the next click.
     */
    ClickListener(AdListener adListener, Context context, JSONArray reserveArray, String[] macros, int mediaStyle,
                  String dplUrl, JSONArray closeTrackers, String advTitle, String landingPageUrl, String adResource,
                  String appName, JSONArray clickTrackers, JSONArray deeplinkArray, JSONArray downloadTrackers,
                  JSONArray installTrackers, JSONArray notifyTrackers) {
        this.adListener = adListener;
        this.context = context;
        this.reserveArray = reserveArray;
        this.macros = macros;
        this.mediaStyle = mediaStyle;
        this.dplUrl = dplUrl;
        this.closeTrackers = closeTrackers;
        this.advTitle = advTitle;
        this.landingPageUrl = landingPageUrl;
        this.adResource = adResource;
        this.appName = appName;
        this.clickTrackers = clickTrackers;
        this.deeplinkArray = deeplinkArray;
        this.downloadTrackers = downloadTrackers;
        this.installTrackers = installTrackers;
        this.notifyTrackers = notifyTrackers;
    }

    @Override
    public void onClick(View v) {
        // The argument order must match handleAdClick's parameters exactly; many neighbours share
        // the type JSONArray or String, so a swap would still compile while sending data to the
        // wrong place.
        FeedAdHelper2.handleAdClick(adListener, context, reserveArray, macros, mediaStyle, dplUrl, closeTrackers, advTitle,
                landingPageUrl, adResource, appName, clickTrackers, deeplinkArray, downloadTrackers, installTrackers,
                notifyTrackers, v);
    }
}
