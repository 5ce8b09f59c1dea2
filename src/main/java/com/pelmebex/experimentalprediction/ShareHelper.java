/*
 * Singleton that wraps the WeChat and QQ sharing SDKs, creating each SDK object lazily on first
 * use and keeping it for the process. The two WeChat methods build the same webpage message with a
 * thumbnail, check that WeChat is installed, show a toast and send it to Moments or to a chat. The
 * QQ and Qzone methods pass one shared listener. That listener turns the SDK result into a
 * ShareResultEvent on the EventBus and, on success, refills the daily viewing allowance through
 * DailyQuotaManager.markViewed.
 */
package com.pelmebex.experimentalprediction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.doubleball.EventBus;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareHelper {
    private ShareHelper() {
    }

    private static ShareHelper instance = new ShareHelper();

    public static ShareHelper getInstance() {
        return instance;
    }

    private IWXAPI wxApi = null;

    /**
     * Created and registered with the app id only on the first call, using that call's context;
     * later calls return the cached API whatever context they pass.
     */
    public IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, SysInfo.WEXIN_APP_ID);
            wxApi.registerApp(SysInfo.WEXIN_APP_ID);
        }
        return wxApi;
    }

    public boolean shareWebToTimeline(Context context, String title, String description, String targetUrl, String path) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        // The thumbnail comes from the file at path when one is given, else from the app icon
        // resource.
        if (!TextUtils.isEmpty(path)) {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            msg.setThumbImage(bmp);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            msg.setThumbImage(bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI api = getWxApi(context);
        boolean hasInstalledWeixin = api.isWXAppInstalled();
        // The message is fully built before this check, and false is returned after the toast when
        // WeChat is missing, so callers can tell that nothing was sent.
        if (!hasInstalledWeixin) {
            CommonUtils.showToast("无法打开微信，请先安装微信。", context);
            return false;
        } else {
            CommonUtils.showToast("正在为您打开微信，请稍候。", context);
        }
        api.sendReq(req);
        return true;
    }



    /**
     * Same steps as shareWebToTimeline but sends to a chat; unlike it, the analytics event is
     * recorded first, so it counts even when WeChat is missing.
     */
    public boolean shareWebToSession(Context context, String title, String description, String targetUrl, String path) {
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        if (!TextUtils.isEmpty(path)) {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            msg.setThumbImage(bmp);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            msg.setThumbImage(bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = getWxApi(context);
        boolean hasInstalledWeixin = api.isWXAppInstalled();
        if (!hasInstalledWeixin) {
            CommonUtils.showToast("无法打开微信，请先安装微信。", context);
            return false;
        } else {
            CommonUtils.showToast("正在为您打开微信，请稍候。", context);
        }
        api.sendReq(req);
        return true;
    }



    private Tencent tencent = null;

    /**
     * Shared by both QQ share methods, so QQ and Qzone shares report their results through the
     * same events.
     */
    private IUiListener qqListener = new IUiListener() {

        @Override
        public void onError(UiError error) {
            Toast.makeText(DoubleBallApplication.getInstance(),"",Toast.LENGTH_SHORT).show();
            EventBus.getInstance().post(new ShareResultEvent(-1));
        }

        @Override
        public void onComplete(Object response) {
            // The allowance is written before the event is posted, so anything reacting to the
            // success code already sees the refilled count.
            DailyQuotaManager.getInstance().markViewed();
            Toast.makeText(DoubleBallApplication.getInstance(),"",Toast.LENGTH_SHORT).show();
            EventBus.getInstance().post(new ShareResultEvent(2));
        }

        @Override
        public void onCancel() {
            Toast.makeText(DoubleBallApplication.getInstance(),"",Toast.LENGTH_SHORT).show();
            EventBus.getInstance().post(new ShareResultEvent(1));
        }
    };



    /**
     * Uses the application context, so the cached instance does not hold the calling Activity.
     */
    public Tencent getTencent(Context context) {
        if (tencent == null)
            tencent = Tencent.createInstance(SysInfo.QQ_APP_ID, context.getApplicationContext());
        return tencent;
    }

    /**
     * Returns the same listener instance that the share calls pass to the SDK.
     */
    public IUiListener getQqListener() {
        return qqListener;
    }

    public void shareToQq(Activity activity, String title, String summary, String url, String imageUrl) {
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");

        Bundle params = new Bundle();
        // The default type sends a link with title, summary, target URL and image URL.
        params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE,
                com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

        getTencent(activity).shareToQQ(activity, params, qqListener);
    }

    public void shareToQzone(Activity activity, String title, String summary, String url, String imageUrl) {
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");

        // Qzone takes its keys as literal strings and its image as a list, here holding the one
        // given URL.
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        getTencent(activity).shareToQzone(activity, params, qqListener);
    }




    public static String shareText = "";

    public static boolean isSharing = false;


}
