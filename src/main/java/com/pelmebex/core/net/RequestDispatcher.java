package com.pelmebex.core.net;

import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;

import java.util.HashMap;

/**
 * Requests outside MasterRankApi: the app switches fetched from one endpoint (the "type"
 * parameter selects the answer), the draw tables and videos of the result detail page, and
 * picture-puzzle comment replies.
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

    /** Posts a reply to a comment of a picture puzzle (reply: the comment replied to, 0 for none). */
    public void requestTuzimi(int requestCode, ResponseListener listener, int commentId, String content, int reply) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.url = ApiUrlBuilder.getInstance().buildUrl("v7/comment/reply");
        spec.requestMethod = 1;
        spec.postBody = CommonUtils.buildQueryString(CommonUtils.buildParams("comment_id", String.valueOf(commentId),
                "content", content, "reply", String.valueOf(reply))).getBytes();
        spec.user = User.getCurrentUser();
        spec.urlEncryptionMethod = 1;
        spec.responseListener = listener;
        makeRequest(spec);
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
