/*
 * Dialog that edits one account setting chosen by the type string: nickname, password change,
 * password set, or phone binding. The constructor shows only the matching zone. onClick checks
 * that zone's fields, then sends an async request through UserManager with this dialog as
 * ResponseListener, tagged 1001 for the nickname, 1002 for the password, or 9999 for the phone
 * registration check. Phone binding takes two steps: an unregistered number starts SMS
 * verification with this dialog as EventCallback, and its event 104 then sends request 1004.
 * onSuccess and onError hide the activity's progress dialog.
 */
package com.pelmebex.common.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.PageHelper;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.Dialog1;
import com.pelmebex.login.SMSVerificationFragment;
import com.pelmebex.login.TextDeleteView;
import com.pelmebex.login.UserManager;

public class UserInfoUpdateDialog extends Dialog1 implements View.OnClickListener, ResponseListener, EventCallback {
    private User user;
    private ActivityBase activity;
    /**
     * Selects the zone and the onClick branch; a value other than the four handled strings shows
     * no zone and makes the ok button do nothing.
     */
    private String type;
    private UserManager userManager;

    public UserInfoUpdateDialog(ActivityBase activity, String type, User user) {
        super(activity);

        // Outside touches do not close the dialog; cancel dismisses it explicitly in onClick.
        this.setCanceledOnTouchOutside(false);

        this.user = user;
        this.activity = activity;
        this.type = type;
        this.userManager = UserManager.getInstance();

        setContentView(R.layout.userinfo_update_dialog);

        this.findViewById(R.id.ok).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);

        if ("nickname".equals(type)) {
            this.findViewById(R.id.zone1).setVisibility(View.VISIBLE);

            TextDeleteView tdv = (TextDeleteView) findViewById(R.id.nickname);
            // Prefills the nickname field with the current name; user and user.name must be
            // non-null here and again in onClick's comparison.
            tdv.getEditText().setText(user.name);
        } else if ("password_change".equals(type)) {
            this.findViewById(R.id.zone2).setVisibility(View.VISIBLE);
        } else if ("password_set".equals(type)) {
            this.findViewById(R.id.zone3).setVisibility(View.VISIBLE);
        } else if ("phone".equals(type)) {
            this.findViewById(R.id.zone4).setVisibility(View.VISIBLE);
        }

    }

    private void showProgress(boolean b) {
        if (b) {
            activity.showProgressDialog();
        } else {
            activity.hideProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Cancel is handled before the type branches, so it closes the dialog without sending any
        // request.
        if (id == R.id.cancel) {
            this.dismiss();
            return;
        }

        if ("nickname".equals(type)) {
            String nickname = ((TextDeleteView) findViewById(R.id.nickname)).getText();
            // An unchanged nickname is rejected locally with a toast, and no request is made.
            if (user.name.equals(nickname)) {
                CommonUtils.showToast("昵称未改变", activity);
                return;
            }

            // Request id 1001 is how onSuccess recognizes the nickname update; the params are
            // built from alternating key and value strings.
            userManager.asyncUpdateUserInfo(1001, CommonUtils.buildParams(new String[]{"name", nickname}), this);
            showProgress(true);
        } else if ("password_set".equals(type) || "password_change".equals(type)) {
            // op stays empty for password_set, so that flow sends an empty passwd_old.
            String np = "";
            String tp = "";
            String op = "";

            if ("password_set".equals(type)) {
                np = ((TextDeleteView) findViewById(R.id.password_new3)).getText();
                tp = ((TextDeleteView) findViewById(R.id.password_new4)).getText();

                if (TextUtils.isEmpty(np) || TextUtils.isEmpty(tp)) {
                    CommonUtils.showToast("请输入所有内容", activity);
                    return;
                }

                // Both new-password fields must match exactly; for example "abc" and "abc "
                // differ, so the request is not sent.
                if (!np.equals(tp)) {
                    CommonUtils.showToast("两次输入的新密码不一致", activity);
                    return;
                }

                if (np.equals("")) {
                    CommonUtils.showToast("新密码与老密码一致，无需更新", activity);
                    return;
                }
            } else if ("password_change".equals(type)) {
                np = ((TextDeleteView) findViewById(R.id.password_new1)).getText();
                tp = ((TextDeleteView) findViewById(R.id.password_new2)).getText();
                op = ((TextDeleteView) findViewById(R.id.password_old)).getText();

                if (TextUtils.isEmpty(np) || TextUtils.isEmpty(tp) || TextUtils.isEmpty(op)) {
                    CommonUtils.showToast("请输入所有内容", activity);
                    return;
                }

                if (!np.equals(tp)) {
                    CommonUtils.showToast("两次输入的新密码不一致", activity);
                    return;
                }
            }

            showProgress(true);
            // Sent as request 1002 for both password flows; onSuccess then marks the current user
            // as having a password.
            userManager.asyncUpdateUserInfo(1002, CommonUtils.buildParams(new String[]{"passwd_old", op, "passwd_new", np}), this);

        } else if ("phone".equals(type)) {
            validatePhone();
        }
    }

    /**
     * Checks the phone format locally first; only a valid number reaches the server check, tagged
     * 9999.
     */
    private void validatePhone() {
        String phone = ((TextDeleteView) this.findViewById(R.id.phone)).getText();

        if (!CommonUtils.isValidPhone(phone)) {
            CommonUtils.showToast(ResourceUtil.getStringById(R.string.entrue_right_telephone), activity);
        } else {
            // 验证手机是否已经被注册
            userManager.doCheckPhoneRegistered(9999, phone, this);
        }
    }

    @Override
    public boolean onError(int reqId, Object result, Object param) {
        this.showProgress(false);
        // Delegates error display to PageHelper and returns its result as this listener's answer.
        return new PageHelper().handleError(reqId, result, param, this.activity);
    }

    @Override
    public void onSuccess(int reqId, Object result, Object param) throws Exception {
        this.showProgress(false);

        if (reqId == 1001) {
            CommonUtils.showToast("用户名修改成功", activity);
        } else if (reqId == 1002) {
            CommonUtils.showToast("密码修改成功", activity);

            if (User.getCurrentUser() != null) {
                // Updates the in-memory current user so later reads of hasPassword see true after
                // a set or change.
                User.getCurrentUser().hasPassword = true;
            }
        } else if (reqId == 1004) {
            CommonUtils.showToast("手机号绑定成功", activity);
        } else if (reqId == 9999) {
            // For request 9999 the result is a Boolean telling whether the number is already
            // registered, and it is unboxed directly.
            boolean used = (Boolean) result;
            if (used) {
                Dialog1.showLoginPrompt(null, ResourceUtil.getStringById(R.string.toast_registered), getContext());
            } else {
                String phone = ((TextDeleteView) this.findViewById(R.id.phone)).getText();
                // For an unregistered number, starts SMS verification with this dialog as the
                // event callback and "3" as the last argument; completion arrives as event 104 in
                // dispatchEvent.
                SMSVerificationFragment.startWithListener(this, activity, phone, null, "3");
            }
        }

        // Runs after every successful request id, including 9999, so user info is refreshed and
        // the dialog dismissed even while SMS verification is still pending.
        userManager.updateUserInfo(this.getContext());

        this.dismiss();
    }

    @Override
    public void dispatchEvent(int evt, Object... args) {
        // 104: phone verification finished
        if (evt == 104) {
            // Binds the phone with the three string arguments of event 104, passed through in
            // order; success comes back as request 1004.
            this.userManager.asyncBindPhone(1004, (String) args[0], (String) args[1], (String) args[2], this);
        }
    }
}
