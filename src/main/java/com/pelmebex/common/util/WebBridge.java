/*
 * Gives page scripts a second set of native calls: closing the page, opening links in the embedded
 * browser, launching or downloading apps, checking installs and permissions, and starting a mini
 * program. Calls arrive off the UI thread, so each reply is posted to the WebView and delivered by
 * loading a javascript: URL that calls a page function (setProgress, appInstalled or
 * permissionState). Download progress is labelled with lastKey, the package name from the latest
 * ibx_CheckInstall, so a page checks an install before starting its download.
 */
package com.pelmebex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.common.AndroidUtil;
import com.pelmebex.core.download.DownloadListener2;
import com.pelmebex.core.download.DownloadListener3;
import com.pelmebex.core.download.DownloadTask;
import com.pelmebex.core.download.NotificationDownloadTask;
import com.pelmebex.core.util.CommonUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *
 * 负责H5与JS交互业务,本地化提供的JS接口处理
 * <p/>不做跨域权限控制处理
 */
public class WebBridge {

    private Context context;
    private WebView webView;
    /**
     * Written by ibx_CheckInstall and read by the download callbacks; it starts empty, so progress
     * before any check goes out under an empty key.
     */
    private String lastKey = "";// 最后操作的key

    public WebBridge(Context context,WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    // 关闭
    @JavascriptInterface
    public void ibx_close() {
        closeActivity();
    }

    //推入下级页面
    @JavascriptInterface
    public void ibx_push(String url, int random) {
        AndroidUtil.openUrlWithEmbedBrowser(url, this.context);
    }

    //推入一个页面
    @JavascriptInterface
    public void ibx_Browser(String url) {
        AndroidUtil.openUrlWithEmbedBrowser(url, this.context);
    }

    //启动一个客户端，可以是微信
    @JavascriptInterface
    public void ibx_OpenAPP(String packageName) {
        try {
            // getLaunchIntentForPackage gives null for a package with no launch activity, and the
            // resulting exception reaches the catch that shows the not-installed toast; NEW_TASK
            // lets a non-Activity context start it.
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(context, "没有安装", Toast.LENGTH_LONG).show();
        }
    }

    //下载一个客户端
    @JavascriptInterface
    public void ibx_InstallAPP(String downloadurl) {
        try {
            Uri uri = Uri.parse(downloadurl);

            NotificationDownloadTask.Builder builder = new NotificationDownloadTask.Builder();
            builder.useAppContext();
            // setUrl receives the hex hash of the address plus .apk, while the real address goes
            // in setExtra; the app name is the last path segment or, when there is none, the same
            // hash.
            builder.setUrl(CommonUtils.hashToHex(downloadurl) + ".apk");
            builder.setExtra(downloadurl);
            builder.setAppName(android.text.TextUtils.isEmpty(uri.getLastPathSegment()) ? CommonUtils.hashToHex(downloadurl) : uri.getLastPathSegment());
            builder.setAppName(android.text.TextUtils.isEmpty(uri.getLastPathSegment()) ? CommonUtils.hashToHex(downloadurl) : uri.getLastPathSegment());
            NotificationDownloadTask task = builder.build();

            // When isActive is false, the else branch reports 100 at once without queueing
            // anything.
            if(task.isActive()) {
                //添加任务,并把监听绑定到当前页面,处理H5后续操作.
                boolean downloading = DownloadListener3.getInstance().addTask(task, new DownloadListener2() {
                    @Override
                    public void onStarted(DownloadTask task) {//开始
                    }

                    @Override
                    public void onProgress(final DownloadTask task) {//进度
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(webView!=null){
                                    // loadUrl must run on the WebView's UI thread, hence the post;
                                    // progress goes out as a bare number after the escaped key.
                                    webView.loadUrl("javascript:setProgress('"+jsString(lastKey)+"',"+task.getProgress()+")");
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DownloadTask task) {//取消（手动）
                    }

                    @Override
                    public void onFailed(DownloadTask task) {//失败
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(webView!=null){
                                    webView.loadUrl("javascript:setProgress('"+jsString(lastKey)+"',"+ -1 +")");
                                }
                            }
                        });
                    }

                    @Override
                    public void onConnecting(DownloadTask task) {
                    }

                    @Override
                    public void onCompleted(DownloadTask task) {//完成
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(webView!=null){
                                    webView.loadUrl("javascript:setProgress('"+jsString(lastKey)+"',"+ 100 +")");
                                }
                            }
                        });
                    }

                    @Override
                    public void onRemoved(DownloadTask task) {
                    }
                });

                if (downloading) {
                    CommonUtils.showToast("当前正在下载", context);
                }
            }else{//安装
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(webView!=null){
                            webView.loadUrl("javascript:setProgress('"+jsString(lastKey)+"',"+100+")");
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if(webView!=null){
                        webView.loadUrl("javascript:setProgress('"+jsString(lastKey)+"',"+-1+")");
                    }
                }
            });
        }
    }

    //查看应用是否安装完成
    @JavascriptInterface
    public void ibx_CheckInstall(String key) {
        // Also records the key for later download progress, so the order of calls from the page
        // matters.
        boolean result = CommonUtils.isPackageInstalled(key, context);
        lastKey = key;

        final boolean finalResult = result;
        webView.post(new Runnable() {
            @Override
            public void run() {
                if(webView!=null){
                    // Answers 1 when installed and 0 otherwise.
                    webView.loadUrl("javascript:appInstalled("+(finalResult?1:0)+")");
                }
            }
        });
    }

    @JavascriptInterface
    public void ibx_StartCollect(String url) {
    }

    //选择图片
    @JavascriptInterface
    public void ibx_ImagePick() {
    }

    //检查当前应用是否已获得指定权限
    @JavascriptInterface
    public void ibx_CheckPermission(String key) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if(webView!=null){
                    boolean permission = false;
                    // key is the permission name sent by the page; the state reaches
                    // permissionState quoted, as '1' or '0', unlike the bare number sent to
                    // appInstalled.
                    permission = ContextCompat.checkSelfPermission(context, key) ==
                            PackageManager.PERMISSION_GRANTED ? true : false;
                    webView.loadUrl("javascript:permissionState('" + (permission ? 1 : 0) + "')");
                }
            }
        });
    }

    //启动微信小程序
    @JavascriptInterface
    public void ibx_OpenWXMiniProgram(String userName,String path) {
        try{
            // Sends a launch request for the release build of the mini program named by userName,
            // at path; any failure is only printed.
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 小程序原始id
            req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static String jsString(String value) {
        // Every character other than a letter, digit, dot or underscore becomes a backslash, u and
        // four hex digits, so the value stays inside the single-quoted literal. 0x10000 | c keeps
        // leading zeros and substring(1) drops the leading 1, e.g. a quote (0x27) gives 10027, cut
        // to 0027. A null value becomes the text null.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_') {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.toString();
    }

    private void closeActivity() {
        // A non-Activity context fails the cast and the page stays open; the exception is only
        // printed.
        try{
            Activity ac = (Activity) context;
            ac.finish();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
