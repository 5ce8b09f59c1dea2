/*
 * Serves the UserContract calls for payment: a trade price preview, a raw user JSON request and
 * the list of payment channels for a business. The first two pass their listener results straight
 * to the callback. loadProfile requests the channels with the current user attached, and on
 * success rebuilds the channelsByKey, response and data fields. parseChannelGroup then reads data
 * and fills channelsByKey, so it works only after those fields are set inside the same success
 * handler. The result is a PayChannels holding the per-group channel lists and the server's order
 * list.
 */
package com.pelmebex.common.model.data.repository;

import android.support.annotation.NonNull;

import com.pelmebex.common.model.PayChannel;
import com.pelmebex.common.model.PayChannels;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.common.model.contract.UserContract;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.PriceInfo;
import com.pelmebex.login.community.TradePreviewApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelRepository implements UserContract {
    /**
     * Channel lists keyed by group name; replaced with a new map on each successful channel
     * response.
     */
    private Map<String, List<PayChannel>> channelsByKey;
    private JSONObject response;
    private JSONObject data;
    /**
     * The only groups read from data; any other key in the response is ignored.
     */
    private String[] channelKeys = new String[]{"alipay", "caibi", "payeco", "qq", "weixin"};

    @Override
    public void loginUser(final LoginCallback callback, HashMap<String, String> map) {
        TradePreviewApi tradePreviewApi = new TradePreviewApi(UserManager.getInstance());
        // Request code 1 is passed to the trade preview API, whose result arrives already parsed
        // as a PriceInfo.
        tradePreviewApi.loadTradePreview(1, map, new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                callback.onError(requestCode, errorCode, errorMessage);
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                PriceInfo priceInfo = (PriceInfo) resultCode;
                callback.onLoginLoaded(priceInfo);
            }
        });
    }

    @Override
    public void loadUserJson(final JsonCallback callback, int requestCode, HashMap<String, String> params) {
        // requestCode comes from the caller, and the response object is handed on without parsing.
        MasterRankApi.getInstance().loadUserJson(requestCode, params, new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                callback.onError(requestCode, errorCode, errorMessage);
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                JSONObject jsonObject = (JSONObject) resultCode;
                callback.onJsonLoaded(jsonObject);
            }
        });
    }

    @Override
    public void loadProfile(final ProfileCallback callback, String businessKey) {
        String url = ApiUrlBuilder.getInstance().buildUrl("v7/trade/paychannels?business=" + businessKey);
        RequestSpec spec = new RequestSpec();
        spec.requestCode = 0;
        spec.url = url;
        spec.user = User.getCurrentUser();
        spec.responseListener = new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                callback.onError(requestCode, errorCode, errorMessage);
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                PayChannels channels = new PayChannels();
                channelsByKey = new HashMap<>();
                response = (JSONObject) resultCode;
                String status = response.getString("status");
                // Status is compared as the string "0". Any other status is passed to
                // onError together with the response.
                if (status.equals("0")) {
                    data = response.getJSONObject("data");
                    // Example: data holding alipay and weixin arrays and sort ["weixin","alipay"]
                    // yields a map with those two keys and that order list.
                    for (int i = 0; i < channelKeys.length; i++) {
                        if (data.has(channelKeys[i])) {
                            parseChannelGroup(channelKeys[i]);
                        }
                    }
                    List<String> sortedItem = new ArrayList<>();
                    // sort is required by getJSONArray; each entry is cast to String and kept in
                    // order.
                    JSONArray result = data.getJSONArray("sort");
                    for (int i = 0; i < result.length(); i++) {
                        sortedItem.add((String) result.get(i));
                    }
                    channels.setSort(sortedItem);
                    channels.setChannelMap(channelsByKey);
                    callback.onProfileLoaded(channels);
                } else {
                    callback.onError(requestCode, status, response);
                }
            }
        };
        MasterRankApi.getInstance().makeRequest(spec);
    }

    /**
     * Turns the data array under channelKey into PayChannel items and stores the list under that
     * key; every item needs icon, key and name strings or getString throws.
     */
    @NonNull
    private void parseChannelGroup(String channelKey) throws JSONException {
        JSONArray payArray = data.getJSONArray(channelKey);
        List<PayChannel> channelItems = new ArrayList<>();
        for (int j = 0; j < payArray.length(); j++) {
            PayChannel payChannel = new PayChannel();
            JSONObject object = (JSONObject) payArray.get(j);
            String iconUrl = object.getString("icon");
            String key = object.getString("key");
            String name = object.getString("name");

            payChannel.setIcon(iconUrl);
            payChannel.setKey(key);
            payChannel.setName(name);
            channelItems.add(payChannel);
        }
        channelsByKey.put(channelKey, channelItems);
    }
}
