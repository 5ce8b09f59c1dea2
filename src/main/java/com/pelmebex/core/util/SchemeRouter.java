/*
 * Turns a route name plus a JSON argument string into app navigation or an app action, and exposes
 * the same navigation as static helpers that other code can call directly. handleRoute is the
 * single entry point: it first checks the need_login flag, then matches the route string against a
 * fixed chain of names, reads the arguments that branch needs, and delegates to an open… helper, a
 * fragment launch, an Activity start or an EventBus post. Routes that only the screen that sent
 * the request can finish (close, refresh, back interception, device or package queries,
 * reward-video results) are posted as RouteEvent objects rather than handled here. No instance
 * state is kept; shared state lives in the login user, SysInfo, LotteryConfigManager caches,
 * CacheUtil counters and stored preferences.
 */
package com.pelmebex.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.common.AndroidUtil;
import com.pelmebex.activity.SpecialistFragment;
import com.pelmebex.activity.WebViewForPayActivity;
import com.pelmebex.common.fragment.AccountCaibiFragment;
import com.pelmebex.common.fragment.AccountJifenFragment;
import com.pelmebex.common.fragment.CoinRecharge2Fragment;
import com.pelmebex.common.fragment.CommunityListFragment;
import com.pelmebex.common.fragment.CommunityParticularsFragment;
import com.pelmebex.common.fragment.CommunityRoomFragment;
import com.pelmebex.common.fragment.CommunityTypeFragment;
import com.pelmebex.common.fragment.FansFollowFragment;
import com.pelmebex.common.fragment.FilterFragment;
import com.pelmebex.common.fragment.LotteryDetailQueryFragment;
import com.pelmebex.common.fragment.LotteryDiaryFragment;
import com.pelmebex.common.fragment.LotteryLiveFragment;
import com.pelmebex.common.fragment.LotteryResultDetailFragment;
import com.pelmebex.common.fragment.LotteryResultListByKeyFragment;
import com.pelmebex.common.fragment.LotteryWeekDetailMainFragment;
import com.pelmebex.common.fragment.MessageCenterFragment;
import com.pelmebex.common.fragment.MyNums2Fragment;
import com.pelmebex.common.fragment.NineRingFragment;
import com.pelmebex.common.fragment.NumberCreateDNAFragment;
import com.pelmebex.common.fragment.NumberSelectionMainFragment;
import com.pelmebex.common.fragment.PlansFragment;
import com.pelmebex.common.fragment.PredictDetailFragment;
import com.pelmebex.common.fragment.QueryFragment;
import com.pelmebex.common.fragment.RecommendationFragment;
import com.pelmebex.common.fragment.SamePeriodDetailQueryFragment;
import com.pelmebex.common.fragment.SpecialLotteryResultDetailFragment;
import com.pelmebex.common.fragment.ToolboxFragment;
import com.pelmebex.common.fragment.UserInfoFragment;
import com.pelmebex.common.fragment.WangCaiInformationChildFragment;
import com.pelmebex.common.fragment.WithdrawDepositFragment;
import com.pelmebex.common.fragment.WithdrawParticularFragment;
import com.pelmebex.common.fragment.video.VideoActivity;
import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.common.lotteryopen.LotteryResultSection;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFeatureFragment;
import com.pelmebex.common.trendv2.TrendFragment;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.core.view.webview.WebviewFragmentWithRefreshOnResume;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.doubleball.MainActivity;
import com.pelmebex.experimentalprediction.SpecialistActivity;
import com.pelmebex.kotlin.ui.activity.LotteryStationHelperActivity;
import com.pelmebex.kotlin.ui.activity.TaskCenterActivity;
import com.pelmebex.kotlin.ui.fragment.lottery.LotteryHistoryListFragment;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.publish.PublishActivity;
import com.pelmebex.rank.RankListFragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.ShareContent;
import app.share.ShareManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static route handlers; every method takes the Context that the new screen,
 * toast or dialog is started from.
 */
public class SchemeRouter {
    /**
     * Message posted on EventBus when a route has to be answered by whoever listens for it;
     * subscribers tell events apart by eventName, and data carries an optional result such as a
     * device id or a boolean.
     */
    public static class RouteEvent {
        public String eventName;
        public Object data;
        public Context context;
        public RouteEvent(Context context,String eventName, Object data) {
            this.eventName = eventName;
            this.data = data;
            this.context = context;
        }

        /**
         * Leaves data null; used for events that carry only their name, such as close_webview or
         * refresh_webview.
         */
        public RouteEvent(Context context,String eventName) {
            this.eventName = eventName;
            this.context = context;
        }
    }

