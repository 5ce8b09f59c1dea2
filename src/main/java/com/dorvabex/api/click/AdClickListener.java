/*
 * Holds every value needed to act on an ad click, captured when the listener is built, and
 * forwards them unchanged to a ClickTracker.ClickHandler when the view is tapped. The
 * constructor's montoringUrls argument is stored as clickUrls and passed to the handler right
 * after the context. All fields are final, so one listener instance replays the same ad data on
 * every tap.
 */
package com.dorvabex.api.click;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;

public final class AdClickListener implements View.OnClickListener {
    private final String clickId;
    private final String dstLink;
    private final String deeplink;
    private final boolean isDeepLink;
    private final String[] packageNames;
    private final String title;
    private final JSONArray impressionUrls;
    private final JSONArray clickTrackUrls;
    private final JSONArray startUrls;
    private final JSONArray endUrls;
    private final JSONArray extraUrls;
    private final Context context;
    private final JSONArray clickUrls;
    private final int index;
    private final ClickTracker.ClickHandler handler;

    /**
     * Each argument is stored exactly as given, with no copying here, so the arrays reach the
     * handler as the same objects the caller passed in.
     */
    public AdClickListener(ClickTracker.ClickHandler handler,String clickId, Context context, JSONArray montoringUrls, int index,
                           String dstlink, String deeplink,
                           boolean isDeepLink,
                           String[] packageNames, String title,JSONArray impressionUrls, JSONArray clickTrackUrls, JSONArray startUrls, JSONArray endUrls, JSONArray extraUrls) {
        this.handler=handler;
        this.clickId = clickId;
        this.context = context;
        this.clickUrls = montoringUrls;
        this.index = index;
        this.dstLink = dstlink;
        this.deeplink = deeplink;
        this.isDeepLink = isDeepLink;
        this.packageNames = packageNames;
        this.title = title;
        this.impressionUrls = impressionUrls;
        this.clickTrackUrls = clickTrackUrls;
        this.startUrls = startUrls;
        this.endUrls = endUrls;
        this.extraUrls = extraUrls;
    }

    @Override
    public final void onClick(View v) {
        // The tapped view goes last, after the fourteen stored values, in the order handleClick
        // declares its parameters.
        handler.handleClick(clickId,context, clickUrls,index,  dstLink, deeplink, isDeepLink, packageNames, title,  impressionUrls,  clickTrackUrls,  startUrls,  endUrls,  extraUrls,v);
    }

}
