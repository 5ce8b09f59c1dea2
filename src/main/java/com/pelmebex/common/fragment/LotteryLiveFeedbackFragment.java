/*
 * Shows a feedback form and sends its contact and content fields through
 * MasterRankApi.submitFeedback. The contact field is prefilled from the current user's profile
 * when available, and empty content blocks the request with a toast. On success a dialog appears
 * whose confirm button clears the content; errors are passed to FragmentBase.handleError.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CommonDialog;

public class LotteryLiveFeedbackFragment extends FragmentBase {
    private EditText contactInput;
    private EditText contentInput;
    private Button submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lottery_live_feedback, container, false);
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the host activity.
                getActivity().finish();
            }
        });

        submitButton = rootView.findViewById(R.id.btnFeedback);
        contactInput = rootView.findViewById(R.id.etContact);
        contentInput = rootView.findViewById(R.id.etContent);

        // Each step of the user, profile and contact chain is checked, and an empty contact leaves
        // the field unchanged.
        if (User.getCurrentUser() != null &&
                User.getCurrentUser().getUserProfile() != null &&
                !TextUtils.isEmpty(User.getCurrentUser().getUserProfile().getContact())) {
            contactInput.setText(User.getCurrentUser().getUserProfile().getContact());
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content is required; the contact may be empty and is sent as typed.
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    CommonUtils.showToast("请输入反馈内容", DoubleBallApplication.getInstance());
                    return;
                }
                MasterRankApi.getInstance().submitFeedback(0, contactInput.getText().toString(), contentInput.getText().toString(), new ResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, Object result, Object extraData) throws Exception {
                        // Confirming the success dialog clears the content but keeps the contact
                        // for the next submission.
                        CommonDialog.displayDialogFullWithListener(getActivity(), "提示", "反馈成功", false, "确定", true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                contentInput.setText("");
                            }
                        });
                    }

                    @Override
                    public boolean onError(int requestCode, Object errorCode, Object errorContent) {
                        // Error handling is delegated to the base class, and its result is
                        // returned to the listener.
                        return LotteryLiveFeedbackFragment.super.handleError(errorCode);
                    }
                });
            }
        });
        return rootView;
    }

}
