/*
 * Sends share content to other apps in two ways. One is Android SEND intents aimed at a given
 * package or activity, or at a chooser. The other is the QQ and WeChat SDKs, whose clients are
 * created lazily and cached in the singleton. Most entry points record the same analytics event,
 * many first check that the target app is installed, and most choose a text or an image payload by
 * whether ShareContent.imagePath is empty. dispatchShare builds the intents for both WeChat intent
 * targets, and toUri turns local image paths into URIs. QQ SDK results show up as toasts through
 * qqListener.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.util.ResponseListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class ShareManager {

    /**
     * Created eagerly. getInstance always returns this one object, so the SDK clients cached below
     * are shared across the app.
     */
    private static ShareManager instance = new ShareManager();
    public ShareContent content;
    /**
     * dispatchShare compares shareType with these values; any other value adds neither the text
     * nor the image extras.
     */
    public static int TYPE_TEXT = 0;
    public static int TYPE_IMAGE = 1;
    /**
     * Both clients stay null until getWxApi or getTencent first builds them, and are reused after
     * that.
     */
    private IWXAPI wxApi = null;
    private Tencent tencent = null;

    /**
     * The single QQ SDK listener used by shareToQqFriend and shareToQzone. It shows a short toast
     * for each outcome through the application instance, so it does not depend on the sharing
     * activity still being alive.
     */
    private IUiListener qqListener = new IUiListener() {
        public void onError(UiError e) {
            Toast.makeText(DoubleBallApplication.getInstance(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        public void onCancel() {
            Toast.makeText(DoubleBallApplication.getInstance(), "取消分享", Toast.LENGTH_SHORT).show();
        }

        public void onComplete(Object response) {
            Toast.makeText(DoubleBallApplication.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
        }
    };

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Static, so it needs no instance. It names no target package, so the system picks the
     * receiver. startActivity runs before the analytics event, so if it throws, the event is not
     * recorded.
     */
    public static void shareText(Context context, String msg) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "分享");
        intent.putExtra("android.intent.extra.TEXT", msg);
        context.startActivity(intent);
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");
    }

    public Tencent getTencent(Context context) {
        if (this.tencent == null) {
            // The application context is passed so the cached client does not keep the first
            // caller's activity alive.
            this.tencent = Tencent.createInstance(SysInfo.QQ_APP_ID, context.getApplicationContext());
        }
        return this.tencent;
    }

    public IWXAPI getWxApi(Context context) {
        if (this.wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(context, SysInfo.WEXIN_APP_ID);
            // registerApp runs once, right after creation; every later call returns the already
            // registered client.
            this.wxApi.registerApp(SysInfo.WEXIN_APP_ID);
        }
        return this.wxApi;
    }

    public IUiListener getQqListener() {
        return this.qqListener;
    }

    public void shareToWeibo(Context context, Dialog dialog, ShareContent shareContent) {
        boolean isWeiboInstalled = WeixinUtils.isWeiboInstalled(context);
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");
        if (isWeiboInstalled) {
            try {
                // With no image path, the text is one line: the app name wrapped in hashtags, the
                // title, two spaces, then summary and URL joined with no separator. With a path,
                // the image goes as a stream. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
                // start the intent.
                Intent intent = new Intent("android.intent.action.SEND");
                if (TextUtils.isEmpty(shareContent.imagePath)) {
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", "#旺彩" + context.getString(R.string.app_name) + "#" + shareContent.title + "  " + shareContent.summary + shareContent.targetUrl);
                } else {
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", toUri(shareContent.imagePath));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.sina.weibo");
                context.startActivity(intent);
                // The dialog is dismissed only after startActivity returns normally; any exception
                // skips this and shows the failure toast.
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                CommonUtils.showToast("对不起,无法用微博分享.", context);
            }
        } else {
            CommonUtils.showToast("无法打开微博,请先安装微博.", context);
        }
    }

    public void shareToWeChat(Context context, ShareContent shareContent, int shareType) {
        dispatchShare(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", shareContent, shareType);
    }

    public void shareToQq(Context context, ShareContent shareContent) {
        boolean isQqInstalled = WeixinUtils.isQqInstalled(context);
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");
        if (isQqInstalled) {
            try {
                // Uses the same payload rules as shareToWeibo, but aims the intent at a fixed QQ
                // activity by class name instead of by package, and has no dialog to dismiss.
                Intent intent = new Intent("android.intent.action.SEND");
                if (TextUtils.isEmpty(shareContent.imagePath)) {
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", "#旺彩" + context.getString(R.string.app_name) + "#" + shareContent.title + "  " + shareContent.summary + shareContent.targetUrl);
                } else {
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", toUri(shareContent.imagePath));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                context.startActivity(intent);
            } catch (Exception e) {
                CommonUtils.showToast("对不起,无法用qq分享.", context);
            }
        } else {
            CommonUtils.showToast(ResourceUtil.getStringById(R.string.no_open_qq), context);
        }
    }

    /**
     * Builds one SEND intent for both WeChat targets. TYPE_TEXT puts "title  url" into both the
     * standard text extra and the Kdescription extra. TYPE_IMAGE attaches a stream. The subject is
     * always the title.
     */
    private void dispatchShare(Context context, String packageName, String classname, ShareContent shareContent, int shareType) {
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");
        Intent intent = new Intent("android.intent.action.SEND");
        Uri uri;
        if (shareType == TYPE_TEXT) {
            intent.setType("text/plain");
            intent.putExtra("Kdescription", shareContent.title + "  " + shareContent.targetUrl);
            intent.putExtra("android.intent.extra.TEXT", shareContent.title + "  " + shareContent.targetUrl);
        } else if (shareType == TYPE_IMAGE) {
            intent.setType("image/*");
            if (TextUtils.isEmpty(shareContent.imagePath)) {
                // 没有图片时把应用图标存入相册后再分享
                Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon)).getBitmap();
                // insertImage returns the new gallery entry's URI string, or null if storing
                // fails, in which case the stream extra is null. Each such share adds another copy
                // of the icon to the gallery.
                String str = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
                if (!TextUtils.isEmpty(str)) {
                    uri = Uri.parse(str);
                } else {
                    uri = null;
                }
            } else {
                uri = toUri(shareContent.imagePath);
            }
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("Kdescription", "旺彩图片分享");
        }
        intent.putExtra("android.intent.extra.SUBJECT", shareContent.title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A non-empty package makes the intent explicit to that component. Only an empty one falls
        // back to a chooser titled with the share title.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setComponent(new ComponentName(packageName, classname));
            context.startActivity(intent);
            return;
        }
        context.startActivity(Intent.createChooser(intent, shareContent.title));
    }

    public void shareImageFile(Context context, String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".provider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("image/*");
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    public void shareToWeChatTimeline(Context context, ShareContent shareContent, int shareType) {
        dispatchShare(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", shareContent, shareType);
    }

    /**
     * Goes through the Tencent SDK instead of an intent, reports through the qqListener toasts,
     * and does not check first that QQ is installed. req_type 1 carries title, summary, target URL
     * and a remote icon URL built from the package name. req_type 5 carries only the local image
     * path.
     */
    public void shareToQqFriend(Activity context, ShareContent shareContent) {
        Bundle params = new Bundle();
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");
        if (TextUtils.isEmpty(shareContent.imagePath)) {
            params.putInt("req_type", 1);
            params.putString("title", shareContent.title);
            params.putString("summary", shareContent.summary);
            params.putString("targetUrl", shareContent.targetUrl);
            params.putString("imageUrl", "https://images.example/app-icon/" + SysInfo.packageName + ".png");
        } else {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", shareContent.imagePath);
        }
        try {
            getTencent(context).shareToQQ(context, params, this.qqListener);
        } catch (Exception e) {
            CommonUtils.showToast("Share Error!", context);
        }
    }

    /**
     * Needs an Activity context; the casts below throw ClassCastException for any other kind. With
     * no image path, req_type 1 goes to shareToQzone. With one, req_type 3 with the local path
     * goes to publishToQzone. The "opening QQ" toast appears after the request has been handed to
     * the SDK.
     */
    public void shareToQzone(Context context, ShareCallback callback, ShareContent shareContent) {
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");
        if (CommonUtils.isQqInstalled(context)) {
            Bundle params = new Bundle();
            ArrayList<String> imageUrls = new ArrayList<>();
            if (TextUtils.isEmpty(shareContent.imagePath)) {
                params.putInt("req_type", 1);
                params.putString("title", shareContent.title);
                params.putString("summary", shareContent.summary);
                params.putString("targetUrl", shareContent.targetUrl);
                imageUrls.add(CommonUtils.getSigningCertSha1(context));
                params.putStringArrayList("imageUrl", imageUrls);
                getTencent(context).shareToQzone((Activity) context, params, this.qqListener);
            } else {
                params.putInt("req_type", 3);
                imageUrls.add(shareContent.imagePath);
                params.putStringArrayList("imageUrl", imageUrls);
                getTencent(context).publishToQzone((Activity) context, params, this.qqListener);
            }
            CommonUtils.showToast("正在为您打开QQ，请稍候。", context);
            return;
        }
        CommonUtils.showToast("无法打开qq,请先安装qq.", context);
    }

    /**
     * The transaction is the current time in milliseconds, which lets a response be matched to its
     * request. Scene 0 targets a chat. Unlike most entry points, this records no analytics event.
     */
    public boolean shareBitmapToWeChat(Context context, Bitmap bmp) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = new WXImageObject(bmp);
        SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
        sendReq.transaction = String.valueOf(System.currentTimeMillis());
        sendReq.message = msg;
        sendReq.scene = 0;
        IWXAPI wxApi = getWxApi(context);
        if (wxApi.isWXAppInstalled()) {
            CommonUtils.showToast("正在为您打开微信，请稍候。", context);
            wxApi.sendReq(sendReq);
            return true;
        }
        CommonUtils.showToast("无法打开微信，请先安装微信。", context);
        return false;
    }

    public boolean shareToWeChatWithScene(Context context, ShareContent share, String flag) {
        WXMediaMessage msg;
        AnalyticsManager.getInstance().trackEvent("Share_AllShareFunc_Click");
        // The payload depends on imagePath. Empty gives a web page for targetUrl with the app icon
        // as thumbnail. A name ending in GIF or gif gives an emoji object built from the file's
        // bytes, with a thumbnail made from the same file. Anything else gives an image object
        // with no thumbnail set.
        if (TextUtils.isEmpty(share.imagePath)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share.targetUrl;
            msg = new WXMediaMessage(webpage);
        } else if (share.imagePath.endsWith("GIF") || share.imagePath.endsWith("gif")) {
            WXEmojiObject imgObj = new WXEmojiObject();
            imgObj.emojiData = StorageUtils.readFileBytes(DoubleBallApplication.getInstance(), share.imagePath);
            msg = new WXMediaMessage(imgObj);
        } else {
            Bitmap bmp = StorageUtils.loadBitmapFromPath(DoubleBallApplication.getInstance(), share.imagePath);
            WXImageObject imgObj2 = new WXImageObject(bmp);
            msg = new WXMediaMessage();
            msg.mediaObject = imgObj2;
        }
        msg.title = share.title;
        msg.description = share.summary;
        if (TextUtils.isEmpty(share.imagePath)) {
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        } else if (share.imagePath.endsWith("GIF") || share.imagePath.endsWith("gif")) {
            msg.setThumbImage(StorageUtils.loadBitmapFromPath(DoubleBallApplication.getInstance(), share.imagePath));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only the exact flag "wxtimeline" selects scene 1; any other value, null included,
        // selects scene 0.
        if ("wxtimeline".equals(flag)) {
            req.scene = 1;
        } else {
            req.scene = 0;
        }
        IWXAPI wxApi = getWxApi(context);
        if (wxApi.isWXAppInstalled()) {
            CommonUtils.showToast("正在为您打开微信，请稍候。", context);
            // The transaction is rebuilt with a suffix naming the payload, so a response can tell
            // emoji and image sends apart. Example: a.gif with flag "wxtimeline" sends an emoji to
            // scene 1 with a transaction of "<millis>emotion". Link shares keep the plain
            // timestamp.
            if (!TextUtils.isEmpty(share.imagePath) && (share.imagePath.endsWith("GIF") || share.imagePath.endsWith("gif"))) {
                req.transaction = System.currentTimeMillis() + "emotion";
            } else if (!TextUtils.isEmpty(share.imagePath)) {
                req.transaction = System.currentTimeMillis() + "image";
            }
            wxApi.sendReq(req);
            return true;
        }
        CommonUtils.showToast("无法打开微信，请先安装微信。", context);
        return false;
    }

    public void shareTextToWeChat(Context context, String text) {
        IWXAPI wxApi = getWxApi(context);
        // If WeChat is not installed, this returns silently, with no toast and no analytics event.
        if (wxApi.isWXAppInstalled()) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = "选号分享";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = 0;
            wxApi.sendReq(req);
        }
    }

    private Uri toUri(String path) {
        // Resolves the path through the application instance rather than the caller's context.
        return StorageUtils.getUriFromPath(DoubleBallApplication.getInstance(), path);
    }

    /**
     * Forwards only QQ completion to a ShareCallback, which logs success and dismisses its dialog;
     * cancel and error do nothing here. The callback must not be null, or onComplete throws
     * NullPointerException.
     */
    public static class QqShareListener implements IUiListener {
        private ShareCallback callback;

        public QqShareListener(ShareCallback callback) {
            this.callback = callback;
        }

        public void onComplete(Object obj) {
            this.callback.notifyShared();
        }

        public void onCancel() {
        }

        public void onError(UiError err) {
        }
    }

    public static class WxResponseListener implements ResponseListener {
        public WxResponseListener(ShareCallback qsc) {
        }

        @Override
        public void onResp(BaseResp resp) {
        }
    }
}
