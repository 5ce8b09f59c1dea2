/*
 * Fetches a page of favorites for the user held by the given UserManager and turns the reply into
 * a list of MasterItem objects.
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

public class FavoriteApi extends ApiManager {

    private UserManager userManager;

    public FavoriteApi(UserManager userManager) {
        this.userManager = userManager;
    }

    public void loadFavorites(int requestCode, int pageId, ResponseListener responseListener) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.requestMethod = 0;
        spec.responseListener = responseListener;
        spec.urlEncryptionMethod = 1;
        // The user is read on each call, so a change of user in UserManager applies to the next
        // request.
        spec.user = userManager.getUser();
        spec.url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/favlist");
        // pageId is sent as the "max_id" parameter.
        spec.parameters = CommonUtils.buildParams("max_id", Integer.toString(pageId));
        spec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object object) throws Exception {
                JSONObject jo = (JSONObject) object;
                // The "data" value is taken as text and re-parsed by MasterItem.parseList, which
                // throws unless it is a JSON array of objects.
                String json = jo.getString("data");
                return MasterItem.parseList(json);
            }
        };
        makeRequest(spec);
    }

}
