package com.pelmebex.core.net;

import java.util.HashMap;

/**
 * Small app switches fetched from one endpoint; the "type" parameter selects the answer.
 */
public class RequestDispatcher extends ApiManager {

    private static final RequestDispatcher instance = new RequestDispatcher();

    public static RequestDispatcher getInstance() {
        return instance;
    }

    public void requestWithParams(int requestCode, ResponseListener listener, HashMap<String, String> params) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.url = ApiUrlBuilder.getInstance().buildUrl("v6/app/dispatch");
        spec.parameters = params;
        spec.responseListener = listener;
        makeRequest(spec);
    }
}
