/*
 * Identity verification screen whose layout depends on the integer "state" argument. With 0 it
 * shows editable name and ID fields. With -1 it shows read-only rows, a rejection reason and a
 * resubmit button. Any other value shows read-only rows only. For every nonzero state it fetches
 * the stored identity as request target 2 and fills the rows from the parsed Tier. A confirmed
 * submission goes out as target 1, and onSuccess and onError branch on that target number.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.model.Tier;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.AppSettings;
import com.pelmebex.core.util.CommonUtils;

import org.json.JSONObject;

/**
 * 个人认证
 */
public class PersonInformationFragment extends FragmentBase implements ResponseListener {

    private View rootView;
    /**
     * Copied from the "state" argument in bindViews. setupIdentityViews reads it again to decide
     * whether to fetch existing data.
     */
    private int stateCode;

    /**
     * Every row, read-only or editable, reuses one sub-layout with a key label tv_name_key and a
     * value tv_name_value; in the edit rows the value is an EditText.
     */
    private View realNameView;
    private TextView nameLabel;
    private TextView nameValue;

    private View idNumberView;
    private TextView idLabel;
    private TextView idValue;

    private View checkStatusView;
    private TextView statusLabel;
    private TextView statusValue;

    private View realNameEditView;
    private TextView nameEditLabel;
    private EditText nameInput;

    private View idNumberEditView;
    private TextView idEditLabel;
    private EditText idInput;

    private TextView submitButton;
    private TextView resubmitButton;
    private LinearLayout reasonLayout;
    private TextView errorDetailText;

    private TextView hintView;


    /**
     * Used for state 0 and when resubmit is tapped. It does not touch the submit button's enabled
     * flag, which stays under inputWatcher's control.
     */
    private void showEditMode() {
        realNameView.setVisibility(View.GONE);
        idNumberView.setVisibility(View.GONE);
        checkStatusView.setVisibility(View.GONE);

        realNameEditView.setVisibility(View.VISIBLE);
        idNumberEditView.setVisibility(View.VISIBLE);

        hintView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        resubmitButton.setVisibility(View.GONE);

        reasonLayout.setVisibility(View.GONE);
    }

    private void setupIdentityViews(){
        nameLabel.setText(R.string.real_name);
        idLabel.setText(R.string.id_number);
        statusLabel.setText(R.string.check_status);

        nameEditLabel.setText(R.string.real_name);
        idEditLabel.setText(R.string.id_number);

        idInput.setHint(getResources().getString(R.string.hint_idcard));
        nameInput.setHint(getResources().getString(R.string.hint_name));



        // State 0 has nothing stored to display, so only nonzero states fetch. Target 2 sends the
        // reply to the Tier branch of onSuccess.
        if (stateCode != 0){
            showProgressDialog2();
            MasterRankApi.getInstance().getIdentityInfo(2, this);
        }
    }

