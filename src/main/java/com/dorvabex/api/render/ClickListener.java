/*
 * Holds one ad's click data in final fields set once by the constructor. On each click it forwards
 * every field, in the same order and with the clicked view added, to AdRenderer.onAdClick, and it
 * keeps no state of its own between clicks.
 */
package com.dorvabex.api.render;

import android.content.Context;
import android.view.View;

import com.dorvabex.api.listener.AdListener;

import org.json.JSONArray;

/**
 * 广告点击：把广告的点击信息交给 AdRenderer.onAdClick 处理
 */
final class ClickListener implements View.OnClickListener {
    private final AdListener listener;
    private final Context context;
    private final JSONArray clickreport;
    private final String[] clickXY;
    private final int actionType;
    private final String deeplinkUrl;
    private final JSONArray deeplinkReport;
    private final String title;
    private final String landingUrl;
    private final String reqDownloadUrl;
    private final String packageName;
    private final JSONArray downStartReport;
    private final JSONArray downEndReport;
    private final JSONArray installStartReport;
    private final JSONArray installEndReport;
    private final JSONArray openReport;

    /**
     * Arguments are stored as given, with no copy or null check, so changes a caller later makes
     * to the passed JSONArray objects are seen on the next click.
     */
    ClickListener(AdListener listener, Context context, JSONArray clickreport, String[] clickXY, int actionType,
                  String deeplinkUrl, JSONArray deeplinkReport, String title, String landingUrl, String reqDownloadUrl,
                  String packageName, JSONArray downStartReport, JSONArray downEndReport, JSONArray installStartReport,
                  JSONArray installEndReport, JSONArray openReport) {
        this.listener = listener;
        this.context = context;
        this.clickreport = clickreport;
        this.clickXY = clickXY;
        this.actionType = actionType;
        this.deeplinkUrl = deeplinkUrl;
        this.deeplinkReport = deeplinkReport;
        this.title = title;
        this.landingUrl = landingUrl;
        this.reqDownloadUrl = reqDownloadUrl;
        this.packageName = packageName;
        this.downStartReport = downStartReport;
        this.downEndReport = downEndReport;
        this.installStartReport = installStartReport;
        this.installEndReport = installEndReport;
        this.openReport = openReport;
    }

    @Override
    public void onClick(View v) {
        // The argument order must match onAdClick's parameters exactly; many neighbours share the
        // type JSONArray or String, so a swap would still compile while mixing up reports or URLs.
        AdRenderer.onAdClick(listener, context, clickreport, clickXY, actionType, deeplinkUrl, deeplinkReport, title,
                landingUrl, reqDownloadUrl, packageName, downStartReport, downEndReport, installStartReport,
                installEndReport, openReport, v);
    }
}
