/*
 * Binds the user's phone number through the UMVerify one-key flow; creating the view shows a
 * loading dialog and starts the flow. One token listener handles token results. A pre-login
 * callback opens the authorization page only after that listener has set rebindRequired. A result
 * with code 600000 sends its token to fastBindPhone, and a successful bind closes the page and the
 * activity. loadingDialog, verifyHelper and rebindRequired are shared by all these callbacks.
 */
package com.pelmebex.login;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.LoadingDialog2;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号一键验证
 */
public class BindPhoneOneKeyFragment extends FragmentBase {

    private View rootView;


    private Dialog loadingDialog;

    private UMVerifyHelper verifyHelper;


    /**
     * The listener is built before the helper because getInstance takes it. Calls run in this
     * order: environment check, listener registration, then the pre-fetch, whose success may call
     * getLoginToken.
     */
    private void startOneKeyLogin() {
        AnalyticsManager.getInstance().trackEvent("enter_umeng_login", "action", "bind");

        UMTokenResultListener listener = new UMTokenResultListener() {

            @Override
            public void onTokenFailed(String s) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 700000) {
                        CommonUtils.showToast("用户取消绑定", getActivity());
                        getActivity().finish();
                    } else {
                        CommonUtils.showToast(jsonObject.optString("msg"), getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenSuccess(String t) {
                // Posts to the UI thread because the handlers touch dialogs. Code 600000 carries
                // the token to bind with; code 600024 only sets rebindRequired for the pre-login
                // callback to read; other codes do nothing.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject jsonObject1 = new JSONObject(t);
                            if (jsonObject1.optInt("code") == 600000) {
                                String token = new JSONObject(t).optString("token");
                                bindPhoneByToken(token);
                            } else if (jsonObject1.optInt("code") == 600024) {
                                rebindRequired = true;
                            }
                        } catch (JSONException e) {
                            CommonUtils.showToast("本机号码一键登录失败", getActivity());
                            hideLoading();
                        }

                    }
                });
            }
        };

        verifyHelper = UMVerifyHelper.getInstance(getContext(), listener);

        //设置秘钥
        verifyHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SECRET");

        //检查当前环境是否可用
        verifyHelper.checkEnvAvailable(1);

        // Registers the same listener object that getInstance received, then pre-fetches the
        // number with a 5000 timeout argument.
        verifyHelper.setAuthListener(listener);

        //预取号，加速唤起授权页
        verifyHelper.accelerateLoginPage(5000, new UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                //唤起授权页获取登录token
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page opens only if a 600024 result already set rebindRequired. If
                        // that result has not arrived yet, loading is hidden and no page is shown.
                        if (rebindRequired) {
                            baseUtil();
                            verifyHelper.getLoginToken(getActivity(), 5000);
                        } else {
                            hideLoading();
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(String vendor, String msg) {
                // A failed pre-fetch hides every loading indicator and shows no toast.
                hideLoading();
            }
        });
    }

    /**
     * Clears previously registered XML and view configs, then installs this page's config: red4
     * bars, bind texts, and hidden logo, checkbox and switch button.
     */
    private void baseUtil() {

        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();
        int apiVersion = Build.VERSION.SDK_INT;//获取版本号
        // Example: on SDK 26 the page follows the activity behind it; on any other level, such as
        // 29, it uses sensor portrait.
        int mScreenOrientation = apiVersion == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;//选择横竖屏
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setStatusBarColor(getResources().getColor(R.color.red4))
                .setSloganOffsetY(50)//slogan距离上边距
                .setNumFieldOffsetY(100)//手机号码距离上边距
                .setLogBtnOffsetY(160)//按钮距离上边距
                .setSwitchOffsetY(240)//切换到其他按钮距离上边距
                .setSwitchAccHidden(true)//是否隐藏切换到其他按钮
                .setCheckboxHidden(true)
                .setNavText("本机号码一键绑定")
                .setLogBtnText("一键绑定")
                .setLogoHidden(true)//隐藏Logo
                .setWebNavColor(getResources().getColor(R.color.red4))//设置web页面导航栏背景色
                .setWebViewStatusBarColor(getResources().getColor(R.color.red4))//设置web页面对应状态栏的颜色
                .setWebNavReturnImgPath("back_btn")//设置协议页返回按钮
                .setNavReturnImgPath("back_btn")
                .setNavColor(getResources().getColor(R.color.red4))
                .setLogBtnBackgroundPath("authsdk_login_btn_bg")
                .setScreenOrientation(mScreenOrientation)
                .create());
    }


    /**
     * Hides all three indicators: the base-class progress dialog, the local dialog and the
     * helper's login loading. loadingDialog must exist, which onCreateView ensures before the flow
     * starts.
     */
    private void hideLoading() {
        hideProgressDialog2();
        loadingDialog.dismiss();
        verifyHelper.hideLoginLoading();
    }

    private boolean rebindRequired = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bind_phone_one_key, container, false);
        loadingDialog = LoadingDialog2.createWithMessage(getContext(), "正在加载,请稍后...");
        loadingDialog.setCanceledOnTouchOutside(false);

        // The close button only logs an event and dismisses the dialog; the verification flow
        // keeps running.
        loadingDialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent("umeng_login_cancel", "action", "bind");
                loadingDialog.dismiss();
            }
        });
        loadingDialog.show();
        startOneKeyLogin();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // verifyHelper is null only if the view was never created. Clearing the listener stops
        // later token results from reaching this fragment.
        if (verifyHelper != null) {
            verifyHelper.setAuthListener(null);
        }
    }

    private void bindPhoneByToken(String token) {
        MasterRankApi.getInstance().fastBindPhone(0, token,
                new ResponseListener() {
                    @Override
                    public boolean onError(int code, Object error, Object extra) {
                        // On error the authorization page stays open. The toast shows the
                        // Throwable's message, or an empty string when it has none; errors that
                        // are not a Throwable show nothing.
                        verifyHelper.hideLoginLoading();
                        if (error instanceof Throwable) {
                            String errorMessage = ((Throwable) error).getMessage();
                            CommonUtils.showToast(errorMessage == null ? "" : errorMessage, getContext());
                        }
                        //失败
                        return true;
                    }

                    @Override
                    public void onSuccess(int code, Object result, Object extra) throws Exception {
                        // Closes the loading, the dialog and the authorization page before
                        // finishing. getActivity is checked because the fragment may already be
                        // detached.
                        verifyHelper.hideLoginLoading();
                        loadingDialog.dismiss();
                        verifyHelper.quitLoginPage();//退出授权页
                        //成功
                        if (getActivity() != null) getActivity().finish();
                        CommonUtils.showToast("手机号绑定成功", getContext());
                    }
                });
    }
}