    private void bindViews() {
        // Arguments must be set; Bundle.getInt returns 0 for a missing key, which opens edit mode.
        stateCode = getArguments().getInt("state");

        realNameView = rootView.findViewById(R.id.view_real_name);
        realNameEditView = rootView.findViewById(R.id.view_real_name_edit);

        idNumberView = rootView.findViewById(R.id.view_id_number);
        idNumberEditView = rootView.findViewById(R.id.view_id_number_edit);

        checkStatusView = rootView.findViewById(R.id.view_check_status);

        hintView = (TextView) rootView.findViewById(R.id.tv_hint);

        // Rows share child IDs, so each lookup is scoped to its own row view; searching rootView
        // would return the first row's child every time.
        nameLabel = (TextView) realNameView.findViewById(R.id.tv_name_key);
        nameValue = (TextView) realNameView.findViewById(R.id.tv_name_value);

        idLabel = (TextView) idNumberView.findViewById(R.id.tv_name_key);
        idValue = (TextView) idNumberView.findViewById(R.id.tv_name_value);

        statusLabel = (TextView) checkStatusView.findViewById(R.id.tv_name_key);
        statusValue = (TextView) checkStatusView.findViewById(R.id.tv_name_value);

        nameEditLabel = (TextView) realNameEditView.findViewById(R.id.tv_name_key);
        nameInput = (EditText) realNameEditView.findViewById(R.id.tv_name_value);

        idEditLabel = (TextView) idNumberEditView.findViewById(R.id.tv_name_key);
        idInput = (EditText) idNumberEditView.findViewById(R.id.tv_name_value);

        submitButton = (TextView) rootView.findViewById(R.id.submit);
        // Starts disabled; inputWatcher enables it only once both inputs have text.
        submitButton.setEnabled(false);
        resubmitButton = (TextView) rootView.findViewById(R.id.resubmit);
        reasonLayout = (LinearLayout) rootView.findViewById(R.id.ll_reason);
        errorDetailText = (TextView) reasonLayout.findViewById(R.id.tv_error_detail);

        if (stateCode == -1) {
            realNameView.setVisibility(View.VISIBLE);
            idNumberView.setVisibility(View.VISIBLE);
            checkStatusView.setVisibility(View.VISIBLE);

            realNameEditView.setVisibility(View.GONE);
            idNumberEditView.setVisibility(View.GONE);

            hintView.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.VISIBLE);
            resubmitButton.setVisibility(View.VISIBLE);
        } else if (stateCode == 0) {
            showEditMode();
        } else {
            realNameView.setVisibility(View.VISIBLE);
            idNumberView.setVisibility(View.VISIBLE);
            checkStatusView.setVisibility(View.VISIBLE);

            realNameEditView.setVisibility(View.GONE);
            idNumberEditView.setVisibility(View.GONE);

            hintView.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            resubmitButton.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = nameInput.getText().toString();
                String idCard = idInput.getText().toString();

                // Accepts names of 2 to 10 characters, so a 1-character or an 11-character name is
                // rejected here.
                if (name.length() < 2 || name.length() > 10) {
                    CommonDialogs.showMessageDialog(getActivity(), "请正确输入真实姓名", null);
                    return;
                }

                // The length check comes first, and a wrong length stops here because the checksum
                // test is in the else branch. For example, a 17-digit number never reaches
                // isValidIdCard.
                if (idCard.length() != 18){
                    CommonDialogs.showMessageDialog(getActivity(), "请输入18位身份证号", null);
                } else {
                    boolean result = AppSettings.isValidIdCard(idCard);
                    if (!result){
                        CommonDialogs.showMessageDialog(getActivity(), "身份证号输入有误", null);
                        return;
                    }

                    // The shared listener receives the dialog's clicks, and only btn_ok starts a
                    // submission.
                    CommonDialogs.showIdentityConfirmDialog(getActivity(), nameInput.getText().toString(), idInput.getText().toString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_ok) {
                                showProgressDialog2();
                                // The inputs are read again at confirm time. Target 1 routes the
                                // reply to the submission branches of onSuccess and onError.
                                MasterRankApi.getInstance().submitIdentity(1, nameInput.getText().toString(), idInput.getText().toString(), PersonInformationFragment.this);
                            }
                        }
                    });

                }
            }
        });

        resubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMode();
            }
        });

        nameInput.addTextChangedListener(inputWatcher);
        idInput.addTextChangedListener(inputWatcher);
    }

    /**
     * One watcher is attached to both inputs. The sequence field keeps the CharSequence handed to
     * beforeTextChanged. onTextChanged enables submit only when that sequence has length above 0
     * and both inputs are non-empty.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        private CharSequence sequence;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            sequence = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (sequence.length() > 0) {
                if (!TextUtils.isEmpty(nameInput.getText().toString()) && !TextUtils.isEmpty(idInput.getText().toString())) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_information, container, false);
        setupTitleBarWithText(rootView, getActivity().getString(R.string.person_information));

        // bindViews must run before setupIdentityViews, which reads stateCode and the bound label
        // and input views.
        bindViews();
        setupIdentityViews();
        return rootView;
    }

    @Override
    public boolean onError(int target, Object data, Object rawResponseData) {
        // Hidden for every target, before deciding who handles the error.
        hideProgressDialog2();
        // Submission failures with a JSON body show the server's msg, or a fixed fallback when msg
        // is empty. Every other failure goes to the base class.
        if (target == 1 && data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            int status = json.optInt("status");

            String error = json.optString("msg");
            if (TextUtils.isEmpty(error)) {
                error = "提交信息失败，请重新提交!";
            }
            CommonDialogs.showMessageDialog(getActivity(), error, null);
            return true;
        } else {
            return super.onError(target, data, rawResponseData);
        }
    }

    @Override
    public void onSuccess(int target, Object data, Object rawResponseData) throws Exception {
        if (target == 1) {
            hideProgressDialog2();
            JSONObject json = (JSONObject) data;
            // getInt and getString throw when the key is missing, and the exception leaves
            // onSuccess through its throws clause.
            int status = json.getInt("status");
            String message = json.getString("msg");
            if (status == 0) {
                CommonUtils.showToast("提交成功", getContext());
                Intent intent = new Intent();
                intent.putExtra("success", "ok");
                // Result code 1 and the extra success=ok let the launching screen detect a
                // successful submission.
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                CommonDialogs.showMessageDialog(getActivity(), message, null);
            }
        } else if (target == 2) {
            hideProgressDialog2();
            // Only level 0 fills the rows. The Info fields carry the identity data: title is the
            // name, subtitle the ID number, icon the status text and color the rejection reason.
            Tier tier = ResponseParser.parseIdentityInfo((JSONObject) data);
            if (tier.getLevel() == 0) {
                nameValue.setText(tier.getInfo().getTitle());
                idValue.setText(tier.getInfo().getSubtitle());
                statusValue.setText(tier.getInfo().getIcon());
                // A points value of -1 reveals the reason and the resubmit button whatever state
                // argument opened the screen.
                if (tier.getInfo().getPoints() == -1) {
                    reasonLayout.setVisibility(View.VISIBLE);
                    errorDetailText.setText(tier.getInfo().getColor());
                    resubmitButton.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