    /**
     * Check need_login param in json
     */
    private static boolean needLogin(String json) {
        // A logged-in user never needs the login redirect, so the JSON is not parsed at all in
        // that case.
        if (User.isCurrentUserLogin()) {
            return false;
        }

        // An empty or unparseable JSON string counts as "login not required"; a parse error is
        // only printed, so a bad payload still reaches handleRoute's branches.
        if(!TextUtils.isEmpty(json))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.optBoolean("need_login",false);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static void setSubscribed(Context context, boolean subscribed, String lotteryKey, boolean bShowToast)
    {
        // The preference is updated before any toast, so the stored subscription changes even when
        // bShowToast is false.
        PrefsHelper.getInstance().updateSubscription(lotteryKey,subscribed);
        if(!subscribed)
        {
            //取消订阅
            if(bShowToast)
            {
                // The toast text is a fixed prefix followed by the display name that TrendUtil
                // resolves for the lottery key.
                CommonUtils.showToast("取消订阅" + TrendUtil.getLotteryName(lotteryKey),context);
            }
        }
        else
        {
            //添加订阅
            if(bShowToast)
            {
                CommonUtils.showToast("添加订阅" + TrendUtil.getLotteryName(lotteryKey),context);
            }
        }
    }

    public static void openSpecialLotteryResult(Context context, String lotteryKey, String lotteryName)
    {
        // Passes the key and a display name as string arguments; handleRoute fills the name from
        // TrendUtil so callers of the route supply only lottery_key.
        MultiTabActivity.startFragmentSpec(context,
                new FragmentSpec(SpecialLotteryResultDetailFragment.class).putStringArg( "lottery_key" , lotteryKey )
                        .putStringArg("lottery_name" , lotteryName ));
    }

    /**
     * Handle route
     */
    public static void handleRoute(final Context context, final String route, String json) throws JSONException {
        // Login gating runs before the route is matched, so any route whose JSON sets need_login
        // to true opens the login flow instead and does nothing else while the user is logged out.
        if (needLogin(json)) {
            goToLogin(context);
            return;
        }

        // Routes are compared with equals against constants, so matching is case-sensitive; a
        // route name that matches no branch falls through and nothing happens. Most branches build
        // a new JSONObject from json, which throws JSONException out of this method when the
        // payload is not valid JSON.
        if("open_lottery_result".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string for a missing key, so a route without lottery_key
            // still opens the screen with an empty key rather than failing.
            String lotteryKey = jsonObject.optString("lottery_key");
            openSpecialLotteryResult(context, lotteryKey, TrendUtil.getLotteryName(lotteryKey));
        }
        else if("open_lottery_detail".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            String lotteryIssue = jsonObject.optString("lottery_issue");
            openLotteryResultDetail(context, lotteryKey,lotteryIssue,TrendUtil.getLotteryName(lotteryKey));
        }
        else if("open_lottery_history".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openLotteryHistory(context, lotteryKey);
        }
        else if("open_trend_graph".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            String trendGroup = jsonObject.optString("trend_group");
            openTrendGraph(context,lotteryKey,trendGroup,TrendUtil.getLotteryName(lotteryKey));
        }
        else if("open_trend_group".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openTrendGroup(context,lotteryKey);
        }
        else if("open_number_library".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openMyNums(context, lotteryKey);
        }
        else if("open_number_dna".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openNumberDna(context,lotteryKey);
        }
        else if("open_number_select".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openNumberSelect(context,lotteryKey);
        }
        else if("open_number_recommend".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openNumberRecommend(context,lotteryKey);
        }
        else if("open_lottery_filter".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openFilter(context,lotteryKey);
        }
        else if("open_tool_box".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            // optJSONArray yields null when data is missing or not an array; openToolbox turns
            // that into an empty array.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            openToolbox(context,jsonArray);
        }
        else if("open_jiang_jin_calculator".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openJiangJinCalculator(context,lotteryKey);
        }
        else if("open_nine_ring".equals(route))
        {
            // This branch and the other routes that take no arguments never parse json, so their
            // payload may be empty or invalid.
            openNineRing(context);
        }
        else if("open_lottery_query_group".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openNumberQuery(context,lotteryKey);
        }
        else if("open_lottery_detail_query".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            // These three query routes build their FragmentSpec inline instead of going through a
            // helper, each passing only lottery_key.
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(LotteryDetailQueryFragment.class).putStringArg("lottery_key", lotteryKey ));
        }
        else if("open_lottery_same_detail_query".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(SamePeriodDetailQueryFragment.class).putStringArg("lottery_key", lotteryKey ));
        }
        else if("open_lottery_week_detail_query".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(LotteryWeekDetailMainFragment.class).putStringArg("lottery_key", lotteryKey ));
        }
        else if("open_lottery_live".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openLotteryLive(context, lotteryKey);
        }
        else if("open_number_heat".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openNumberHeat(context, lotteryKey);
        }
        else if("goto_home_page".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String tabName = jsonObject.optString("tab_name" );
            openMainTab(context, tabName  );
        }
        else if("goto_shequ_zhongjiang".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.optString("key" );
            String title = jsonObject.optString("title" );
            openCommunityList(context, title , key   );
        }
        else if("goto_shequ_lottery".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.optString("key" );
            String title = jsonObject.optString("title" );
            openCommunityRoom(context, title , key   );
        }
        else if("goto_message_detail".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String msg_id = jsonObject.optString("msg_id" );
            openCommunityParticulars(context, msg_id   );
        }
        else if("publish_shequ_yuce".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openCommunityType(context, lotteryKey   );
        }
        else if("publish_shequ_dongtai".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            openPublishTrend(context, lotteryKey   );
        }
        else if("goto_ranking_list".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey   = jsonObject.optString("lottery_key");
            String categoryId   = jsonObject.optString("category_id");
            // tab_index defaults to 0, the first tab, when absent or not a number.
            int    tabIndex     = jsonObject.optInt   ("tab_index",0);
            openRankList             (context,lotteryKey,categoryId,tabIndex);
        }
        else if("goto_predict_detail".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey   = jsonObject.optString ("lottery_key");
            String categoryId   = jsonObject.optString ("category_id");
            String masterId     = jsonObject.optString ("master_id");
            String masterName   = jsonObject.optString ("master_name");
            String masterHeadUrl= jsonObject.optString ("master_head_url");
            String views        = jsonObject.optString ("views");
            String tags         = jsonObject.optString ("tags");
            // vtag defaults to 0 and is_free to false when those fields are missing.
            int    vtag         = jsonObject.optInt    ("vtag");
            boolean isFree      = jsonObject.optBoolean("is_free");
            openPredictDetail        (context, lotteryKey, masterId, masterName, isFree, views, masterHeadUrl, categoryId, tags, vtag);
        }
        else if("goto_zheng_ti_fen_xi".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey   = jsonObject.optString("lottery_key");
            openZhengTiAnalysis(context, lotteryKey);
        }
        else if("goto_account_rmb".equals(route))
        {
            // The three account routes take no arguments; each helper goes through ensureLogin, so
            // a logged-out user is sent to log in first.
            openWithdrawDeposit(context);                  //提现账户
        }
        else if("goto_account_caibi".equals(route))
        {
            openAccountCaibi(context);                     //彩币账户
        }
        else if("goto_account_jinbi".equals(route))
        {
            openJifenAccount(context);                     //金币账户
        }
        else if("goto_withdraw_detail".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String withdraw_id   = jsonObject.optString("withdraw_id");
            openWithdrawDetail(context, withdraw_id);
        }
        else if("goto_caibi_recharge".equals(route))
        {
            openCoinRecharge(context);
        }
        else if("goto_message_center".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            // Without tab_index, optInt returns 0, so the message center opens on its first
            // position.
            int idx = jsonObject.optInt("tab_index");
            openMessageCenter(context, idx);
        }
        else if("goto_master_publish".equals(route))
        {
            openMasterPublish(context);
        }
        else if("goto_task_center".equals(route))
        {
            openTaskCenter(context);
        }
        else if("goto_plans".equals(route))
        {
            openPlans(context);
        }
        else if("goto_cai_zhan_helper".equals(route))
        {
            openStationHelper(context);
        }
        else if("goto_more".equals(route))
        {
            openMore(context);
        }
        else if("goto_contact_us".equals(route))
        {
            openShareMessage(context);
        }
        else if("goto_user_center".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            int tabIndex          = jsonObject.optInt   ("tab_index",0);
            String user_id        = jsonObject.optString("user_id");
            String user_name      = jsonObject.optString("user_name");
            String user_head_icon = jsonObject.optString("user_head_icon_url");
            openSpecialist(context, user_id, user_head_icon, user_name, tabIndex);
        }
        else if("close_webview".equals(route))
        {
            // The router cannot close or refresh a web view itself, so it posts a named event and
            // leaves the action to the subscriber holding that view.
            EventBus.getInstance().post(new RouteEvent(context,"close_webview"));
        }
        else if("refresh_webview".equals(route))
        {
            EventBus.getInstance().post(new RouteEvent(context,"refresh_webview"));
        }
        else if("get_imei_or_oaid".equals(route))
        {
            try
            {
                RouteEvent routeEvent = new RouteEvent(context ,"get_imei_or_oaid");
                // On Android 10 (API 29, VERSION_CODES.Q) and later the OAID held by AdManager is
                // reported; on older versions CommonUtils supplies the device id. Whichever is
                // chosen is posted as the event data.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    routeEvent.data = AdManager.getInstance().oaid;
                }
                else{
                    routeEvent.data = CommonUtils.getDeviceId(context);
                }
                EventBus.getInstance().post(routeEvent);
            }
            catch(Exception e)
            {
                // Any failure while reading the identifier is printed and swallowed, so no
                // get_imei_or_oaid event is posted in that case.
                e.printStackTrace();
            }
        }
        else if("open_mgc_game_center".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String position_id   = jsonObject.optString("position_id");
            // position_id is read and passed, but the helper only shows a fixed offline toast.
            showOfflineToast(context, position_id);
        }
        else if("open_ym_reader".equals(route))
        {
            String schemes = null;
            String app_id = null;
            // This route tolerates an empty payload: the reader fields then stay null and are
            // still passed on.
            if(!TextUtils.isEmpty(json))
            {
                JSONObject jsonObject = new JSONObject(json);
                schemes = jsonObject.optString("reader_scheme");
                app_id = jsonObject.optString("app_id");
            }
            showUnavailableToast(context, app_id ,schemes  );
        }
        else if("intercept_webview_back".equals(route))
        {
            EventBus.getInstance().post(new RouteEvent(context,"intercept_webview_back"));
        }
        else if("unintercept_webview_back".equals(route))
        {
            EventBus.getInstance().post(new RouteEvent(context,"unintercept_webview_back"));
        }
        else if("attend_lottery".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            // attend, subscribe and show_toast default to true, so a payload carrying only
            // lottery_key adds the lottery and shows a toast.
            boolean attend = jsonObject.optBoolean("attend",true);
            String lotteryKey = jsonObject.optString("lottery_key");
            boolean bShowToast = jsonObject.optBoolean("show_toast",true);
            setAttention(context, attend, lotteryKey, bShowToast);
        }
        else if("subscribe_lottery".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            boolean subscribe = jsonObject.optBoolean("subscribe",true);
            String lotteryKey = jsonObject.optString("lottery_key");
            boolean bShowToast = jsonObject.optBoolean("show_toast",true);
            setSubscribed(context, subscribe, lotteryKey,bShowToast);
        }
        else if("check_update".equals(route))
        {
            // 检查更新
            checkUpdate();
        }
        else if("user_login".equals(route))
        {
            // 转到登录页面
            goToLogin(context);
        }
        else if("user_logout".equals(route))
        {
            // 退出登录
            JSONObject jsonObject = new JSONObject(json);
            // close_webview defaults to true, so after a confirmed logout the calling Activity is
            // finished unless the payload sets it to false.
            boolean closeWebView = jsonObject.optBoolean("close_webview",true);
            logout(context, closeWebView);
        }
        else if("get_user_info".equals(route))
        {
            // 得到用户信息
            EventBus.getInstance().post(new RouteEvent(context,"get_user_info"));
        }
        else if("get_app_info".equals(route))
        {
            // 得到app信息
            EventBus.getInstance().post(new RouteEvent(context,"get_app_info"));
        }
        else if("share2".equals(route))
        {
            //分享
            JSONObject jsonObject = new JSONObject(json);
            String title     = jsonObject.optString("title");
            String sub_title = jsonObject.optString("desc") ;
            String content_url = jsonObject.optString("url");
            // share_type 1 opens the share dialog; any other value, including the default 0,
            // shares plain text (see shareContent).
            int share_type = jsonObject.optInt("share_type");
            shareContent(context ,title , sub_title ,content_url,share_type);
        }
        else if("save_image".equals(route))
        {
            //保存图片
            JSONObject jsonObject = new JSONObject(json);
            // Despite the field name image_path, the value is passed on as base64 image data; scan
            // chooses between the QR-code-and-WeChat path and a plain save.
            String base64_image = jsonObject.optString("image_path");
            boolean bScan = jsonObject.optBoolean("scan");
            copyText(context ,base64_image , bScan);
        }
        else if("goto_fans_follow".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String user_id       = jsonObject.optString("user_id");
            // is_fans true opens the fans list, false or missing opens the following list.
            boolean is_fans_list = jsonObject.optBoolean("is_fans");           //是否是粉丝 true-进入粉丝列表 false-进入关注列表
            openFansFollow(context ,user_id , is_fans_list);
        }
        else if("open_reward_video".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String ad_position_name = jsonObject.optString("ad_position_name");
            showRewardVideo(context ,ad_position_name );
        }
        else if("copy_qq_group_and_open".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String qq_group_number  = jsonObject.optString("qq_group_number");
            copyQqGroupAndOpen(context ,qq_group_number );
        }
        else if("copy_weixin_and_open".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String wexin_number  = jsonObject.optString("wexin_number");
            copyWeixinAndOpen(context ,wexin_number );
        }
        else if("open_url".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String url       = jsonObject.optString("url");
            String openType  = jsonObject.optString("open_type");
            // The url field arrives URL-encoded and is decoded before openWebUrl appends its own
            // query parameters; open_type "system" selects the external browser, anything else the
            // embedded one.
            openWebUrl(URLDecoder.decode( url) , openType , context);
        }
        else if("select_cai_zhong".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            int    id       = jsonObject.optInt("id");
            ItemConfig cfg = new ItemConfig(id);
            // The context is cast to Activity, so this route requires an Activity context; any
            // other Context type throws ClassCastException.
            CommonDialogs.showSelectLotteryTypeDialog((Activity) context, cfg);
        }
        else if("publish_winning".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lottery_key    = jsonObject.optString("lottery_key");
            Intent intent = new Intent(context, PublishActivity.class);
            intent.putExtra("lottery_key",lottery_key);
            // sendAwardList may not be loaded yet; without it, or without an entry whose title
            // equals the lottery key, the publish screen gets only lottery_key and no type or data
            // extras.
            if (LotteryConfigManager.sendAwardList != null) {
                for (SendAwardBean bean : LotteryConfigManager.sendAwardList) {
                    // The loop stops at the first matching entry, so with duplicate titles only
                    // the earliest one is attached.
                    if (bean.title.equals(lottery_key)) {
                        intent.putExtra("type",3);
                        intent.putExtra("data",bean);
                        break;
                    }
                }
            }
            context.startActivity(intent);
        }
        else if("personal_information_edit".equals(route))
        {
            Bundle bundle = new Bundle();
            // The current user object is handed to the edit screen as a Parcelable in the bundle.
            bundle.putParcelable("user", UserManager.getInstance().getUser());
            MultiTabActivity.startFragment(context,UserInfoFragment.class,bundle);
        }
        else if("level_description".equals(route))
        {
            // Both description pages are built from the configured H5 domain and opened embedded;
            // because openWebUrl runs isAppHost, those pages also receive the session parameters
            // when a user is logged in.
            openWebUrl(SettingManager.getInstance().h5Domain+"/html/level.html","embed",context);
        }
        else if("medal_description".equals(route))
        {
            openWebUrl(SettingManager.getInstance().h5Domain+"/html/honor.html","embed",context);
        }
        else if("dynamic_page".equals(route)) //动态
        {
            JSONObject jsonObject = new JSONObject(json);
            String id       = jsonObject.optString("id");
            //根据id进入动态
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(SpecialistFragment.class).putIntArg(  "type_key" , 102 ).putStringArg("id",id));
        }
        else if("article_page".equals(route)) //文章
        {
            JSONObject jsonObject = new JSONObject(json);
            String id       = jsonObject.optString("id");
            //根据id进入文章
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(WangCaiInformationChildFragment.class).putIntArg(  "type" , 106 ).putStringArg("user_id",id).putStringArg("title","旺彩百家"));
        }
        else if("reward_page".equals(route)) //打赏列表
        {
            JSONObject jsonObject = new JSONObject(json);
            String id       = jsonObject.optString("id");
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(SpecialistFragment.class).putIntArg("type_key", 105 ).putStringArg("id",id));
        }

        else if ("openMiniProgram".equals(route)) {
            JSONObject jsonObject = new JSONObject(json);
            String userName = jsonObject.optString("user_name");
            String path = jsonObject.optString("path");
            String appId = "YOUR_WECHAT_APP_ID";
            // A WeChat API object is created per call with the app id, then a mini-program launch
            // request carrying user_name and path is sent; the release build type is requested.
            IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE ;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
        else if ("openScheme".equals(route)) {
            JSONObject jsonObject = new JSONObject(json);
            String scheme_url =   jsonObject.optString("scheme_url");
            // scheme_url is handed straight to the system browser helper, which lets another app
            // registered for that scheme handle it.
            AndroidUtil.openUrlWithSystemBrowser(scheme_url, context);
        }
        else if("checkPackage".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String package_name = jsonObject.optString("package_name");
            RouteEvent e = new RouteEvent(context ,"check_package_install");
            // The install check result is posted as a Boolean in the event data under the
            // check_package_install name, not the route name.
            e.data = CommonUtils.isPackageInstalled(package_name , context);
            EventBus.getInstance().post(e);
        }
        else if("saveLotteryNums".equals(route))
        {
            JSONObject jsonObject = new JSONObject(json);
            String lotteryKey = jsonObject.optString("lottery_key");
            String lottery_issue = jsonObject.optString("lottery_issue");
            int nums_type = jsonObject.optInt("nums_type",0);
            JSONArray jsonArray = jsonObject.optJSONArray("lottery_nums");
            // A missing or empty lottery_nums array saves nothing; otherwise each non-empty string
            // becomes one record, so ["a","","b"] stores two orders sharing the same key, issue
            // and nums_type.
            if(jsonArray != null && jsonArray.length() > 0)
            {
                MyNumsDbManager db;
                // One database manager serves the whole batch of inserts for this call.
                db = new MyNumsDbManager(context);
                for(int n = 0;n < jsonArray.length();++n)
                {
                    String strLotteryNums = jsonArray.optString(n);
                    if(!TextUtils.isEmpty(strLotteryNums))
                    {
                        LotteryOrder order = new LotteryOrder(lotteryKey,lottery_issue,nums_type,strLotteryNums);
                        db.addRecord("mynums",order);
                    }
                }
            }
        }
        else if("openLotteryNote".equals(route)) {
            MultiTabActivity.startFragment(context,LotteryDiaryFragment.class,new Bundle());
        }
        else if("openLotteryLive".equals(route)) {
            MultiTabActivity.startFragment(context,LotteryLiveFragment.class,new Bundle());
        }
    }

    public static void openJiangJinCalculator(Context context, String lotteryKey)
    {
        // The bonus calculator is a web page: LotteryWebUtil supplies the URL and TrendUtil the
        // title, with a fixed set of flag arguments and a statistics tag passed to the web view
        // spec.
        MultiTabActivity.startFragmentSpec(context,
                WebviewFragment.createAdSpec(LotteryWebUtil.getBonusCalculatorUrl(lotteryKey), TrendUtil.getLotteryName(lotteryKey)
                        , true, true, false, false, true, "jiangjinjisuanqi").putBooleanArg( "ksenfp_c0032_", true));
        // An analytics event is recorded once the screen launch has been requested.
        AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "奖金计算器");
    }

    public static void openLotteryHistory(Context context, String lotteryKey)
    {
        // Keys found in the cached national open list get LotteryHistoryListFragment; every other
        // key, or any key while that cache is empty, gets the by-key result list.
        if (isNationalLottery(lotteryKey))
        {
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(LotteryHistoryListFragment.class).setTag(TrendUtil.getLotteryName(lotteryKey)).putStringArg("klk11c", lotteryKey));
        } else {
            MultiTabActivity.startFragmentSpec(context,
                    new FragmentSpec(LotteryResultListByKeyFragment.class).setTag(TrendUtil.getLotteryName(lotteryKey)).putStringArg("klk11c", lotteryKey));
        }
    }

    public static void openLotteryLive(Context context, String lotteryKey)
    {
        // A logged-out user is sent to login and the video screen is not opened; the analytics
        // event below is recorded in both cases.
        if (!User.isCurrentUserLogin()) {
            LoginActivity.start(context , (FragmentSpec) null);
        } else {
            Intent  intent = new Intent(context, VideoActivity.class);
            intent.putExtra("lottery", lotteryKey);
            context.startActivity(intent);
        }
        AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "视频直播");
    }

    public static void openNineRing(Context context)
    {
        // Passes a null bundle, since the screen takes no arguments.
        MultiTabActivity.startFragment(context, NineRingFragment.class, null);
        AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "九转连环图");
    }

    public static void openMyNums(Context context, String lotteryKey)
    {
        Bundle b = new Bundle();
        // This screen reads the key under lottery_key, while openNumberRecommend uses lotterykey
        // and openCommunityType uses lotteryKey; each name must match what its fragment expects.
        b.putString("lottery_key", lotteryKey);
        MultiTabActivity.startFragment(context, MyNums2Fragment.class ,b);
    }

    public static void openNumberDna(Context context, String lotteryKey)
    {
        MultiTabActivity.startFragmentSpec(context,
                new FragmentSpec(NumberCreateDNAFragment.class).putStringArg("lottery_key", lotteryKey));
    }

    public static void openNumberHeat(Context context, String lotteryKey)
    {
        // Unlike the bonus calculator, the heat page is opened with an empty title.
        MultiTabActivity.startFragmentSpec(context,
                WebviewFragment.createAdSpec(LotteryWebUtil.getBetHeatUrl(lotteryKey), "", true, true, false, false, true, "heat_num").putBooleanArg( "ksenfp_c0032_", true));
    }

    public static void openNumberSelect(Context context, String lotteryKey)
    {
        MultiTabActivity.startFragmentSpec(context,
                new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", lotteryKey));
    }

    public static void openPublishTrend(Context context, String lotteryKey) {
        // Type 0 is the plain publish mode; the publish_winning route starts the same Activity
        // with type 3 and an award entry.
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("type",0);
        intent.putExtra("lottery_key",lotteryKey);
        context.startActivity(intent);
    }
    public static void openNumberRecommend(Context context, String lotteryKey)
    {
        Bundle bundle = new Bundle();
        bundle.putString("lotterykey", lotteryKey);
        MultiTabActivity.startFragment(context, RecommendationFragment.class, bundle);
    }

    public static void openTrendGroup(Context context, String lotteryKey)
    {
        MultiTabActivity.startFragmentSpec(context,
        new FragmentSpec(TrendFeatureFragment.class).putStringArg("lottery_key", lotteryKey));
    }

    public static void openWithdrawDetail(Context context,String id)
    {
        // ensureLogin receives the target spec, so the login check and the navigation happen in
        // one call.
        UserManager.getInstance().ensureLogin(context,
                new FragmentSpec(WithdrawParticularFragment.class).putStringArg("id",id));
    }

    public static void openZhengTiAnalysis(Context context, String lotteryKey)
    {
        Intent intent = new Intent(context, WebViewForPayActivity.class);
        intent.putExtra("title", "");
        // The session id is appended only when a user is logged in and the current user object is
        // not null; otherwise the page is requested with only lottery_key.
        if (User.isCurrentUserLogin()) {
            intent.putExtra("url", ApiUrlBuilder.getInstance().buildUrl("v7/predict/predictcountindex?lottery_key="+lotteryKey+(User.getCurrentUser() != null ? "&sid="+User.getCurrentUser().sessionId : "")));
        } else {
            intent.putExtra("url", ApiUrlBuilder.getInstance().buildUrl("v7/predict/predictcountindex?lottery_key="+lotteryKey));
        }
        intent.putExtra("lottery_key", lotteryKey);
		// Starting an Activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only in that case.
		if (context instanceof Activity) {
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
        context.startActivity(intent);
    }

    public static void showOfflineToast(Context context, String position_id)
    {
        // position_id is ignored; the route always ends in this fixed toast.
        CommonUtils.showToast("已下架~", context);
    }

    //video rewards
    private static void showRewardVideo(Context context , String ad_position_name)
    {
        // Requires an Activity context, because the ad context is built from an Activity and the
        // cast throws for any other Context.
        Activity activity = (Activity) context;
        AdContext adContext = new AdContext(activity , null);
        AdManager.getInstance().showAd(ad_position_name, new IFullScreenAdListener() {
            @Override
            public void onAdShow(String s, AdPosition adPosition, View view) {

            }

            @Override
            public void onAdError(String s, String s1, String s2, AdPosition adPosition) {
                // Load or play errors and the ad closing are reported back as events carrying the
                // ad position name, so the page that asked for the video can tell which request
                // ended; show and click callbacks post nothing.
                RouteEvent e = new RouteEvent(context,"reward_video_play_error",ad_position_name);
                EventBus.getInstance().post(e);
            }

            @Override
            public void onAdClick(String s, AdPosition adPosition, View view) {

            }

            @Override
            public void onAdClose(String s) {
                RouteEvent e = new RouteEvent(context,"reward_video_close",ad_position_name);
                EventBus.getInstance().post(e);
            }
        } , adContext);
    }

    //copy qq group && open qq
     public static void copyQqGroupAndOpen(Context context , String qq_number)
     {
         // The dialog is given the raw group number from the route payload.
         CommonDialogs.showJoinQqGroupDialog(context, qq_number);
     }

    //copy weixin group
    public static void copyWeixinAndOpen(Context context , String wexin_number)
    {
        // The dialog is given the account name from the route payload unchanged.
        CommonDialogs.showFollowWeixinDialog(context, wexin_number);
    }


	public static void openNumberQuery(Context context, String lotteryKey)
    {
        // Per-lottery open counter stored under the key plus "count_query"; it increments only
        // while the stored value is at most 3, so starting from 0 it reaches 4 after four opens
        // and then stays at 4.
        if (CacheUtil.getCacheInt(context, lotteryKey+"count_query") <= 3) {
			CacheUtil.putCacheInt(context, lotteryKey+"count_query", CacheUtil.getCacheInt(context, lotteryKey+"count_query")+1);
        }
		// The query screen opens on every call, whatever the counter holds.
		Bundle b = new Bundle();
        b.putString("lottery_key", lotteryKey);
		MultiTabActivity.startFragment(context, QueryFragment.class, b);
        AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "号码查询");
    }

    public static void openTrendGraph(Context context, String lotteryKey, String group, String title)
    {
        // The title comes from the caller; handleRoute passes the display name for the lottery
        // key.
        MultiTabActivity.startFragmentSpec(context,
                new FragmentSpec(TrendFragment.class).putStringArg("lottery_key",lotteryKey).putStringArg("trend_group",group).putStringArg("title",title)
        );
    }

    public static void openMasterPublish(Context context)
    {
        // The master page is a web view that refreshes on resume, built from a URL that
        // MasterRankApi produces and shown without the native title bar; it then goes through
        // ensureLogin like the other account screens.
        FragmentSpec spec = WebviewFragmentWithRefreshOnResume.createSpec(
                MasterRankApi.getInstance().buildMasterLogin("master_home_page_v1")
                    , "加载中...", true, true, true, false).putBooleanArg( "ksenfp_c0032_", true)
                .putBooleanArg( "KUWTAST_c0032_", true)
                .setShowTitle(false);
        UserManager.getInstance().ensureLogin(context,spec);
    }

    public static void openPlans(Context context)
    {
        // The plans screen takes no arguments and is reached only through the login check.
        UserManager.getInstance().ensureLogin(context,
                new FragmentSpec(PlansFragment.class));
    }

    public static void openTaskCenter(Context context)
    {
        // Uses the dialog-style login start rather than ensureLogin, so after logging in the user
        // is not taken to the task center automatically.
        if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(context,null);
        } else {
            Intent intent = new Intent(context, TaskCenterActivity.class);
            if (context instanceof Activity) {
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The withdraw screen is opened with an empty rmb_amount argument.
     */
    public static void openWithdrawDeposit(Context context)
    {
        UserManager.getInstance().ensureLogin(context,
                new FragmentSpec(WithdrawDepositFragment.class).putStringArg("rmb_amount","" ));
    }

    public static void goToLogin(Context context)
    {
        // Already logged-in users only get a toast, so the user_login route and the need_login
        // gate never open login twice.
        if (User.isCurrentUserLogin()) {
            CommonUtils.showToast("您已登录~", context);
        } else {
            LoginActivity.startWithDialog(context,null);
        }
    }

    public static void openFilter(Context context, String lotteryKey)
    {
        // Same capped counter as openNumberQuery, kept under the key plus "count_filter", so the
        // value stops growing at 4.
        if (CacheUtil.getCacheInt(context, lotteryKey+"count_filter") <= 3) {
            CacheUtil.putCacheInt(context, lotteryKey+"count_filter", CacheUtil.getCacheInt(context, lotteryKey+"count_filter")+1);
        }
        Bundle b = new Bundle();
        b.putString("lottery_key", lotteryKey);
        MultiTabActivity.startFragment(context, FilterFragment.class, b);
    }

    /**
     * Builds the final URL in up to three stages: identity parameters for app hosts, a location
     * parameter when one is stored, then client version parameters that are always added. Each
     * stage checks for "?" so the first parameter added uses "?" and later ones "&"; for a URL
     * with no query the result looks like url?deviceId=…&lbs=…&version_name=… .
     */
    private static void openWebUrl(String url , String openType, Context context)
    {
        User user = UserManager.getInstance().getUser();

        // The device id is URL-encoded before use; if encoding fails, the raw value is used.
        String encodedId = SysInfo.deviceId;
        try
        {
            encodedId = URLEncoder.encode(encodedId, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        // Session id, user id and device id are added only for a logged-in user and only when the
        // URL host matches one of the app's own hosts, so other sites never receive them.
        if(user != null && isAppHost(url))
        {
            // indexOf returning 0 counts as having no query, so only a "?" after the first
            // character switches to "&".
            if(url.indexOf("?") > 0)
            {
                url += "&deviceId=" + encodedId + "&sid=" + user.sessionId + "&wangcai_id=" + user.id;
            }
            else
            {
                url += "?deviceId=" + encodedId + "&sid=" + user.sessionId + "&wangcai_id=" + user.id;
            }
        }

        try
        {
            //附加gps和地址信息
            SharedPreferences prefs = context.getSharedPreferences("com.pelmebex.doubleball_preferences", Context.MODE_PRIVATE);
            // The address is read from the app's default shared preferences file; an absent or
            // empty value adds no lbs parameter.
            String address = prefs.getString("gpsAddress", null);
            if(!TextUtils.isEmpty(address))
            {
                address = URLEncoder.encode(address, "utf-8");
                if(url.indexOf("?") > 0)
                {
                    url += "&lbs=" + address;
                }
                else
                {
                    url += "?lbs=" + address;
                }
            }
        }
        catch(Exception e)
        {
            // An encoding or preference failure is printed and the URL continues without lbs.
            e.printStackTrace();
        }

        //provide version_name
        url += (url.indexOf("?") > 0 ? "&" : "?");
        // These four values come from SysInfo and are appended without URL-encoding.
        url += "version_name=" + SysInfo.clientVersionName +
                "&version_code=" + SysInfo.clientVersionCode +
                "&android_version=" + SysInfo.androidVersionNumber +
                "&channel=" + SysInfo.channel;

        // Only the exact string "system" uses the external browser; an empty or unknown open_type
        // opens the embedded one.
        if("system".equals(openType))
        {
            AndroidUtil.openUrlWithSystemBrowser(url , context);
        }
        else
        {
            AndroidUtil.openUrlWithEmbedBrowser (url , context);
        }
    }

    public static boolean isAppHost(String url)
    {
        // A URL without a host, such as a relative path or a bare scheme, is never treated as an
        // app host.
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // The H5 domain and the share message page URL supply the two hosts compared against;
        // String.valueOf turns a null domain into the text "null", which parses to no host and is
        // then skipped.
        String[] bases = {
                String.valueOf(SettingManager.getInstance().h5Domain),
                ApiUrlBuilder.getInstance().buildUrl("/v8/share/messagepage")
        };
        for (String base : bases) {
            String baseHost = TextUtils.isEmpty(base) ? null : Uri.parse(base).getHost();
            // Hosts match case-insensitively and must be equal, so a subdomain of an app host does
            // not match.
            if (baseHost != null && host.equalsIgnoreCase(baseHost)) {
                return true;
            }
        }
        return false;
    }

    public static void openStationHelper(Context context)
    {
        // Checks for a user object instead of User.isCurrentUserLogin, unlike openTaskCenter.
        if (UserManager.getInstance().getUser() == null) {
            LoginActivity.startWithDialog(context,null);
        } else {
            Intent intent = new Intent(context, LotteryStationHelperActivity.class);
            if (context instanceof Activity) {
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void openMore(Context context)
    {
        // An implicit action restricted by setPackage to this app's own package, so only this
        // app's Activity for that action is started.
        Intent intent = new Intent("com.pelmebex.flag.MORE");
        intent.setPackage(SysInfo.packageName);
        if (context instanceof Activity) {
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openCommunityRoom(Context context, String title, String key )
    {
        // Title and key are passed through unchanged from the route payload.
        MultiTabActivity.startFragmentSpec(context,
                new FragmentSpec(CommunityRoomFragment.class).putStringArg("title",title ).putStringArg("key" ,key ));
    }

    public static void openCoinRecharge(Context context)
    {
        // Recharge is opened only through ensureLogin.
        UserManager.getInstance().ensureLogin(context,
                new FragmentSpec(CoinRecharge2Fragment.class));
    }

    public static void openCommunityType(Context context, String lotteryKey)
    {
        Bundle b = new Bundle();
        // The key is passed under lotteryKey, the argument name this fragment receives.
        b.putString("lotteryKey", lotteryKey);
        MultiTabActivity.startFragment(context, CommunityTypeFragment.class, b);
    }

    public static void showUnavailableToast(Context context, String app_id , String schemes)
    {
        // app_id and schemes are ignored; the route ends in this fixed toast.
        CommonUtils.showToast("已下架~", context);
    }

    public static void openJifenAccount(Context context)
    {
        // The gold coin account screen is opened only through ensureLogin.
        UserManager.getInstance().ensureLogin(context,
                new FragmentSpec(AccountJifenFragment.class));
    }

    public static void copyText(Context context ,String base64_image, boolean bScan) {
        try {
            // bScan true saves the image as a QR code and opens WeChat; false saves it with a
            // progress indicator. Exceptions from either are printed and dropped.
            if(bScan){
                CommonUtils.saveQrCodeAndOpenWeixin(context, base64_image);
            }else {
                CommonUtils.saveImageWithProgress(context, base64_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //分享
    public static void shareContent(Context context , String title ,String sub_title ,String content_url,int shareType)
    {
        // Type 1 shows the share dialog with title, description and URL. Any other type shares
        // plain text built from title and URL: title "A" with URL "u" gives "A\n\nu", a title
        // alone gives "A", and when both are empty nothing is shared. Exceptions are swallowed.
        String content = "";
        try {
            if (shareType == 1) {
                ShareContent shareContent = new ShareContent("", title, sub_title, content_url);
                CommonDialogs.showSimpleShareDialog(context, shareContent);
            } else {
                if (!TextUtils.isEmpty(title)) {
                    content += title;
                }
                if (!TextUtils.isEmpty(content_url)) {
                    content += "\n\n" + content_url;
                }
                if (!TextUtils.isEmpty(content)) {
                    ShareManager.shareText(context, content);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Attention entries are kept in a HistoryList stored under _vct_attention with max size -1;
     * the stored list is loaded first so the change applies to what was saved before.
     */
    private static void setAttention(Context context, boolean attention, String lotteryKey, boolean bShowToast)
    {
        HistoryList attentions = new HistoryList();
        attentions.setStorageKey("_vct_attention");
        attentions.setMaxSize(-1);
        attentions.load();

        // attention false removes the entry found by indexOf; true calls add with the key and 1.
        // Either way the toast shows only when bShowToast is set.
        if(!attention)
        {
            attentions.removeAt(attentions.indexOf(lotteryKey));
            if(bShowToast)
            {
                CommonUtils.showToast("取消关注" + TrendUtil.getLotteryName(lotteryKey),context);
            }
        }
        else
        {
            attentions.add(lotteryKey , 1);
            if(bShowToast)
            {
                CommonUtils.showToast("添加关注" + TrendUtil.getLotteryName(lotteryKey),context);
            }
        }
    }

    private static boolean isNationalLottery(String lotteryKey)
    {
        boolean isNationalLottery = false;
        // Reads the cached open list stored under quanguo; a missing cache makes every key count
        // as non-national.
        ArrayList<LotteryResultSection> sections = LotteryConfigManager.openListCache.get("quanguo");
        if (sections == null)
        {
            return false;
        } else {
            // Scans every result of every section and sets the flag on any config key match; a
            // section whose results are null ends the scan with false.
            for (int i = 0; i < sections.size(); i++)
            {
                ArrayList<LotteryResult> results = sections.get(i).results;
                if (results == null) {
                    return false;
                } else {
                    for (int j = 0; j < results.size(); j++) {
                        if (lotteryKey.equals(results.get(j).config.key)) {
                            isNationalLottery = true;
                        }
                    }
                }
            }
        }
        return isNationalLottery;
    }

	public static void openLotteryResultDetail(Context context, String lotteryKey, String lotteryIssue, String lotteryName)
    {
        // Title, key and issue are passed as string arguments; handleRoute supplies the title from
        // TrendUtil.
        MultiTabActivity.startFragmentSpec(context,
                new FragmentSpec(LotteryResultDetailFragment.class).putStringArg("title",lotteryName).putStringArg("klk11c", lotteryKey).putStringArg("kli11d",lotteryIssue));
    }

    public static void openCommunityList(Context context, String title, String key )
    {
        // Shares argument names with openCommunityRoom but opens the list fragment instead.
        MultiTabActivity.startFragmentSpec(context,
                new FragmentSpec(CommunityListFragment.class).putStringArg("title",title ).putStringArg("key" ,key ));
    }

    public static void openCommunityParticulars(Context context, String msgId)
    {
        Bundle b = new Bundle();
        // The message id is passed under ik_msgid in a plain Bundle.
        b.putString("ik_msgid", msgId);
        MultiTabActivity.startFragment(context, CommunityParticularsFragment.class, b);
    }

    public static void openRankList(Context context, String lotteryKey, String categoryId, int tabIndex)
    {
        // The analytics event is recorded before the rank list spec is built and started.
        AnalyticsManager.getInstance().trackEvent("Prediction_AllPage_Open", "value", "预测专家列表");
        MultiTabActivity.startFragmentSpec(context, RankListFragment.createSpec(context, categoryId, lotteryKey, tabIndex));
    }

    public static void openPredictDetail(Context context, String lotteryKey, String masterId, String masterName, boolean isFree
            , String views, String masterHeadUrl, String categoryId, String tags, int vtag)
    {
        // Passes an empty string in the second string position and forwards the other route fields
        // in the order launchDetail expects.
        PredictDetailFragment.launchDetail(PredictDetailFragment.class, context, lotteryKey, "",
                masterId, isFree, masterName, views, masterHeadUrl, categoryId, tags, vtag);
    }

    public static void openToolbox(Context context, JSONArray datas)
    {
        // A null or empty array still yields an empty String[], so the toolbox always receives a
        // non-null data array.
        String[] dataArray = new String[0];
        if(datas != null && datas.length() > 0)
        {
            dataArray = new String[datas.length()];
            for(int i=0;i<datas.length();++i)
            {
                // optString turns non-string items into their text form and missing ones into an
                // empty string.
                dataArray[i] = datas.optString(i);
            }
        }
        Bundle b = new Bundle();
        b.putStringArray("data", dataArray);
        MultiTabActivity.startFragment(context, ToolboxFragment.class, b);
        AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "工具箱");
    }

	public static void openAccountCaibi(Context context)
	{
		// The coin account screen is opened only through ensureLogin.
		UserManager.getInstance().ensureLogin(context,
				new FragmentSpec(AccountCaibiFragment.class));
	}

	public static void openMessageCenter(Context context, int position)
    {
        // position selects which tab the message center opens on; handleRoute passes tab_index,
        // defaulting to 0.
        FragmentSpec spec = new FragmentSpec(MessageCenterFragment.class)
                .putIntArg("position",position);
        UserManager.getInstance().ensureLogin(context,spec);
    }

    public static void openFansFollow(Context context, String user_id, boolean is_fans_list)
    {
        // user_id and the fans/follow choice travel as spec arguments under ik_userid and
        // ik_is_fans.
        FragmentSpec spec = new FragmentSpec(FansFollowFragment.class)
                .putStringArg( "ik_userid" ,user_id).putBooleanArg("ik_is_fans",is_fans_list);
        UserManager.getInstance().ensureLogin(context,spec);
    }

    public static void openSpecialist(Context context, String id , String mImageUrl, String name, int index)
    {
        // SysInfo.isexpredict picks between the two SpecialistActivity classes; both get the same
        // four values packed into a config extra and are started through ensureSpeLogin.
        if (SysInfo.isexpredict()) {
            Intent intent = new Intent(context, SpecialistActivity.class);
            intent.putExtra("config", SpecialistActivity.createArguments(id, mImageUrl,name,index));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        } else {
            Intent intent = new Intent(context, com.pelmebex.activity.SpecialistActivity.class);
            intent.putExtra("config", com.pelmebex.activity.SpecialistActivity.ARGS.createArguments(id, mImageUrl,name,index));
            UserManager.getInstance().ensureSpeLogin(context,intent);
        }
    }

    public static void checkUpdate() {
        // Passes true to requestUpdate on every check_update route.
        SettingManager.getInstance().requestUpdate(true);
    }

    public static void logout(final Context context,final boolean bCloseWebview)
    {
       // A logged-out user gets a toast and no dialog is shown.
       if (!User.isCurrentUserLogin()) {
            CommonUtils.showToast("您还没有登录~", context);
        } else {
           CommonDialogs.showLogoutDialog(context, new ResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, Object arg1, Object arg2) throws Exception {
                        // Only request code 1 counts as a completed logout; other success codes do
                        // nothing. The Activity is finished only when bCloseWebview is set and the
                        // context is an Activity.
                        if (requestCode == 1) {
                            CommonUtils.showToast("已成功退出当前账户", context);
                            if(bCloseWebview)
                            {
                                if(context instanceof Activity)
                                {
                                    ((Activity)context).finish();
                                }
                            }
                        }
                    }

                    @Override
                    public boolean onError(int requestCode, Object arg1, Object arg2) {
                        // Returning true from onError reports that the error has been dealt with
                        // by the toast shown here.
                        CommonUtils.showToast("未退出,请稍后重试", context);
                        return true;
                    }
                });
        }
    }

    public static void openMainTab(Context context, String tabName)
    {
        // tab_name_to_select is passed through unchanged; an empty name still starts the main
        // Activity.
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("tab_name_to_select",tabName);
        if (context instanceof Activity) {
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void openShareMessage(Context context)
    {
        // Opens WeChat with the share message page URL as text; the same URL is one of the hosts
        // isAppHost accepts.
        CommonUtils.openWeixinWithText( context , ApiUrlBuilder.getInstance().buildUrl("/v8/share/messagepage"));
    }
}
