/*
 * Turns a response into a User by handing its "data" object to User.parse; a missing "data" passes
 * null.
 */
package com.pelmebex.login;

import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ResponseParser2;

import org.json.JSONObject;

class UserParser implements ResponseParser2<User> {
    @Override
    public User parse(Object object) throws Exception {
        JSONObject jo = (JSONObject) object;
        return User.parse(jo.optJSONObject("data"));
    }
}
