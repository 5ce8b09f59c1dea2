/*
 * Exposes invoke and favor to page scripts as a native bridge, and bridgeFor decides for each
 * loaded address whether this handler and a WebBridge are attached. invoke dispatches on a command
 * string and usually parses its parameter as JSON. Depending on the command it opens screens
 * through MultiTabActivity or activity intents, shares, copies to the clipboard, logs in or out,
 * starts a payment or posts to the EventBus. Commands it does not know go to SchemeRouter. Several
 * commands end by finishing the hosting activity, which only works when the context is an
 * Activity; backUrl reads the previous entry of a web view's history.
 */
package com.pelmebex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.pelmebex.advertisement.self.AdItem;
import com.pelmebex.common.LotteryConstants;
import com.pelmebex.common.fragment.ImageBrowseFragment;
import com.pelmebex.common.fragment.MasterPredictionHistoryFragment;
import com.pelmebex.common.fragment.MasterSelectSubmitFragment;
import com.pelmebex.common.fragment.MasterSubmit3DFragment;
import com.pelmebex.common.fragment.MasterSubmitDaletouFragment;
import com.pelmebex.common.fragment.MasterSubmitQLCFragment;
import com.pelmebex.common.fragment.PayFragment;
import com.pelmebex.common.fragment.RanklandingSocialTransferFragment;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.experimentalprediction.screen.GameDetailActivity;
import com.pelmebex.experimentalprediction.screen.GameListActivity;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;

