/*
 * Declares login, a raw JSON request and a profile load. Each one answers through its own
 * callback, whose success method carries a PriceInfo, a JSONObject or PayChannels, and whose
 * onError takes a status code and two untyped objects. The JSON request also takes an int request
 * method and string parameters.
 */
package com.pelmebex.common.model.contract;

import com.pelmebex.common.model.PayChannels;
import com.pelmebex.login.community.PriceInfo;

import java.util.HashMap;

import org.json.JSONObject;

public interface UserContract {
    interface LoginCallback{
        public void onLoginLoaded(PriceInfo result);
        public void onError(int statusCode, Object o, Object error);
    }
    void loginUser(LoginCallback callback ,HashMap<String, String> params);

    interface JsonCallback{
        public void onJsonLoaded(JSONObject result);
        public void onError(int statusCode, Object o, Object error);
    }
    void loadUserJson(final JsonCallback jsonCallback , int method, final HashMap<String, String> params);

    interface ProfileCallback{
        public void onProfileLoaded(PayChannels result);
        public void onError(int statusCode, Object o, Object error);
    }
    void loadProfile(final ProfileCallback callback, String category);
}
