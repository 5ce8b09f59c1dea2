/*
 * Hosts the login screen and funnels its login paths (phone and password, phone and SMS code, QQ,
 * WeChat and the Umeng one-tap carrier number flow) into this activity's ResponseListener
 * callbacks. Each path calls a UserManager method with its own numeric apiId, and onSuccess uses
 * that id to pick a toast and an analytics label before it hands the User to UserManager, starts
 * any FragmentSpec or Intent passed in the launch extras, stores the phone and finishes. The
 * isSmsLogin flag decides which input container is visible and which fields the submit button
 * reads. The Umeng flow starts automatically for one package only and runs as a pre-login followed
 * by a token request, with umengPrecheckPassed deciding whether the second step runs.
 */
package com.pelmebex.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.CountdownButton;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.LoadingDialog2;
import com.pelmebex.doubleball.EventBus;
import com.tencent.tauth.Tencent;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.io.File;

import app.share.WeixinUtils;
import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ResponseListener for every UserManager login call, so onSuccess and onError
 * below receive the result of whichever path the user took.
 */
public class LoginActivity extends ActivityBase implements View.OnClickListener, ResponseListener {

    /**
     * Preference key for the last successful login phone: written in onSuccess, read in onCreate
     * to prefill both phone fields, and removed in onDestroy when the field no longer matches it.
     */
    private static String LAST_LOGIN_PHONE_KEY = "key_last_login_phone";

    /**
     * Set only when a QQ login starts; onActivityResult forwards the QQ result to it and onDestroy
     * clears it.
     */
    private UserManager.QqLoginListener tencentListener;
    private UserManager userManager = null;
    /**
     * Both come from the launching intent's extras and are started after a successful login;
     * either may be null.
     */
    private FragmentSpec fragmentSpec;
    private Intent needStartIntent;
    private TextDeleteView passwordPhoneInput;
    private TextDeleteView smsPhoneInput;
    private TextDeleteView codeInput;
    private TextView loginModeSwitch;
    private LinearLayout passwordContainer;
    private LinearLayout verificationContainer;
    /**
     * Holds the prefilled phone from preferences, or the phone saved by the latest successful
     * login; onDestroy compares it with the phone field.
     */
    private String lastLoginPhone = null;
    /**
     * Value returned by SmsVerifier when a code is sent; it is passed with the typed code to the
     * SMS login call and stays null until a send succeeds.
     */
    private String verificationToken;
    /**
     * True while the SMS-code container is shown; the submit button and the mode switch both
     * branch on it.
     */
    private boolean isSmsLogin = false;
    private UMVerifyHelper verifyHelper;
    //UI界面提示
    private Dialog loadingDialog;
    /**
     * Set by the token listener when it receives code 600024; the pre-login success callback goes
     * on to request a token only when it is true.
     */
    private boolean umengPrecheckPassed = false;

