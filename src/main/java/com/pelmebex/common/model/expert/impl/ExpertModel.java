/*
 * Loads expert lists and toggles whether the current user follows an expert, all through
 * MasterRankApi. The two list loads build a URL, send it as a RequestSpec and parse the JSON reply
 * into Expert objects for the shared TrendListCallback. The toggle goes through
 * MasterRankApi.toggleFollow and passes the same Expert back on success. In each method, network
 * errors are forwarded to the callback unchanged.
 */
package com.pelmebex.common.model.expert.impl;

import android.text.TextUtils;

import com.pelmebex.common.model.data.Expert;
import com.pelmebex.common.model.expert.contract.TrendService;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.login.UserManager;

import java.util.List;

import org.json.JSONObject;

public class ExpertModel implements TrendService {

    /**
     * Takes no paging input and always requests the same path. The reply is parsed with
     * parseFollowedExperts, not with the parseExperts used by the period load.
     */
    @Override
    public void loadTrendList(final TrendListCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildUrl("v7/information/moreexperts");

        RequestSpec spec = new RequestSpec();
        spec.url = url;
        spec.requestMethod = 0;
        spec.responseListener = new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object o, Object o1) {
                callback.onError(statusCode, o, o1);
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Object o, Object o1) throws Exception {
                JSONObject json = (JSONObject) o;
                List<Expert> result = Expert.parseFollowedExperts(json);
                callback.onListLoaded(result);
            }
        };
        MasterRankApi.getInstance().makeRequest(spec);
    }

    /**
     * period is sent as the page parameter. The user id is added only when a logged-in user is
     * found. For example, period 3 and user id 42 give favsexperts?page=3&user_id=42, while with
     * no user the request is just favsexperts?page=3.
     */
    @Override
    public void loadTrendListByPeriod(final TrendListCallback callback, int period) {
        String user_id = "";
        User user;
        // Both the manager and its user are null-checked, so a missing session leaves user_id
        // empty instead of throwing.
        if (UserManager.getInstance() != null && (user = UserManager.getInstance().getUser()) != null) {
            user_id = user.id;
        }
        String url = ApiUrlBuilder.getInstance().buildUrl("v7/information/favsexperts?page="+period+(TextUtils.isEmpty(user_id)?"":"&user_id="+user_id));
        RequestSpec spec = new RequestSpec();
        spec.url = url;
        spec.requestMethod = 0;
        spec.responseListener = new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object o, Object o1) {
                callback.onError(statusCode, o, o1);
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Object o, Object o1) throws Exception {
                JSONObject json = (JSONObject) o;
                List<Expert> result = Expert.parseExperts(json);
                callback.onListLoaded(result);
            }
        };
        MasterRankApi.getInstance().makeRequest(spec);

    }

    /**
     * expert must be non-null, since its id and follow flag are read while the call is being
     * built. The request asks for the opposite of the current isFollowed value.
     */
    @Override
    public void loadTrendData(final TrendCallback callback, final Expert expert) {
        // status is never reassigned, so toggleFollow always receives 0 as its first argument.
        int status = 0;
        // Toggles the follow state of the expert
        MasterRankApi.getInstance().toggleFollow(status, new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object o, Object error) {
                callback.onError(statusCode, o, error);
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Object o, Object o2) throws Exception {
                // On success, the callback gets the same Expert object; nothing here changes its
                // follow flag. On a non-zero status, the transport's statusCode and the raw reply
                // are passed to onError.
                JSONObject json = (JSONObject) o;
                // Status 0 reaches onDataLoaded. Any other status is passed to onError.
                if(json.optInt("status")==0)
                    callback.onDataLoaded(expert);
                else
                    callback.onError(statusCode, o, o2);
            }
        }, expert.getUserId(), !expert.isFollowed());
    }
}
