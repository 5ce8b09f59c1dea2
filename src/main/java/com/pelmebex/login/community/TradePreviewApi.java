/*
 * Requests a trade price preview and parses the reply into a PriceInfo.
 */
package com.pelmebex.login.community;

import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser2;
import com.pelmebex.login.UserManager;

import java.util.HashMap;

import org.json.JSONObject;

public class TradePreviewApi extends MasterRankApi {

    public TradePreviewApi(UserManager userManager) {

    }

    public void loadTradePreview(int requestCode, HashMap<String, String> params, ResponseListener listener) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.requestMethod = 0;
        spec.urlEncryptionMethod = 1;
        // The user is taken from User.getCurrentUser on each call.
        spec.user = User.getCurrentUser();
        spec.responseListener = listener;
        spec.url = ApiUrlBuilder.getInstance().buildPlainUrl("v3/trade/preview");
        // The caller's map is sent as the whole parameter set; nothing is added here.
        spec.parameters = params;
        spec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object object) throws Exception {
                JSONObject jo = (JSONObject) object;
                // The reply object is serialized back to text so PriceInfo.parse can read it. A
                // missing subject, price or channel_list makes the parse throw.
                return PriceInfo.parse(jo.toString());
            }
        };
        makeRequest(spec);

    }
}
