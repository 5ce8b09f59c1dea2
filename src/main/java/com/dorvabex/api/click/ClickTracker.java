package com.dorvabex.api.click;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvabex.api.AdError2;
import com.dorvabex.api.listener.AdListener;
import com.dorvabex.api.ui.activity.RewardVideoActivity;
import com.dorvabex.api.ui.widgets.MyJzvdStd;
import com.dorvabex.api.util.DeviceUtils;
import com.dorvabex.api.util.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RuiShi API ads. The tree holds no address of the RuiShi bid service, so every request is
 * answered with no ad (code -1).
 */
public class ClickTracker {

    /**
     * @param type 2 开屏, 3 信息流, 14 激励视频
     */
    public static String buildBidRequest(Context context, String id, int type) {
        JSONObject root = new JSONObject();
        try {
            root.put("id", id);
            root.put("type", type);
            JSONObject device = new JSONObject();
            device.put("imei", DeviceUtils.getImei(context));
            device.put("android_id", DeviceUtils.getAndroidId(context));
            device.put("ua", DeviceUtils.getUserAgent(context));
            device.put("ip", DeviceUtils.deviceInfo);
            device.put("connection_type", NetworkInfo.getConnectionType(context));
            root.put("device", device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public static void requestAd(Context context, String request, boolean isFeed, AdListener adListener, ViewGroup container) {
        if (adListener != null) {
            adListener.onNoAD(new AdError2(-1, "RuiShi 广告服务地址未配置"));
        }
    }

    public static void showRewardVideo(Context context, String request, MyJzvdStd videoView, View cover, View bottomContainer,
                                       View logo, View title, View desc, View button, View webView, View countDown, View close) {
        if (RewardVideoActivity.rewardListener != null) {
            RewardVideoActivity.rewardListener.onNoAD(new AdError2(-1, "RuiShi 广告服务地址未配置"));
        }
    }
}