import app.share.ShareContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActionHandler {
    /**
     * open-page-v1 parameters are one of the two master tags with a lottery key appended directly,
     * e.g. master-submit-prediction plus daletou gives master-submit-predictiondaletou.
     */
    private String openPageTag="open-page-v1";
    private String masterSubmitTag="master-submit-prediction";
    private String masterHistoryTag="master-prediction-history";
    private String shuangseqiuKey = "shuangseqiu";
    private String daletouKey = "daletou";
    private String fucai3dKey = "fucai3d";
    private String pailie3Key ="pailie3";
    private String qilecaiKey  = "qilecai";
    private Context context;

    /**
     * EventBus payloads from favor; the title command posts arbitrary page text as a String on the
     * same bus, so a title equal to one of these would look like a favor state.
     */
    public static final String IS_NOT_FAVOR = "_is_not_favor_";
    public static final String IS_ALREADY_FAVOR = "_is_already_favor_";

    public interface ActionCallback {

    }

    public WebActionHandler(Context context, WebView webView) {
        this.context = context;
    }

    public void setCallBack(ActionCallback cb) {

    }

    /**
     * 收藏状态
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void favor(String collect, String type) throws Exception {
        //JS与native的通信
        if (!TextUtils.isEmpty(collect) && !TextUtils.isEmpty(type)) {
            // Only collect equal to favor is handled; type goes through Boolean.parseBoolean, so
            // true or TRUE posts IS_ALREADY_FAVOR and any other text, such as yes, posts
            // IS_NOT_FAVOR.
            if ("favor".equals(collect)) {
                //收藏
                try {
                    if(Boolean.parseBoolean(type)){
                        EventBus.getInstance().post(IS_ALREADY_FAVOR);
                    }else{
                        EventBus.getInstance().post(IS_NOT_FAVOR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *
     * 核心调用
     * @param cmd 指令string
     * @param parameter 参数string
     * @throws Exception
     */
    @JavascriptInterface
    public void invoke(String cmd, String parameter) throws Exception {
        // Called by page script on the WebView's bridge thread, not the UI thread. Commands are
        // matched in order by exact equality. A malformed parameter, or an empty one where no
        // emptiness check comes first, makes the JSONObject constructor throw out of this method,
        // while the final SchemeRouter fallback only prints its JSONException.
        Logger.logDebug("webview", "cmd " + cmd + ", parameter " + parameter);

        if ("download".equals(cmd)) {// 下载（仅解析参数）
            if (TextUtils.isEmpty(parameter)) {
                return;
            }
            JSONObject param_json = new JSONObject(parameter);

            String title = param_json.optString("title");
            String download_type = param_json.optString("type");
            String target = param_json.optString("target");
            String package_name = param_json.optString("package-name");
            String app_name = param_json.optString("app-name");
            String confirm = param_json.optString("download-confirm");
        } else if ("pic_detail".equals(cmd)) {// 浏览图片
            // now_count defaults to 0 and becomes the starting position; if srcs is missing or not
            // an array, nothing opens.
            JSONObject param_json = new JSONObject(parameter);
            int now_pageCount = param_json.optInt("now_count");
            JSONArray url_array = param_json.optJSONArray("srcs");
            if (url_array == null) {
                return;
            }
            ArrayList<String> srcs_array = new ArrayList<>(url_array.length());
            for (int i = 0; i < url_array.length(); i++) {
                // Every slot yields a string, so list positions line up with now_count.
                srcs_array.add(url_array.optString(i));
            }

            // ImageBrowseFragment receives item_type 202, the start position and the addresses as
            // a Serializable ArrayList.
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(ImageBrowseFragment.class)
                            .putIntArg("item_type", 202)
                            .putIntArg("item_position", now_pageCount)
                            .putSerializableArg("item_list", srcs_array));
        } else if ("share".equals(cmd)) {// 分享
            if (TextUtils.isEmpty(parameter))
                return;
            JSONObject param_json = new JSONObject(parameter);

            String title = param_json.optString("title");
            String imgsrc = param_json.optString("description");
            String url = param_json.optString("url");
            String pageId = param_json.optString("pageId");
            String from = param_json.optString("author");
            int article_id = param_json.optInt("article_id");

            // share_info is the Base64 (without line breaks) of five fields joined by #: random
            // letters, the user id or empty when logged out, the device id, feedback info and the
            // app flag, e.g. abc#42#dev#info#flag; it and packageName are appended to the page's
            // url with &.
            User user = UserManager.getInstance().getUser();
            url = url + "&share=1&share_info=" + Base64.encodeToString((CommonUtils.randomLetters() + "#" + (user != null ? user.id : "") + "#"
                    + SysInfo.deviceId + "#" + CommonUtils.buildFeedbackInfo(context) + "#"
                    + SysInfo.getAppFlag()).getBytes(), Base64.NO_WRAP) + "&packageName=" + SysInfo.packageName;
            try {
                // With no lotteryFilter the user picks a target in the share dialog; otherwise the
                // content goes straight to the platform that the filter names.
                if(TextUtils.isEmpty(LotteryConstants.lotteryFilter)){
                    ShareContent content = new ShareContent(pageId,title,imgsrc,url,article_id,from);
                    CommonDialogs.showSimpleShareDialog(context,content);
                }else{
                    ShareContent content = new ShareContent(pageId,title,imgsrc,url,article_id,from);
                    CommonDialogs.shareByPlatform(context,content,LotteryConstants.lotteryFilter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast("分享失败，请稍后重试", context);
            }
        } else if ("umeng_statistics_click".equals(cmd)) {// 友盟点击统计
            if (TextUtils.isEmpty(parameter)) {
                return;
            }
            JSONObject param_json = new JSONObject(parameter);
            String key = param_json.optString("key");
        } else if ("umeng_statistics_click_with_value".equals(cmd)) { // 友盟带标签统计

            if (TextUtils.isEmpty(parameter)) {
                return;
            }
            JSONObject param_json = new JSONObject(parameter);
            String key = param_json.optString("key");
            String value_key = param_json.optString("value_key");
            String value = param_json.optString("value");

        } else if ("close".equals(cmd)) {
            closeActivity();
        } else if ("follow_wangcai".equals(cmd)) {
            String keyword = parameter;
            // A failed clipboard copy ends the command silently; otherwise the same toast follows
            // whether or not the com.tencent.mm app was launched.
            if (!CommonUtils.copyToClipboard(keyword, context))
                return;

            if (CommonUtils.isPackageInstalled("com.tencent.mm", context)) {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                CommonUtils.showToast("已复制微信号 " + keyword + " 到剪贴板。", context);
            } else {
                CommonUtils.showToast("已复制微信号 " + keyword + " 到剪贴板。", context);
            }
        } else if ("userlogout".equals(cmd)) {
            ResponseListener listener = new ResponseListener() {
                @Override
                public void onSuccess(int success, Object quality, Object obj) throws Exception {
                    // Only a success code of 1 shows the toast and closes the page.
                    if (success == 1) {
                        CommonUtils.showToast("已成功退出当前账户", context);
                        closeActivity();
                    }
                }

                @Override
                public boolean onError(int error, Object obj1, Object obj2) {
                    CommonUtils.showToast("未退出,请稍后重试", context);
                    return true;
                }
            };
            CommonDialogs.showLogoutDialog(context, listener);
        } else if ("userlogin".equals(cmd)) {

            // need_goto_social true makes login continue to RanklandingSocialTransferFragment with
            // ik_goto set; an empty parameter or false means login alone.
            boolean needgotoRankLanding = false;
            FragmentSpec fragmentSpec = null;
            if (!TextUtils.isEmpty(parameter)) {
                JSONObject param_json = new JSONObject(parameter);
                needgotoRankLanding = param_json.optBoolean("need_goto_social", false);
            }

            if (needgotoRankLanding) {
                Bundle bundle = new Bundle();
                bundle.putString("ik_goto", "goto_ranklanding_socail");
                fragmentSpec = new FragmentSpec(RanklandingSocialTransferFragment.class, bundle);
            }

            LoginActivity.startWithDialog(context, fragmentSpec);

        } else if ("web_ad".equals(cmd)) {//广告

            // The parameter is the ad's JSON, which ResponseParser turns into the AdItem that
            // handleAdClick acts on.
            JSONObject param_json = new JSONObject(parameter);
            AdItem item = ResponseParser.parseAdItem(param_json);
            CommonUtils.handleAdClick(context, item);

        }else if (openPageTag.equals(cmd)) {//打开一个界面
            // Each branch compares against tag plus key. The fucai3d and pailie3 submit pages
            // share MasterSubmit3DFragment, and all history pages share
            // MasterPredictionHistoryFragment; they are told apart only by the lotterykey argument
            // from TrendUtil.getLotteryCode. An unmatched parameter opens nothing.
            if((masterSubmitTag+shuangseqiuKey).equals(parameter)){//master-submit-prediction
            	MultiTabActivity.startFragment(context, MasterSelectSubmitFragment.class, null);
            }else if((masterSubmitTag+daletouKey).equals(parameter)){//master-submit-prediction
            	MultiTabActivity.startFragment(context, MasterSubmitDaletouFragment.class, null);
            }else if((masterSubmitTag+fucai3dKey).equals(parameter)){
            	Bundle bl =new Bundle();
            	bl.putString("lotterykey", TrendUtil.getLotteryCode(LotteryType.FUCAI3D));
            	MultiTabActivity.startFragment(context, MasterSubmit3DFragment.class, bl);
            }else if((masterSubmitTag+pailie3Key).equals(parameter)){
            	Bundle bl =new Bundle();
            	bl.putString("lotterykey", TrendUtil.getLotteryCode(LotteryType.PAILIE3));
            	MultiTabActivity.startFragment(context, MasterSubmit3DFragment.class, bl);
            }else if((masterSubmitTag+qilecaiKey).equals(parameter)){
            	MultiTabActivity.startFragment(context, MasterSubmitQLCFragment.class, null);
            }else if((masterHistoryTag+shuangseqiuKey).equals(parameter)){//master-prediction-history
            	Bundle bl =new Bundle();
            	bl.putString("lotterykey", TrendUtil.getLotteryCode(LotteryType.SHUANGSEQIU));
            	MultiTabActivity.startFragment(context, MasterPredictionHistoryFragment.class, bl);
            }else if((masterHistoryTag+daletouKey).equals(parameter)){
            	Bundle bl =new Bundle();
            	bl.putString("lotterykey", TrendUtil.getLotteryCode(LotteryType.DALETOU));
            	MultiTabActivity.startFragment(context, MasterPredictionHistoryFragment.class, bl);
            }else if((masterHistoryTag+fucai3dKey).equals(parameter)){
            	Bundle bl =new Bundle();
            	bl.putString("lotterykey", TrendUtil.getLotteryCode(LotteryType.FUCAI3D));
            	MultiTabActivity.startFragment(context, MasterPredictionHistoryFragment.class, bl);
            }else if((masterHistoryTag+pailie3Key).equals(parameter)){
            	Bundle bl =new Bundle();
            	bl.putString("lotterykey", TrendUtil.getLotteryCode(LotteryType.PAILIE3));
            	MultiTabActivity.startFragment(context, MasterPredictionHistoryFragment.class, bl);
            }else if((masterHistoryTag+qilecaiKey).equals(parameter)){
            	Bundle bl =new Bundle();
            	bl.putString("lotterykey", TrendUtil.getLotteryCode(LotteryType.QILECAI));
            	MultiTabActivity.startFragment(context, MasterPredictionHistoryFragment.class, bl);
            }else if("feed-back".equals(parameter)){
				CommonUtils.openFeedback(context);
            }
        } else if ("pay_all".equals(cmd)) {
            if (TextUtils.isEmpty(parameter))
                return;
            JSONObject param_json = new JSONObject(parameter);
            String product_id = param_json.optString("product_id");
            String business = param_json.optString("business");
            Bundle bl =new Bundle();
            Map<String,Object> map = new HashMap<>();
            // product_id is left out of the map when missing or empty; business is always put, as
            // an empty string when absent.
            if(!product_id.isEmpty()){
                map.put("product_id",product_id);
            }
            map.put("business",business);
            bl.putString("title","支付订单");
            bl.putBoolean("isOpen",true);
            // HashMap implements Serializable, so this cast holds for the Bundle.
            bl.putSerializable("data", (Serializable) map);
            MultiTabActivity.startFragment(context, PayFragment.class, bl);
        } else if ("show_login".equals(cmd)) {
            LoginActivity.startWithDialog(context, null);
        } else if ("title".equals(cmd)) {//更改title
            if (TextUtils.isEmpty(parameter))
                return;
            EventBus.getInstance().post(parameter);
        } else if ("user_detail".equals(cmd)) {//用户详情
            if (TextUtils.isEmpty(parameter))
                return;

            // Logged out, a plain LoginActivity starts and user_id is not passed on.
            if (User.isCurrentUserLogin()) {
                // 登录场景下，查看用户信息
                JSONObject param_json = new JSONObject(parameter);
                String user_id = param_json.optString("user_id");

                PredictionNavigator.openSpecialistWithType(context, user_id, "", "", 2);

            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }

        } else if ("pk_detail".equals(cmd)){//PK竞猜详情
            JSONObject param_json = new JSONObject(parameter);
            String lottery_key = param_json.optString("lottery_key");
            String pk_pub_id = param_json.optString("pk_pub_id");
            // Logged out, only the list intent is handed to login and pk_pub_id is not passed on.
            // Logged in, the list starts first and the detail second, leaving the detail on top.
            // Either way the web page's activity is finished afterwards.
            if(!User.isCurrentUserLogin()){
                Intent list = GameListActivity.ListIntentFactory.newIntent(context,lottery_key);
                LoginActivity.startWithIntent(context,list);
            }else{
                context.startActivity(GameListActivity.ListIntentFactory.newIntent(context,lottery_key));
                context.startActivity(GameDetailActivity.DetailIntentFactory.newIntent(context,pk_pub_id));
            }
            closeActivity();
        } else if ("pk_list".equals(cmd)) {
            JSONObject param_json = new JSONObject(parameter);
            String lottery_key = param_json.optString("lottery_key");
            // Same login handling as pk_detail, without a detail screen.
            if(!User.isCurrentUserLogin()){
                Intent list = GameListActivity.ListIntentFactory.newIntent(context,lottery_key);
                LoginActivity.startWithIntent(context,list);
            }else{
                context.startActivity(GameListActivity.ListIntentFactory.newIntent(context,lottery_key));
            }
            closeActivity();
        } else if ("contact_us".equals(cmd)) {
            CommonUtils.openFeedback(context);
        } else {
            try {
                // Any other command goes to SchemeRouter with the raw parameter; only its
                // JSONException is caught here.
                SchemeRouter.handleRoute(context,cmd, parameter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    private void closeActivity() {
        try {
            // A context that is not an Activity fails the cast; the exception is printed and
            // nothing closes, for every command that ends by closing.
            Activity ac = (Activity) context;
            ac.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The native bridges serve the opened page's site and the app's own hosts (SchemeRouter.isAppHost);
    // a page of another site is loaded without them. A page with only this bridge passes a null webBridge.
    public static void bridgeFor(WebView view, String opened, String target, WebActionHandler actionHandler, WebBridge webBridge) {
        // A target with no host never counts as own and depends on isAppHost alone, and an empty
        // opened address also makes own false; hosts that differ only in letter case still match.
        String host = Uri.parse(target).getHost();
        boolean own = host != null && !TextUtils.isEmpty(opened) && host.equalsIgnoreCase(Uri.parse(opened).getHost());
        if (own || SchemeRouter.isAppHost(target)) {
            // Page script sees this handler as WangcaiJsBridgeV1 and WebBridge as aibianxian; the
            // other branch removes both, so bridges added for an earlier page are not kept for a
            // foreign one.
            view.addJavascriptInterface(actionHandler, "WangcaiJsBridgeV1");
            if (webBridge != null) view.addJavascriptInterface(webBridge, "aibianxian");
        } else {
            view.removeJavascriptInterface("WangcaiJsBridgeV1");
            view.removeJavascriptInterface("aibianxian");
        }
    }

    // The address one step back in the web view's history.
    public static String backUrl(WebView view) {
        // Needs at least one earlier history entry: with current index 0 the lookup asks for index
        // -1.
        WebBackForwardList history = view.copyBackForwardList();
        return history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
    }
}
