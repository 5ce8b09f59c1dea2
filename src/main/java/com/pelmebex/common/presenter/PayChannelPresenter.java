/*
 * Runs user and payment requests. attachView creates a PayChannelRepository model, and each show
 * method starts one model request and relays its success or error callback to the DataCallback
 * view. showText reduces the channel groups returned for an order to at most one known channel per
 * group, in the order the response's sort list gives.
 */
package com.pelmebex.common.presenter;

import com.pelmebex.common.fragment.callback.DataCallback;
import com.pelmebex.common.model.PayChannel;
import com.pelmebex.common.model.PayChannels;
import com.pelmebex.common.model.contract.UserContract;
import com.pelmebex.common.model.data.repository.PayChannelRepository;
import com.pelmebex.common.contract.MapPresenter;
import com.pelmebex.login.community.PriceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayChannelPresenter implements MapPresenter {

    private UserContract model;
    private DataCallback view;
    /**
     * Channel keys this presenter accepts. showText picks the first channel in each group whose
     * key appears here. The order of this array plays no part in that choice.
     */
    private String[] paymentChannels= {"nowpay_weixin","weifutong_weixin","payeco","caibi","alipay","jalrevo_weixin"};


    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(DataCallback view) {
        this.view = view;
        this.model = new PayChannelRepository();
    }

    @Override
    public void showMapData(HashMap<String, String> param) {
        model.loginUser(new UserContract.LoginCallback() {
            @Override
            public void onLoginLoaded(PriceInfo priceInfo) {
                view.onUserLoaded(priceInfo);
            }

            @Override
            public void onError(int type, Object param1, Object param2) {
                view.onNotFound(type,param1,param2);
            }
        }, param);
    }


    @Override
    public void showMap(final int type, HashMap<String, String> param) {
        model.loadUserJson(new UserContract.JsonCallback() {
            @Override
            public void onJsonLoaded(JSONObject result) {
                view.onJsonLoaded(type,result);
            }

            @Override
            public void onError(int type1, Object param1, Object param2) {
                view.onNetworkError(type1,param1,param2);
            }
        },type,param);
    }


    // Payment channels
    @Override
    public void showText(String order) {
        model.loadProfile(new UserContract.ProfileCallback() {
            @Override
            public void onProfileLoaded(PayChannels data) {
                List<List<PayChannel>> modelList = new ArrayList<>();
                List<PayChannel> hotRechargeChannel = new ArrayList<>();
                Map<String, List<PayChannel>> map = data.getChannelMap();
                // Order of the groups
                List<String> sort = data.getSort();
                // Groups are taken in sort order. A sort key missing from the map adds nothing,
                // and a map group not named in sort is dropped. Example: sort [b, a] with map {a,
                // b, c} gives group b, then group a.
                for (int i = 0; i < sort.size(); i++) {
                    String expectedKey = sort.get(i);
                    for (Map.Entry<String, List<PayChannel>> entry : map.entrySet()) {
                        if (expectedKey.equals(entry.getKey())) {
                            modelList.add(entry.getValue());
                        }
                    }
                }
                // First supported channel of each group
                for(int i=0;i<modelList.size();i++){
                    List<PayChannel> channelList = modelList.get(i);
                    // Breaking out of the labelled loop stops at the first match. Each group
                    // therefore adds at most one channel, and a group with no known key adds none.
                    channels:
                    for(int j=0;j<channelList.size();j++){
                        PayChannel payChannel = channelList.get(j);
                        for(String channelName : paymentChannels){
                            if (payChannel.getKey().equals(channelName)) {
                                hotRechargeChannel.add(payChannel);
                                break channels;
                            }
                        }
                    }
                }
                view.onModelsLoaded(hotRechargeChannel);
            }

            @Override
            public void onError(int type, Object param1, Object param2) {
                view.onFailure(type, param1, param2);
            }
        },order);
    }
}
