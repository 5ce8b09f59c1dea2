package com.pelmebex.core.net;

import com.pelmebex.core.util.CommonUtils;

import java.util.HashMap;

/**
 * Requests outside MasterRankApi: the app switches fetched from one endpoint (the "type"
 * parameter selects the answer), the draw tables and videos of the result detail page, and
 * the picture and word puzzles of a lottery.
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

    /** The table of a lottery's draws before the given issue; the reply's data is rows of strings. */
    public void requestPreviousDraws(int requestCode, String lotteryKey, String issue, ResponseListener listener) {
        request(requestCode, "v6/lottery/previousdraws", CommonUtils.buildParams("key", lotteryKey, "issue", issue), listener);
    }

    /** The draw video of a lottery issue; the reply's data.url is the video address. */
    public void requestLiveVideo(int requestCode, String lotteryKey, String issue, ResponseListener listener) {
        request(requestCode, "v6/lottery/livevideo", CommonUtils.buildParams("key", lotteryKey, "issue", issue), listener);
    }

    /** A page of a lottery's picture puzzles (type 0) or word puzzles (other types); the reply's data is the list. */
    public void requestTuzimi(int requestCode, ResponseListener listener, int type, String lotteryKey, int page) {
        request(requestCode, "v6/lottery/tuzimi", CommonUtils.buildParams("type", String.valueOf(type),
                "lottery_key", lotteryKey, "page", String.valueOf(page)), listener);
    }

    private void request(int requestCode, String path, HashMap<String, String> params, ResponseListener listener) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.url = ApiUrlBuilder.getInstance().buildUrl(path);
        spec.parameters = params;
        spec.responseListener = listener;
        makeRequest(spec);
    }
}
