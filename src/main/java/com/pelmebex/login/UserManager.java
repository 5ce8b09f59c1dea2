/*
 * Singleton that builds a RequestSpec for each user-account endpoint (login, registration,
 * password, profile, balance, sign-in, nickname) and passes it to the inherited makeRequest, along
 * with the caller's listener and, where needed, a parser that shapes the JSON reply. QQ, WeChat
 * and "um" logins all end in doLoginWithThirdParty, which sends request code 1002 with this object
 * as listener and a LoginCallbackHolder as extra. onSuccess and onError then unwrap that holder
 * and answer the original caller under its own code. The class also keeps EventCallback listeners
 * and broadcasts 100 on login, 101 on logout and 102 after a profile reload. Login and logout bind
 * or unbind the push client id with the server.
 */
package com.pelmebex.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.net.ApiManager;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.net.ResponseParser2;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.tag.TagManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.push.PushManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import main.com.advertisement.uniad.core.AdConfigParser;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends ApiManager implements ResponseListener {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance
     * that getInstance hands out.
     */
    private static UserManager sInstance = new UserManager();
    /**
     * Listeners are called in registration order; registerActionListener keeps duplicates out. The
     * capacity of 10 is only the starting size, not a limit.
     */
    private ArrayList<EventCallback> mActionListener = new ArrayList<>(10);

    public static UserManager getInstance() {
        return sInstance;
    }

    /**
     * Returns true when CommonUtils.isLengthInRange accepts the nickname for 1 to 8. Otherwise it
     * shows the nickname_invalid toast and returns false, so callers can simply stop on false. The
     * nickname dialog applies its own 2 to 10 rule and does not call this.
     */
    public static boolean ensureNicknameValid(String nickname, Context context) {
        if (CommonUtils.isLengthInRange(nickname, 1, 8)) {
            return true;
        }
        CommonUtils.showToastRes(R.string.nickname_invalid, context);
        return false;
    }

    /**
     * Same pattern as the nickname check, with the range 6 to 16 and the password_invalid toast.
     */
    public static boolean ensurePasswordValid(String password, Context context) {
        if (CommonUtils.isLengthInRange(password, 6, 16)) {
            return true;
        }
        CommonUtils.showToastRes(R.string.password_invalid, context);
        return false;
    }

    /**
     * Phone format rules live in CommonUtils.isValidPhone; on rejection the phone_invalid toast is
     * shown and false returned.
     */
    public static boolean ensurePhoneValid(String phone, Context context) {
        if (CommonUtils.isValidPhone(phone)) {
            return true;
        }
        CommonUtils.showToastRes(R.string.phone_invalid, context);
        return false;
    }

    private UserManager() {

    }

    /**
     * asyncBindPhone:绑定手机
     */
    public void asyncBindPhone(int requestCode, String phone, String smsId,
                               String code, ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 1;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl("v7/user/bindphone");
        // Phone, SMS id and code are sent as a form-encoded body. No parser is set, so the
        // listener gets the reply as ApiManager delivers it by default.
        requestSpec.postBody = CommonUtils.buildQueryString(
                CommonUtils.buildParams("phone", phone, "sms_id", smsId, "code", code)
        ).getBytes();
        requestSpec.responseListener = responseListener;
        makeRequest(requestSpec);
    }

    /**
     * asyncLoadAccountHistory:余额历史
     */
    public void asyncLoadAccountHistory(int requestCode,
                                        ResponseListener responseListener, String p, int v) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.parameters = CommonUtils.buildParams("page", String.valueOf(v), "jinbi", "1");
        // p is handed to buildUrl as a second argument next to the path. v becomes the page
        // parameter, so v = 3 sends page "3", and jinbi is always "1".
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl("v6/user/accounthistory", p);
        requestSpec.responseListener = responseListener;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                return ResponseParser.parseAccountHistory((JSONObject) data);
            }
        };
        makeRequest(requestSpec);
    }

    /**
     * asyncLoadUserAccount:我的钱包-余额信息查询
     */
    public void asyncLoadUserAccount(int requestCode,
                                     ResponseListener responseListener) {
        // Differs from asyncLoadUserAccountPredcition only in its v6 path. Both attach the current
        // user, set urlEncryptionMethod to 1, and give the listener the JSON reply as it came.
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/account");
        requestSpec.urlEncryptionMethod = 1;
        requestSpec.user = User.getCurrentUser();
        requestSpec.responseListener = responseListener;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                return data; // keep original data structure
            }
        };
        makeRequest(requestSpec);
    }

    /**
     * asyncLoadUserAccountPredcition:我的钱包-余额信息查询(v7)
     */
    public void asyncLoadUserAccountPredcition(int requestCode,
                                               ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v7/user/account");
        requestSpec.urlEncryptionMethod = 1;
        requestSpec.user = User.getCurrentUser();
        requestSpec.responseListener = responseListener;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                return data; // keep original data structure
            }
        };
        makeRequest(requestSpec);
    }

    /**
     * asyncLoadUserInfo:个人信息
     */
    public void asyncLoadUserInfo(int requestCode,
                                  ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 0;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v7/user/myinfo");
        requestSpec.responseListener = responseListener;
        // UserParser turns the reply into a User; updateUserInfo relies on this when it casts data
        // to User.
        requestSpec.responseParser = new UserParser();
        makeRequest(requestSpec);
    }

    /**
     * 通过QQ登陆
     */
    public QqLoginListener asyncLoginWithQQ(int requestCode, ResponseListener responseListener, Context activity) {
        // The holder carries the caller's request code and listener through the server login.
        // onSuccess can then reply under that code instead of the internal 1002.
        final LoginCallbackHolder dataHolder = new LoginCallbackHolder(requestCode, responseListener, activity, null);
        // The QQ app id comes from the manifest meta-data key "QQ_APP_ID", with an empty string
        // when the key is absent.
        Tencent mTencent = Tencent.createInstance(CommonUtils.getMetaDataString(activity, "QQ_APP_ID", ""), activity);
        QqLoginListener qqLoginListener = new QqLoginListener();
        qqLoginListener.setRequestCode(requestCode);
        qqLoginListener.setCallback(responseListener);
        qqLoginListener.setHolder(dataHolder);
        // The context must be an Activity here or the cast throws. The listener is returned so the
        // caller keeps a reference and can call clear() on it.
        mTencent.login((Activity) activity, "all", qqLoginListener);
        return qqLoginListener;
    }

    /**
     * 微信登陆
     */
    public void asyncLoginWithWexin(int requestCode, final ResponseListener responseListener, Context activity) {

        // The WeChat app id is read from manifest meta-data, defaulting to an empty string, and is
        // used both to create and to register the API.
        final String appid = CommonUtils.getMetaDataString(activity, "WEIXIN_APP_ID", "");
        final LoginCallbackHolder dataHolder = new LoginCallbackHolder(requestCode, responseListener, activity, null);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appid, true);
        wxApi.registerApp(appid);
        SendAuth.Req wReq = new SendAuth.Req();
        wReq.scope = "snsapi_userinfo";
        // The reply comes back through the static LotteryConfigManager.holder. A second WeChat
        // login started before the first answers replaces the pending listener. The holder is set
        // before sendReq so a listener already exists when the reply arrives.
        LotteryConfigManager.holder = new com.pelmebex.core.util.ResponseListener() {
            @Override
            public void onResp(BaseResp baseResp) {
                // Only ERR_OK goes on. Its auth code is sent to the server login as the token with
                // type "weixin". Denial, cancel, unsupported, communication errors and any unknown
                // code report "Weixin failed" to the caller under its own request code.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        doLoginWithThirdParty(SysInfo.packageName, resp.code,
                                SysInfo.channel, "weixin", dataHolder);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_COMM:
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                    default:
                        responseListener.onError(requestCode, "Weixin failed", null);
                        break;
                }
            }
        };
        wxApi.sendReq(wReq);
    }

    /**
     * 新版签到接口
     */
    public void asyncNewAttend(final int requestCode,
                               ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/newattend");
        requestSpec.requestMethod = 1;
        requestSpec.responseListener = responseListener;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                // Uses the same parser as asyncRequestUserAttendStatus, so the sign-in reply and
                // the status query give the listener the same result type.
                return ResponseParser.parseAttendStatus((JSONObject) data);
            }
        };
        makeRequest(requestSpec);
    }

    /**
     * asyncRequestUserAttendStatus:获得用户签到状态
     */
    public void asyncRequestUserAttendStatus(int requestCode,
                                             ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/attendstatus");
        requestSpec.requestMethod = 1;
        requestSpec.responseListener = responseListener;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                return ResponseParser.parseAttendStatus((JSONObject) data);
            }
        };
        makeRequest(requestSpec);
    }

    public void asyncRequestUserAttendStatusNew(int requestCode,
                                                ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        // The v8 attend status (and the dotask reply of requestSign) is a Balance: parseResultData.
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl("v8/new_task/attendstatus");
        // Unlike the v6 status call, this one uses requestMethod 0 and parseResultData.
        requestSpec.requestMethod = 0;
        requestSpec.responseListener = responseListener;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                return ResponseParser.parseResultData((JSONObject) data);
            }
        };
        makeRequest(requestSpec);
    }

    /**
     * asyncRequestUserLogout:退出登陆
     */
    public void asyncRequestUserLogout(int requestCode,
                                       ResponseListener responseListener, Context context) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/logout");
        // The context rides in extra so the logout listener receives it with the reply, for
        // example to clear local state.
        requestSpec.extra = context;
        requestSpec.requestMethod = 1;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                // The reply body is ignored. Any reply that reaches the parser becomes Boolean
                // true for the listener.
                return true;
            }
        };
        requestSpec.responseListener = responseListener;
        makeRequest(requestSpec);
    }

    /**
     * 更新网点信息。
     */
    public void asyncUpdateStationInfo(final int requestCode,
                                       HashMap<String, String> params,
                                       ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 1;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/lotteryshop/modifylotteryshopmessage");
        // This endpoint alone gets a JSON body. Gson serialises the map, so {"name" → "x"} is sent
        // as {"name":"x"} rather than form-encoded.
        requestSpec.postBody = new Gson().toJson(params).getBytes();
        requestSpec.responseListener = responseListener;
        makeRequest(requestSpec);
    }

    /**
     * asyncUpdateUserInfo:修改个人信息
     */
    public void asyncUpdateUserInfo(final int requestCode,
                                    HashMap<String, String> parame,
                                    ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 1;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/updateinfo");
        // The map is form-encoded as the body. NicknameClickListener uses this method with code
        // 1001 and a single "name" entry.
        requestSpec.postBody = CommonUtils.buildQueryString(parame).getBytes();
        requestSpec.responseListener = responseListener;
        makeRequest(requestSpec);
    }

    /**
     * asyncUserAttend:签到
     */
    public void asyncUserAttend(int requestCode,
                                ResponseListener responseListener) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/attend");
        requestSpec.requestMethod = 1;
        requestSpec.responseListener = responseListener;
        // No parser or body is set; the listener receives the default result for the POST.
        makeRequest(requestSpec);
    }

    public void bindUser() {
        //推送绑定用户
        String clientId = PrefsHelper.getInstance().getString(PushManager.pushClientIdKey);
        // The bind runs only when a current user exists, a push client id is stored and push is
        // enabled. In every other case nothing happens. The callback only logs the outcome.
        if (User.getCurrentUser() != null && !TextUtils.isEmpty(clientId) && SysInfo.isPushEnabled()) {
            MasterRankApi.getInstance().bindPushUser(0, clientId, SysInfo.APP_FLAG, User.getCurrentUser().id, new ResponseListener() {
                @Override
                public void onSuccess(int i, Object o, Object o1) throws Exception {
                    Logger.debug("push:", "bind user to server success!");
                }

                @Override
                public boolean onError(int i, Object o, Object o1) {
                    Logger.error("push:", "bind user to server failed!");
                    return true;
                }
            });
        }
    }

    /**
     * doCheckPhoneRegistered:检查手机号码是否被注册
     */
    public void doCheckPhoneRegistered(int requestCode, String phone,
                                       ResponseListener callback) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/phoneisregistered");
        requestSpec.parameters = CommonUtils.buildParams("phone", phone);
        requestSpec.responseListener = callback;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                // Maps is_registered to a Boolean: 1 gives true and any other number false. A
                // missing key makes getInt throw inside the parser.
                return ((JSONObject) data).getInt("is_registered") == 1;
            }
        };
        makeRequest(requestSpec);
    }

    /**
     * doLoginWithUsername:登录
     */
    public void doLoginWithUsername(int requestCode, String phone,
                                    String password, ResponseListener callback) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 1;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/phonelogin");
        requestSpec.postBody = CommonUtils.buildQueryString(
                CommonUtils.buildParams("phone", phone, "passwd", password)
        ).getBytes();
        requestSpec.responseListener = callback;
        requestSpec.responseParser = new UserParser();
        makeRequest(requestSpec);
    }

    /**
     * doLoginWithVerificationCode:通过验证码进行登录(无密码)
     */
    public void doLoginWithVerificationCode(int requestCode, String phone,
                                            String smsId, String userFrom, String code, String channel,
                                            ResponseListener callback) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 1;
        // Password-free login: phone, SMS id, code, channel and user_from are posted, and
        // UserParser gives the listener a User.
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl("v6/user/nopasswordreg");
        requestSpec.postBody = CommonUtils.buildQueryString(
                CommonUtils.buildParams("phone", phone, "sms_id", smsId, "code", code, "channel", channel, "user_from", userFrom)
        ).getBytes();
        requestSpec.responseListener = callback;
        requestSpec.responseParser = new UserParser();
        makeRequest(requestSpec);
    }

    public void doNicknameUsed(int requestCode, String nickName,
                               ResponseListener callback) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/nicknamecanuse");
        requestSpec.requestCode = requestCode;
        requestSpec.parameters = CommonUtils.buildParams("name", nickName);
        requestSpec.responseListener = callback;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                JSONObject jObj = (JSONObject) data;
                // can_use is required, because getString throws when it is absent. reason falls
                // back to an empty string through optString. The listener gets a two-element
                // String array.
                return new String[]{jObj.getString("can_use"), jObj.optString("reason")};
            }
        };
        makeRequest(requestSpec);
    }

    /*
     * 重置密码接口
     * @param phone 手机号码
     * @param newPasswd 密码
     * @param smsId 短信验证序列号
     * @param code 验证码
     * @param callback
     */
    public void doResetPassword(int requestCode, String phone, String newPasswd,
                                String smsId, String code, ResponseListener callback) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 1;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/resetpasswd");
        requestSpec.postBody = CommonUtils.buildQueryString(
                CommonUtils.buildParams("phone", phone, "passwd", newPasswd, "code", code, "sms_id", smsId)
        ).getBytes();
        requestSpec.responseListener = callback;
        makeRequest(requestSpec);
    }

    public void doUserRegister(int requestCode,
                               ResponseListener responseListener, String phone, String name,
                               String password, String smsId, String smsCode) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 1;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl("v6/user/reg");
        // The channel comes from SysInfo.channel rather than from the caller, unlike
        // doLoginWithVerificationCode.
        requestSpec.postBody = CommonUtils.buildQueryString(
                CommonUtils.buildParams("phone", phone, "passwd", password, "sms_id", smsId, "name",
                        name, "code", smsCode, "channel", SysInfo.channel)
        ).getBytes();

        requestSpec.responseListener = responseListener;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                // Only the nested "data" object of the reply is handed to User.parse.
                return User.parse(((JSONObject) data).optJSONObject("data"));
            }
        };
        makeRequest(requestSpec);
    }

    public boolean ensureLogin(Context context, FragmentSpec spec) {
        // When logged in, the target fragment opens at once and true is returned. Otherwise
        // LoginActivity starts carrying the spec and the result is false.
        if (User.isCurrentUserLogin()) {
            MultiTabActivity.startFragmentSpec(context, spec);
            return true;
        } else {
            LoginActivity.startWithDialog(context, spec);
        }
        return false;
    }

    public boolean ensureSpeLogin(Context context, Intent intent) {
        if (User.isCurrentUserLogin()) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } else {
            LoginActivity.startWithIntent(context, intent);
        }
        return false;
    }

    /**
     * @param gas 兑换彩金数量
     */
    public void exchangeGold(int requestCode, ResponseListener callback, int gas) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        String uri = "v6/store/jifen2caibi?amount=%d";
        // Locale.CHINA fixes the digit format; gas = 50 gives "v6/store/jifen2caibi?amount=50".
        // The query sits in the path rather than in parameters.
        uri = String.format(Locale.CHINA, uri, gas);
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(uri);
        requestSpec.requestMethod = 0;
        requestSpec.responseListener = callback;
        makeRequest(requestSpec);
    }

    public User getUser() {
        return User.getCurrentUser();
    }

    /**
     * loadUserInfoById:
     *
     * @param userId 用户id
     */
    public void loadUserInfoById(int requestCode,
                                 ResponseListener responseListener, String userId) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.requestMethod = 0;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v7/user/userinfo");
        requestSpec.parameters = CommonUtils.buildParams("user_id", userId);
        requestSpec.responseListener = responseListener;
        makeRequest(requestSpec);
    }

    @Override
    public boolean onError(int requestCode, Object data, Object extra) {
        // Only failures whose extra is a LoginCallbackHolder, meaning third-party logins, reach a
        // caller; all others return false here.
        if (extra instanceof LoginCallbackHolder) {
            LoginCallbackHolder holder = (LoginCallbackHolder) extra;
            // The caller's listener gets its own request code, and the holder itself is passed as
            // extra.
            return holder.callback.onError(holder.requestCode, data, extra);
        }
        return false;
    }

    @Override
    public void onSuccess(int requestCode, Object data, Object extra)
            throws Exception {
        // Only the third-party login code 1002 is handled, and other codes are ignored. data is
        // the User built by UserParser and is stored in the holder before the caller is told.
        if (requestCode == 1002) {
            LoginCallbackHolder dataHolder = (LoginCallbackHolder) extra;
            User user = (User) data;
            dataHolder.user = user;
            // The caller receives the User under its own request code with a null extra. Saving
            // the login is left to the caller, for example through onUserLogin.
            dataHolder.callback.onSuccess(dataHolder.requestCode, dataHolder.user, null);
        }
    }

    /**
     * onUserLogin: 用户登录。保存个人数据，并刷新UI。
     */
    public void onUserLogin(User user, Context context) {
        //保存登陆信息
        User.saveLoginInfo(context, user);
        //创建新的用户信息
        User.tryLoginUser(context);
        //绑定推送用户
        bindUser();
        //用户登陆成功
        for (EventCallback actionListener : mActionListener) {
            // Event 100 is sent last, after the login is saved, the user reloaded and push bound,
            // so listeners see the new current user.
            actionListener.dispatchEvent(100, user);
        }
    }

    /**
     * 用户登出，删除保存的个人数据，更新各页面UI
     */
    public void onUserLogout(Context context) {
        // unBindUser reads the current user's id, so it runs before User.logOut.
        unBindUser();
        User.logOut(context);
        TagManager.getInstance().removeTag(context, "g_master", 1);
        for (EventCallback actionListener : mActionListener) {
            // Event 101 carries no payload.
            actionListener.dispatchEvent(101);
        }
    }

    /**
     * 发布事件
     */
    public void publishAction(int action, Object... params) {
        // Each listener receives the action code and the same params array.
        for (EventCallback actionListener : mActionListener) {
            actionListener.dispatchEvent(action, params);
        }
    }

    /**
     * 注册一个事件监听器。
     */
    public boolean registerActionListener(EventCallback callback) {
        // contains uses equals. Registering the same callback twice adds nothing and returns
        // false.
        if (!mActionListener.contains(callback)) {
            mActionListener.add(callback);
            return true;
        }
        return false;
    }

    /**
     * 删除一个事件监听器。
     */
    public boolean removeActionListener(EventCallback callback) {
        // Returns false when the callback was not registered.
        return mActionListener.remove(callback);
    }

    /**
     * 新的签到接口
     */
    public void requestSign(int requestCode, final ResponseListener callback) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl("v8/new_task/dotask");
        requestSpec.requestMethod = 1;
        // This overload sends task_type "attend" and red_code through parameters. The
        // three-argument overload sends only task_type, in a form body.
        requestSpec.parameters = CommonUtils.buildParams("task_type", "attend", "red_code", "");
        requestSpec.responseListener = callback;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                return ResponseParser.parseResultData((JSONObject) data);
            }
        };

        makeRequest(requestSpec);
    }

    /**
     * 修改昵称对话框
     */
    @Nullable
    public void showChangeNikeNameDialog(Context context) {
        // A logged-out user gets the login dialog with no follow-up page instead of the nickname
        // prompt.
        if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(context, null);
            return;
        }

        // The prompt appears only for state 2. NicknameClickListener sets state 1, so the dialog
        // does not open again once it is answered.
        if (User.getCurrentUser().state != 2) {
            return;
        }

        // An empty current name means there is nothing to prefill, so no dialog is shown.
        if (TextUtils.isEmpty(User.getCurrentUser().name)) //昵称为空
        {
            return;
        }

        final Dialog changeNikeNamedialog = new Dialog(context);
        changeNikeNamedialog.setContentView(R.layout.change_nike_name_dialog);
        changeNikeNamedialog.setCanceledOnTouchOutside(false);
        // Back and outside taps cannot close the dialog; only the OK button's listener dismisses
        // it.
        changeNikeNamedialog.setCancelable(false);

        final TextDeleteView nameInput = (TextDeleteView) changeNikeNamedialog.findViewById(R.id.nikeName);
        nameInput.setText(User.getCurrentUser().name);
        nameInput.getEditText().setFocusable(true);
        nameInput.getEditText().setFocusableInTouchMode(true);
        nameInput.getEditText().requestFocus();
        // Focuses the field and puts the caret after the prefilled name, so editing starts at its
        // end.
        nameInput.getEditText().setSelection(nameInput.getEditText().getText().length());

        changeNikeNamedialog.findViewById(R.id.btn_ok).setOnClickListener(
                new NicknameClickListener(this, nameInput, context, changeNikeNamedialog));

        // The context is cast to Activity. The dialog is shown only while that Activity is not
        // finishing; otherwise it is dismissed without ever appearing.
        if (!changeNikeNamedialog.isShowing() && !((Activity) context).isFinishing()) {
            changeNikeNamedialog.show();
        } else {
            changeNikeNamedialog.dismiss();
        }
    }

    public void unBindUser() {//解绑推送用户
        if (!SysInfo.isPushEnabled()) {
            return;
        }
        String clientId = PrefsHelper.getInstance().getString(PushManager.pushClientIdKey);
        // The unbind is skipped when no client id is stored, no user is current, or the user id is
        // empty. Each case returns silently.
        if (TextUtils.isEmpty(clientId) || User.getCurrentUser() == null || TextUtils.isEmpty(User.getCurrentUser().id)) {
            return;
        }

        MasterRankApi.getInstance().unbindPushUser(0, clientId, SysInfo.APP_FLAG, User.getCurrentUser().id, new ResponseListener() {
            @Override
            public void onSuccess(int i, Object o, Object o1) throws Exception {
                Logger.debug("push:", "unbind user to server success!");
            }

            @Override
            public boolean onError(int i, Object o, Object o1) {
                Logger.error("push:", "unbind user to server failed!");
                return true;
            }
        });
    }

    public void updateUserInfo(final Context context) {
        // Reloads the profile under request code 1. Failures are dropped, since onError does
        // nothing and returns false.
        asyncLoadUserInfo(1, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object data, Object extra) throws Exception {
                User user = (User) data;
                if (User.getCurrentUser() != null) {
                    // Keeps the current session's hasPassword, sessionId and token, so the record
                    // saved next still carries them.
                    user.hasPassword = User.getCurrentUser().hasPassword;
                    user.sessionId = User.getCurrentUser().sessionId;
                    user.token = User.getCurrentUser().token;
                }
                User.saveLoginInfo(context, user);
                // tryLoginUser gives back the user rebuilt from what was just saved; that object
                // is checked for the ad flag.
                User newUser = User.tryLoginUser(context);
                try {
                    // 检测已经登录用户声明的vip移除广告状态, 成功后进行第一次弹窗提醒
                    if (!AdConfigParser.canRemove && newUser.getUserAdInfo().canRemove) {
                        AdConfigParser.canRemove = true; // 标记已经弹过
                        CommonDialogs.showVipRemoveDialog(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Event 102 carries the refreshed user to every registered listener.
                publishAction(102, user);
            }

            @Override
            public boolean onError(int requestCode, Object data, Object extra) {

                return false;
            }
        });
    }

    /**
     * Bridges the QQ SDK callbacks to a ResponseListener. Its request code, callback and holder
     * are set before login, and callback may later be nulled by clear().
     */
    public class QqLoginListener implements IUiListener {
        private ResponseListener callback;
        private int requestCode;

        public void setCallback(ResponseListener callback) {
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            // A cancel is reported to the caller as an error with null data.
            if (callback != null) {
                callback.onError(requestCode, null, null);
            }
        }

        @Override
        public void onComplete(Object response) {
            try {
                // The response's string form is parsed as JSON. access_token is posted as the
                // token, as an empty string if missing, with the holder as extra.
                JSONObject jsonObject = new JSONObject(response.toString());
                doLoginWithThirdParty(SysInfo.packageName, jsonObject.optString("access_token"),
                        SysInfo.channel, "qq", holder);
            } catch (JSONException e) {
                // Unparsable QQ output reports "登录失败" to the callback, if it is still set.
                if (callback != null) {
                    callback.onError(requestCode, "登录失败", null);
                }
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            if (callback != null) {
                // The SDK's UiError object is passed through as the error data.
                callback.onError(requestCode, e, null);
            }
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        private LoginCallbackHolder holder;

        void setHolder(LoginCallbackHolder holder) {
            this.holder = holder;
        }

        /**
         * Only the direct callback is dropped. The holder keeps its own listener, so a server
         * login that is already under way still reaches the caller through onSuccess.
         */
        void clear() {
            callback = null;
        }
    }

    private void doLoginWithThirdParty(String packageName, String code, String channel,
                                       String type, Object extra) {

        RequestSpec requestSpec = new RequestSpec();
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl(
                "v6/user/login");
        requestSpec.postBody = CommonUtils.buildQueryString(CommonUtils.buildParams("package", packageName,
                "token", code, "channel", channel, "type", type)).getBytes();
        // Every third-party login shares code 1002, which is how onSuccess tells these replies
        // apart. The caller's own code travels in the holder passed as extra.
        requestSpec.requestCode = 1002;
        requestSpec.requestMethod = 1;
        // This object is the listener, so replies come back to onSuccess and onError here before
        // reaching the caller.
        requestSpec.responseListener = this;
        requestSpec.responseParser = new UserParser();
        requestSpec.extra = extra;
        makeRequest(requestSpec);
    }

    public void asyncLoginWithUM(int requestCode, String token, ResponseListener responseListener, Context context) {
        // No SDK is involved; the given token goes straight to the server login with type "um".
        final LoginCallbackHolder dataHolder = new LoginCallbackHolder(requestCode, responseListener, context, null);
        doLoginWithThirdParty(SysInfo.packageName, token,
                SysInfo.channel, "um", dataHolder);
    }

    /**
     * 新的签到接口
     */
    public void requestSign(int requestCode, final ResponseListener callback, String taskType) {
        RequestSpec requestSpec = new RequestSpec();
        requestSpec.requestCode = requestCode;
        requestSpec.url = ApiUrlBuilder.getInstance().buildUrl("v8/new_task/dotask");
        requestSpec.requestMethod = 1;
        // Only task_type is sent, form-encoded in the body; the reply is parsed like the other
        // dotask call.
        requestSpec.postBody = CommonUtils.buildQueryString(CommonUtils.buildParams("task_type", taskType)).getBytes();
        requestSpec.responseListener = callback;
        requestSpec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                return ResponseParser.parseResultData((JSONObject) data);
            }
        };

        makeRequest(requestSpec);
    }
}
