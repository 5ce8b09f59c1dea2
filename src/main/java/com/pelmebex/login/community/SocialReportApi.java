/*
 * Sends reports about posts and comments for the user held by the given UserManager. Both calls
 * share one request shape: request method 0, URL encryption 1, the current user, and a parser that
 * returns the server's "msg" text. They differ only in endpoint and parameters.
 */
package com.pelmebex.login.community;

import com.pelmebex.core.net.ApiManager;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser2;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.UserManager;

import org.json.JSONObject;

public class SocialReportApi extends ApiManager {

    private UserManager userManager;

    public SocialReportApi(UserManager userManager) {
        this.userManager = userManager;
    }

    /**
     * Parameter names differ from argument names: postId is sent as sid, userId as mid, to as
     * dev_id, masterId as author_id, messageId as c_id, and type as its decimal text.
     */
    public void reportPost(int requestCode, String postId, String userId, String masterId, String to, int type, String messageId, ResponseListener listener) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.requestMethod = 0;
        spec.urlEncryptionMethod = 1;
        spec.user = userManager.getUser();
        spec.responseListener = listener;
        spec.url = ApiUrlBuilder.getInstance().buildUrl("v6/social/inform");
        spec.parameters = CommonUtils.buildParams("sid", postId, "mid", userId, "dev_id", to, "author_id", masterId, "c_id", messageId, "type", Integer.toString(type));
        spec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object object) throws Exception {
                final JSONObject jo = (JSONObject) object;
                // getString already returns a String and throws when "msg" is missing; the parsed
                // result is that message text.
                return jo.getString("msg").toString();
            }
        };
        makeRequest(spec);
    }

    /**
     * Works like reportPost but without sid and mid, and is sent to the informcomment endpoint.
     */
    public void reportComment(int requestCode, String masterId, String to, int type, String messageId, ResponseListener listener) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.requestMethod = 0;
        spec.urlEncryptionMethod = 1;
        spec.user = userManager.getUser();
        spec.responseListener = listener;
        spec.url = ApiUrlBuilder.getInstance().buildUrl("v6/social/informcomment");
        spec.parameters = CommonUtils.buildParams("dev_id", to, "author_id", masterId, "c_id", messageId, "type", Integer.toString(type));
        spec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object object) throws Exception {
                final JSONObject jo = (JSONObject) object;
                return jo.getString("msg").toString();
            }
        };
        makeRequest(spec);

    }
}
