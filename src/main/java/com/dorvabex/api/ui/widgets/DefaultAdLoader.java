/*
 * Loads one ad into the given container as soon as the object is constructed, using a request body
 * built by AdRenderer.buildRequestBody and then AdRenderer.requestAd with the listener.
 */
package com.dorvabex.api.ui.widgets;

import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;

import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.render.AdRenderer;

public class DefaultAdLoader {

    public DefaultAdLoader(Context context, ViewGroup container, AdListener adListener) {
        try {
            JSONObject requestBody = AdRenderer.buildRequestBody(context, "YOUR_APP_ID");
            AdRenderer.requestAd(context, requestBody, true, adListener, container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
