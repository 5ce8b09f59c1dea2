/*
 * Runs password reset and phone binding as a sequence of steps. The user enters a phone, the
 * server checks whether it is registered, and then either a reset SMS is sent and verified in
 * SMSVerificationFragment or, when binding, the bind SMS flow starts. bindingMode, read from the
 * "binding_phone" argument, picks the variant: 0 forgot password, 1 bind phone, 2 set a password
 * straight away using phone, smsId and smsCode from the arguments. Server results come back to
 * onSuccess as apiId 1 for the check, 1001 for the SMS and 2 for the reset.
 */
package com.pelmebex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.Dialog1;

public class PasswordRecoverFragment extends FragmentBase implements View.OnClickListener, ResponseListener {

    private UserManager userManager;
    private SmsVerifier smsManager;
    private int bindingMode;
    private View rootView;
    private String phone;
    private String smsId;
    private String smsCode;
    private String newPassword;
    private String fromTaskCenter;
    private TextDeleteView phoneField;
    private EditTextDeleteView passwordField;

    /**
     * Swaps the phone zone for the password zone and limits the new password to 16 characters.
     */
    private void showPasswordZone() {
        rootView.findViewById(R.id.zone1).setVisibility(View.GONE);
        rootView.findViewById(R.id.zone2).setVisibility(View.VISIBLE);
        passwordField = (EditTextDeleteView) rootView.findViewById(R.id.password);
        passwordField.getAlertText().setText("新登录密码");
        passwordField.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }



    /**
     * Stops if ensurePasswordValid rejects the password. smsId and smsCode come from the arguments
     * in mode 2 or from the verification result in handleActivityResult.
     */
    private void submitNewPassword() {
        newPassword = passwordField.getText();
        if (!UserManager.ensurePasswordValid(newPassword, getActivity())) {
            return;
        }
        userManager.doResetPassword(2, phone, newPassword, smsId, smsCode, this);
    }

    /**
     * The progress dialog shown here is hidden when the apiId 1 result reaches onSuccess.
     */
    private void checkPhoneRegistered(String phone) {
        showProgressDialog2();
        userManager.doCheckPhoneRegistered(1, phone, this);
    }

    /**
     * Sends code type "2" under apiId 1001; the returned value becomes the smsId handed to the
     * verification screen.
     */
    private void sendResetSms(String phone) {
        smsManager.sendCode(1001, phone, "2", this);
    }


    /**
     * Mode 2 loads the arguments and shows the password zone at once. Any mode other than 0, 1 or
     * 2 leaves the title empty.
     */
    private void setupPhoneZone() {
        phoneField = (TextDeleteView) rootView.findViewById(R.id.phone);

        String text = "";
        if (bindingMode == 0) {
            phoneField.getEditText().setHint("请输入您的手机号");
            text = "忘记密码";
        } else if (bindingMode == 1) {
            phoneField.getEditText().setHint("请输入您要绑定的手机号");
            text = "绑定手机号";
        } else if (bindingMode == 2) {
            baseUtil();
            showPasswordZone();
            text = "设置密码";
        }

        setupTitleBarWithText(rootView, text);

        phoneField.getAlertText().setText(R.string.mobile_number);
        phoneField.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        phoneField.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TextView btn = (TextView) rootView.findViewById(R.id.submit_phone);
                // The phone submit button is enabled only when the text is exactly 11 characters,
                // matching the length filter above.
                if (!TextUtils.isEmpty(charSequence.toString()) && charSequence.length() == 11) {
                    btn.setEnabled(true);
                    btn.setBackgroundResource(R.drawable.bg_submit);
                } else {
                    btn.setEnabled(false);
                    btn.setBackgroundResource(R.color.gray4);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        int id = view.getId();
        if (id == R.id.submit_phone) {
            phone = ((TextDeleteView) rootView.findViewById(R.id.phone)).getText();
            if (!UserManager.ensurePhoneValid(phone, context)) {
                return;
            }
            // A confirmation dialog comes before the registration check; only its OK button goes
            // on.
            CommonDialogs.showSureRequestSmsDialog(context, phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_ok) {
                        checkPhoneRegistered(phone);
                    }
                }
            });
        } else if (id == R.id.submit_password) {
            submitNewPassword();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_password_recover, container, false);
        userManager = UserManager.getInstance();
        smsManager = SmsVerifier.getInstance();
        // A missing "binding_phone" argument means mode 0, password reset.
        bindingMode = getArguments().getInt("binding_phone", 0);
        fromTaskCenter = getArguments().getString("from_task_center");
        setupPhoneZone();
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{ R.id.submit_password, R.id.submit_phone });
        return rootView;
    }

    @Override
    public boolean onError(int apiId, Object endpoint, Object resp) {
        return super.onError(apiId, endpoint, resp);
    }

    @Override
    public void onSuccess(int apiId, Object endpoint, Object resp) throws Exception {
        // In bind mode, a registered number gets an already-bound prompt and an unregistered one
        // starts the bind SMS flow under request 1101 and finishes the host activity. In the other
        // modes the check runs the other way: only a registered number gets a reset SMS.
        if (apiId == 1) {
            hideProgressDialog2();
            if (bindingMode == 1) {
                boolean has = (Boolean) endpoint;
                if (has) {
                    Dialog1.showLoginPrompt(null, "该手机号已被绑定", getContext());
                } else {
                    SMSVerificationFragment.startBindPhone(true, 1101,
                            getActivity(), phone, null, "3", fromTaskCenter);
                    getActivity().finish();
                }
            } else {
                boolean isRegistered = (Boolean) endpoint;
                if (isRegistered) {
                    sendResetSms(phone);
                } else {
                    Dialog1.showLoginPrompt("失败", "手机号未注册，无法重置密码。", getActivity());
                }
            }
        } else if (apiId == 1001) {
            // Opens SMS verification under request 2001, which handleActivityResult answers.
            SMSVerificationFragment.startForResult(2001,
                    getActivity(), phone, (String) endpoint, "2");
        } else if (apiId == 2) {
            // The activity may already be gone when the reset returns. Otherwise the phone is
            // saved under the "phone" preference and the screen closes.
            Activity activity = getActivity();
            if (activity != null) {
                CommonUtils.showToast("重置密码成功，请登录", getActivity());
                PrefsHelper.getInstance().putString("phone", phone);
                activity.finish();
            }
        }
    }

    /**
     * Loads the already-verified phone, smsId and smsCode for mode 2 and shows the formatted
     * phone.
     */
    public void baseUtil() {
        smsCode = getArguments().getString("smsCode");
        smsId = getArguments().getString("smsId");
        phone = getArguments().getString("phone");
        CommonUtils.setTextById(rootView, R.id.phone_recover, CommonUtils.formatPhoneNumber(phone));
    }
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // A verified code reveals the password zone; cancelling or failing verification closes the
        // host activity.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                readSmsExtras(data);
                showPasswordZone();
                setupTitleBarWithText(rootView, "设置密码");
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Only smsCode and smsId are stored; the returned phone is just displayed, and the phone field
     * keeps the number typed earlier.
     */
    public void readSmsExtras(Intent intent) {
        smsCode = intent.getStringExtra("smsCode");
        smsId = intent.getStringExtra("smsId");
        String phone = intent.getStringExtra("phone");
        CommonUtils.setTextById(rootView, R.id.phone_recover, CommonUtils.formatPhoneNumber(phone));
    }
}
