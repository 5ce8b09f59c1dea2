/*
 * Shows the success screen after a phone is bound and offers to set a password. The arguments
 * supply the phone, SMS code and SMS id. These are forwarded to the password screen, or the phone
 * is saved to preferences when either other button is pressed. A numeric from_task_center argument
 * also completes the bind_phone task and shows its reward.
 */
package com.pelmebex.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.kotlin.model.entity.Reward;
import com.pelmebex.kotlin.widget.dialog.RewardToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.contract.TaskRepository;
import app.data.repository.TaskRepositoryImpl;
import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class BindingMobilePhoneSuccess extends FragmentBase implements View.OnClickListener {
    private String phone;

    private String smsCode;

    private String smsId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_binging_phone_success, container, false);
        setupTitleBarWithText(rootView, "设置密码");
        phone = getArguments().getString("phone");
        smsCode = getArguments().getString("smsCode");
        smsId = getArguments().getString("smsId");
        // getArguments must be non-null. All four values are read as strings and may be null.
        String from_task_center = getArguments().getString("from_task_center");
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.to_set_password,
                R.id.no_set_password, R.id.page_close_btn});
        if (!TextUtils.isEmpty(from_task_center)){
            // The task runs only for an all-digit value: "12" matches and "12a" does not. The
            // empty string is excluded by the check above, since [0-9]* alone would match it.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(from_task_center);
            if (matcher.matches()) {
                TaskRepositoryImpl taskRepository = new TaskRepositoryImpl();
                taskRepository.doTask(new TaskRepository.TaskDoCallback() {
                    @Override
                    public void onLoaded(Reward reward) {
                     // The int cast drops any fractional part of the reward amount.
                     RewardToast.Companion.showReward(getActivity(), (int) reward.getAmount()).applyTaskType("bind_phone");
                    }

                    @Override
                    public void onError(int errorCode, Object errorMsg, Object extra) {

                    }
                }, "bind_phone", "");
            }
        }
        return rootView;
    }

    /**
     * Starts the password screen from the fragment's own activity with request code 1101 and
     * binding_phone 2, then finishes the activity passed in.
     */
    public void openSetPassword(Activity act) {
        MultiTabActivity.startSpecForResult(getActivity(), 1101, new FragmentSpec(PasswordRecoverFragment.class)
                .putStringArg("smsCode", smsCode)
                .putStringArg("smsId", smsId)
                .putStringArg("phone", phone)
                .putIntArg("binding_phone", 2));
        act.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.to_set_password) {
            openSetPassword(getActivity());
        } else {
            PrefsHelper.getInstance().putString("phone", phone);
            getActivity().finish();
        }
    }
}