    /**
     * Clears any earlier custom XML and view registrations, then installs the auth page look. This
     * runs just before getLoginToken, so the page opened by that call uses it.
     */
    private void configUmengAuthUi() {
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();
        int currentApiVersion = Build.VERSION.SDK_INT;
        final int ORIENTATION_SENSOR_PORTRAIT = 7;
        final int ORIENTATION_BEHIND = 3;
        int orientation = ORIENTATION_SENSOR_PORTRAIT;
        // Only API level 26 exactly gets ORIENTATION_BEHIND; every other level, including 27,
        // keeps ORIENTATION_SENSOR_PORTRAIT.
        if (currentApiVersion == android.os.Build.VERSION_CODES.O) {
            orientation = ORIENTATION_BEHIND;
        }
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setStatusBarColor(getResources().getColor(R.color.red4))
                .setSloganOffsetY(50)
                .setNumFieldOffsetY(100)
                .setLogBtnOffsetY(160)
                .setSwitchOffsetY(240)

                .setSwitchAccText("切换账号密码登录")
                .setCheckboxHidden(true)
                .setNavText("本机号码一键登录")
                .setLogoHidden(true)
                .setWebNavColor(getResources().getColor(R.color.red4))
                .setWebViewStatusBarColor(getResources().getColor(R.color.red4))
                .setWebNavReturnImgPath("back_btn")
                .setNavReturnImgPath("back_btn")
                .setNavColor(getResources().getColor(R.color.red4))
                .setLogBtnBackgroundPath("authsdk_login_btn_bg")
                .setScreenOrientation(orientation)
                .create());
    }


    /**
     * Handles two results. Request 2009 matches the RegisterFragment started from onSuccess: on
     * RESULT_OK its "user" extra goes back into onSuccess as apiId 4, with the user as the
     * endpoint argument that onSuccess casts to User.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录请求码
        if (tencentListener != null && requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        } else if (requestCode == 2009 && resultCode == RESULT_OK) {
            Object user = data.getParcelableExtra("user");
            onSuccess(4, user, null);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hides the soft keyboard first. Then, in either mode, an invalid phone returns early and
        // an empty code or password only shows a toast, so a request and its progress dialog start
        // only when both fields pass.
        if (id == R.id.submit) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            if (isSmsLogin) {
                String phone = smsPhoneInput.getText();
                String verificationCode = codeInput.getText();
                if (!UserManager.ensurePhoneValid(phone, this)) {
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    CommonUtils.showToastCentered("请输入验证码", this);
                } else {
                    // apiId 32 labels this as an SMS login in onSuccess; verificationToken comes
                    // from the last successful requestSmsCode.
                    userManager.doLoginWithVerificationCode(32,
                            phone, verificationToken,  "app", verificationCode, SysInfo.channel, this);
                    showProgressDialog();
                }
            } else {
                // R.id.phone is the same view held in passwordPhoneInput; the password is read
                // straight from its view.
                TextDeleteView phoneView = (TextDeleteView) findViewById(R.id.phone);
                String phone = phoneView.getText();
                TextDeleteView passwordView = (TextDeleteView) findViewById(R.id.password);
                String password = passwordView.getText();

                if (!UserManager.ensurePhoneValid(phone, this)) {
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToastCentered("请输入密码", this);
                } else {
                    userManager.doLoginWithUsername(1, phone, password, this);
                    showProgressDialog();
                }
            }
        } else if (id == R.id.qq) {
            // asyncLoginWithQQ returns the listener that onActivityResult needs. If the call
            // throws, the no_open_qq message is shown and the loading dialog is never opened.
            try {
                tencentListener = userManager.asyncLoginWithQQ(2, this, this);
                loadingDialog.show();
            } catch (Exception e) {
                CommonUtils.showToast(ResourceUtil.getStringById(R.string.no_open_qq), this);
            }
        } else if (id == R.id.wx_friend) {
            // Checks first that WeChat is available, so the loading dialog is not left open for a
            // login that cannot start.
            if (!WeixinUtils.isWeixinAvailable(this)) {
                CommonUtils.showToast(ResourceUtil.getStringById(R.string.no_open_weixin), this);
                return;
            }
            userManager.asyncLoginWithWexin(3, this,this);
            loadingDialog.show();
        } else if (id == R.id.password_recover) {
            // Opens password recovery under request code 2010, which onActivityResult does not
            // handle.
            MultiTabActivity.startSpecForResult(this, 2010, new FragmentSpec(PasswordRecoverFragment.class));
        } else if (id == R.id.register) {
            // The switch label always names the mode the user is not in. Each branch swaps the two
            // containers and focuses the phone field that just became visible.
            if (isSmsLogin) {
                // 切换到密码登录界面
                isSmsLogin = false;
                setTitle("账号密码登录");
                loginModeSwitch.setText("验证码登录");
                passwordContainer.setVisibility(View.VISIBLE);
                verificationContainer.setVisibility(View.GONE);
                focusInput(this, passwordPhoneInput.getEditText());
            } else {
                // 切换到验证码登录界面
                isSmsLogin = true;
                setTitle("验证码登录");
                loginModeSwitch.setText("账号密码登录");
                verificationContainer.setVisibility(View.VISIBLE);
                passwordContainer.setVisibility(View.GONE);
                focusInput(this, smsPhoneInput.getEditText());
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "登录页面";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("账号密码登录");
        setupBackButton();
        CommonUtils.setClickListenerForIds(findViewById(R.id.view_root), this, new int[]{R.id.register,
                R.id.password_recover, R.id.wx_friend, R.id.qq, R.id.submit});
        // Empty QQ or WeChat app IDs in the manifest metadata hide the matching button; when both
        // are empty, the label above the buttons is hidden too.
        String qqAppId = CommonUtils.getMetaDataString(this, "QQ_APP_ID", "");
        String weixinAppId = CommonUtils.getMetaDataString(this, "WEIXIN_APP_ID", "");
        if (TextUtils.isEmpty(qqAppId)) {
            CommonUtils.setViewVisibility(findViewById(R.id.qq), View.GONE);
        }
        if (TextUtils.isEmpty(weixinAppId)) {
            CommonUtils.setViewVisibility(findViewById(R.id.wx_friend), View.GONE);
        }
        if (TextUtils.isEmpty(qqAppId) && TextUtils.isEmpty(weixinAppId)) {
            CommonUtils.setViewVisibility(findViewById(R.id.thirty_txt), View.GONE);
        }
        // For this one package the QQ button is hidden whatever its metadata says.
        if (SysInfo.packageName.equals("fucaithreed.main")) {
            CommonUtils.setViewVisibility(findViewById(R.id.qq), View.GONE);
        }
        userManager = UserManager.getInstance();
        fragmentSpec = getIntent().getParcelableExtra("fragment-spec");
        needStartIntent = getIntent().getParcelableExtra("need_start_intent");
        passwordPhoneInput = (TextDeleteView) findViewById(R.id.phone);
        smsPhoneInput = (TextDeleteView) findViewById(R.id.phoneTextView);
        codeInput = (TextDeleteView) findViewById(R.id.verificationCode);
        loginModeSwitch = (TextView) findViewById(R.id.register);
        passwordContainer = (LinearLayout) findViewById(R.id.passwordContainer);
        verificationContainer = (LinearLayout) findViewById(R.id.verificationContainer);
        loginModeSwitch.setText("验证码登录");
        passwordContainer.setVisibility(View.VISIBLE);
        verificationContainer.setVisibility(View.GONE);
        TextView getCodeTextView = (TextView) findViewById(R.id.getCode);
        bindGetCodeButton(getCodeTextView);
        // The stored phone is used only when isValidPhone accepts it; only then is the
        // lastLoginPhone field set, so onDestroy leaves an invalid stored value alone.
        String lastLoginPhone = PrefsHelper.getInstance().getStringOrDefault(LAST_LOGIN_PHONE_KEY, null);
        if (CommonUtils.isValidPhone(lastLoginPhone)) {
            passwordPhoneInput.getEditText().setText(lastLoginPhone);
            smsPhoneInput.getEditText().setText(lastLoginPhone);
            this.lastLoginPhone = lastLoginPhone;
        }
        // One loading dialog is shared by the QQ, WeChat and Umeng flows. Touching outside does
        // not close it; its close icon logs a cancel event and dismisses it.
        loadingDialog = LoadingDialog2.createWithMessage(this, "正在快捷登录中");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent("umeng_login_cancel", "action", "login");
                loadingDialog.dismiss();
            }
        });
        // The one-tap flow starts on creation only for this package; other packages never create
        // verifyHelper.
        if ("com.pelmebex.doubleball".equals(SysInfo.packageName)) {
            startUmengLogin();
        }
    }

    /**
     * Detaches the QQ and Umeng listeners, which keeps their later callbacks away from this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tencentListener != null) {
            tencentListener.clear();
        }
        if (verifyHelper != null) {
            verifyHelper.setAuthListener(null);
        }
        // Example: the stored phone is A, the user types B and leaves without logging in, so the
        // key is removed. After a successful login, lastLoginPhone was just set to the field's
        // text, so the two match and the key stays.
        if (lastLoginPhone != null && !lastLoginPhone.equals(passwordPhoneInput.getText())) {
            PrefsHelper.getInstance().remove(LAST_LOGIN_PHONE_KEY);
        }
    }

    /**
     * Closes both the progress dialog and the shared loading dialog, so a failed request from any
     * path leaves no spinner, then lets the base class report the error.
     */
    @Override
    public boolean onError(int apiId, Object endpoint, Object resp) {
        hideProgressDialog();
        loadingDialog.dismiss();
        return super.onError(apiId, endpoint, resp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress dialog still showing when the screen comes back to the foreground.
        hideProgressDialog();
    }

    /**
     * Maps apiId to an analytics label: 1 phone, 2 QQ, 3 WeChat, 4 register, 5 Umeng, 32 SMS,
     * anything else "unknown". Only 2, 3 and 5 close the loading dialog, because the phone and SMS
     * paths use the progress dialog. apiId 4 shows no toast.
     */
    @Override
    public void onSuccess(int apiId, Object endpoint, Object resp) {
        String mode = "unknown";
        if (apiId == 1) {
            mode = "phone";
            CommonUtils.showToastCentered("手机号登录成功", this);
        } else if (apiId == 2) {
            mode = "qq";
            loadingDialog.dismiss();
            CommonUtils.showToastCentered("QQ登录成功", this);
        } else if (apiId == 3) {
            mode = "wechat";
            loadingDialog.dismiss();
            CommonUtils.showToastCentered("微信登录成功", this);
        } else if (apiId == 4) {
            mode = "register";
        } else if (apiId == 5) {
            mode = "um";
            loadingDialog.dismiss();
            CommonUtils.showToastCentered("本机号码一键登录成功", this);
        } else if (apiId == 32) {
            mode = "sms";
            CommonUtils.showToastCentered("验证码登录成功", this);
        }
        // endpoint must carry the User for every apiId; a null endpoint would fail at user.id
        // below.
        User user = (User) endpoint;
        UserManager.getInstance().onUserLogin(user, this);
        AnalyticsManager am = AnalyticsManager.getInstance();
        am.trackEvent("DengLu", "method", mode);
        am.onProfileSignChanged(user.id, true);
        am.updateCommonProperties(this, user);
        hideProgressDialog();
        // Deletes the update cache directory after login. An exception here is only logged and
        // does not stop the login flow.
        try {
            // The path is the storage directory plus the cache directory name plus a trailing
            // separator.
            String currentPath = AppUpdateHelper.getStorageDirectory() + AppUpdateHelper.getCacheDirName() + File.separator;
            FileUtil.deleteFile(currentPath, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If both a FragmentSpec and an Intent were passed, both are started, the FragmentSpec
        // first.
        if (fragmentSpec != null) {
            MultiTabActivity.startFragmentSpec(this, fragmentSpec);
        }
        if (needStartIntent != null) {
            startActivity(needStartIntent);
        }
        // The saved phone is read from the password-mode field, whichever mode was used to log in.
        lastLoginPhone = passwordPhoneInput.getText().toString();
        // 保存本次登录手机号
        PrefsHelper.getInstance().putString(LAST_LOGIN_PHONE_KEY, lastLoginPhone);
        // Two events are posted: a plain string for general listeners and a RouteEvent carrying
        // this activity for the scheme router.
        EventBus.getInstance().post("login_success");
        EventBus.getInstance().post(new SchemeRouter.RouteEvent(this, "login_success"));
        // If the logged-in user has a phone but no password, RegisterFragment is opened under
        // request 2009 before this activity finishes.
        if (!User.getCurrentUser().hasPassword &&
                !TextUtils.isEmpty(User.getCurrentUser().getUserProfile().getPhone())) {
            MultiTabActivity.startSpecForResult(this, 2009, new FragmentSpec(RegisterFragment.class));
        }
        finish();
    }

    /**
     * Shows the go-to-login dialog and starts this activity only when its OK button is tapped; the
     * spec travels as the "fragment-spec" extra that onCreate reads back.
     */
    public static void startWithDialog(final Context context, final FragmentSpec fragmentSpec) {
        CommonDialogs.showGotoLoginDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_ok) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context, LoginActivity.class));
                    intent.putExtra("fragment-spec", fragmentSpec);
                    context.startActivity(intent);
                }
            }
        });
    }
    /**
     * Each tap on the get-code button goes through requestSmsCode, which validates the phone
     * before sending.
     */
    private void bindGetCodeButton(final TextView button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSmsCode(button);
            }
        });
    }
    /**
     * Same dialog as startWithDialog, but forwards an Intent under "need_start_intent" for
     * onSuccess to start.
     */
    public static void startWithIntent(final Context context, final Intent needStartIntent) {
        CommonDialogs.showGotoLoginDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_ok) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context, LoginActivity.class));
                    intent.putExtra("need_start_intent", needStartIntent);
                    context.startActivity(intent);
                }
            }

        });
    }
    /**
     * Starts login directly, without the confirmation dialog.
     */
    public static void start(Context context, FragmentSpec fragmentSpec) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, LoginActivity.class));
        intent.putExtra("fragment-spec", fragmentSpec);
        context.startActivity(intent);
    }
    /**
     * Validates the trimmed phone, then sends a code with apiId 48 and type "1". On success it
     * stores the returned token and starts the countdown; on failure onError closes this
     * activity's dialogs.
     */
    private void requestSmsCode(final TextView getCodeButton) {
        String phone = smsPhoneInput.getText();
        phone = phone.trim();
        if (!UserManager.ensurePhoneValid(phone, this)) {
            return;
        }

        SmsVerifier.getInstance().sendCode(48, smsPhoneInput.getText().trim(), "1", new ResponseListener() {
            @Override
            public boolean onError(int apiId, Object endpoint, Object resp) {
                return LoginActivity.this.onError(apiId, endpoint, resp);
            }
            @Override
            public void onSuccess(int apiId, Object endpoint, Object resp) throws Exception {
                verificationToken = (String) endpoint;
                CommonUtils.showToast("验证码已发送注意查收", LoginActivity.this);
                startCountdown(getCodeButton);
            }
        });
    }
    /**
     * The countdown lasts 60000 ms, that is 60 seconds. A new CountdownButton wraps the view on
     * each call, and its click listener requests a fresh code.
     */
    private void startCountdown(final View view) {
        CountdownButton countdownButton = new CountdownButton((TextView)view);
        countdownButton.setDuration(60000L);
        countdownButton.setTextColors(R.color.white, R.color.text_content);
        countdownButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode((TextView) view);
            }
        });
        countdownButton.start();
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it makes the field focusable in touch
     * mode, focuses it and asks the window to keep the soft keyboard visible.
     */
    public static void focusInput(Activity activity, EditText editText) {
        if (!activity.isFinishing()) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sets up the one-tap flow in order: create the helper with the token listener, set the SDK
     * info, call checkEnvAvailable(1), register the auth listener and then start the pre-login.
     */
    private void startUmengLogin() {
        AnalyticsManager.getInstance().trackEvent("enter_umeng_login", "action", "login");
        UMTokenResultListener mTokenListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                // Both token outcomes touch dialogs and verifyHelper, so handling is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            // Code 600000 closes the SDK loading and auth pages and logs in with
                            // the "token" field under apiId 5. Code 600024 sets
                            // umengPrecheckPassed and shows the loading dialog. Other codes are
                            // ignored, and malformed JSON shows a toast and closes the flow.
                            if(jsonObj.optInt("code") ==  600000) {
                                //隐藏loading界面
                                verifyHelper.hideLoginLoading();
                                //关闭授权页
                                verifyHelper.quitLoginPage();
                                UserManager.getInstance().asyncLoginWithUM(5,new JSONObject(s).optString("token"),LoginActivity.this, LoginActivity.this);
                            }else if(jsonObj.optInt("code") == 600024) {
                                umengPrecheckPassed = true;
                                if (umengPrecheckPassed) {
                                    loadingDialog.show();
                                }
                            }
                        } catch(JSONException exception) {
                            // 对json解析异常
                            CommonUtils.showToast("本机号码一键登录失败",LoginActivity.this);
                            dismissUmengLogin();
                        }
                    }
                });
            }
            @Override
            public void onTokenFailed(String s) {
                dismissUmengLogin();
            }
        };
        verifyHelper = UMVerifyHelper.getInstance(this, mTokenListener);
        verifyHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO");
        verifyHelper.checkEnvAvailable(1);
        verifyHelper.setAuthListener( mTokenListener);
        //加速拉起授权页面
        verifyHelper.accelerateLoginPage(5000, new UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (umengPrecheckPassed) {
                            configUmengAuthUi();
                            // Opens the auth page and requests a token with a 5000 ms timeout; the
                            // result arrives in mTokenListener.
                            verifyHelper.getLoginToken(LoginActivity.this, 5000);
                        } else {
                            dismissUmengLogin();
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(String vendor, String msg) {
                dismissUmengLogin();
            }
        });
    }

    /**
     * Closes this screen's progress and loading dialogs and the SDK's loading and auth pages. It
     * is reached only from Umeng callbacks, after verifyHelper has been assigned.
     */
    private void dismissUmengLogin() {
        hideProgressDialog();
        loadingDialog.dismiss();
        verifyHelper.hideLoginLoading();
        verifyHelper.quitLoginPage();
    }
}
