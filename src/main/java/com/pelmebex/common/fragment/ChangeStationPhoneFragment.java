/*
 * Edits a station phone number and sends it under the "phone" key through
 * UserManager.asyncUpdateStationInfo with request code 2002. initViews pre-fills the field from an
 * optional "phone" argument and sets a phone keyboard and input filters. It also ties the header
 * button's state to whether text is present and shows the keyboard. A save click requires exactly
 * 11 characters and stores the value in phoneNumber. onSuccess finishes the activity with result
 * code 2002 and that value as the "phone" extra, and onPause hides the keyboard.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.TextDeleteView;
import com.pelmebex.login.UserManager;

public class ChangeStationPhoneFragment extends FragmentBase implements ResponseListener {

    private TextDeleteView phoneInput;
    private TextView saveButton;
    /**
     * Written by the save click and read back in onSuccess.
     */
    private String phoneNumber;
    private TextView bottomText;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as the nickname screen; initViews hides its bottom text.
        rootView = inflater.inflate(R.layout.fragment_changenickname, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public boolean onError(int requestCode, Object t, Object reserved) {
        hideProgressDialog2();
        return super.onError(requestCode, t, reserved);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager inputMM = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMM != null) {
            inputMM.hideSoftInputFromWindow(phoneInput.getEditText().getWindowToken(), 0);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object r, Object reserved) throws Exception {
        hideProgressDialog2();
        switch (requestCode) {
            // The same number, 2002, serves as the request code and as the result code sent to the
            // caller.
            case 2002:
                CommonUtils.showToast("设置成功", getActivity());
                Intent intent2 = new Intent();
                intent2.putExtra("phone", phoneNumber);
                getActivity().setResult(2002, intent2);
                getActivity().finish();
                break;
        }
    }

    private void initViews(final View rootView) {
        // Missing arguments or a missing "phone" value are allowed here; the field then starts
        // empty.
        String originalPhone = null;
        Bundle data = getArguments();
        if (data != null) {
            originalPhone = data.getString("phone");
        }
        setupTitleBarWithText(rootView, "设置电话");
        saveButton = (TextView) rootView.findViewById(R.id.page_header_setting);
        saveButton.setText("完成");

        phoneInput = (TextDeleteView) rootView.findViewById(R.id.nick_name);
        bottomText = (TextView) rootView.findViewById(R.id.bottomText);
        phoneInput.getEditText().setHint("请输入手机号");
        phoneInput.getEditText().setText(TextUtils.isEmpty(originalPhone) ? "" : originalPhone);

        // Switches the soft keyboard to the phone pad.
        phoneInput.getEditText().setInputType(EditorInfo.TYPE_CLASS_PHONE);
        phoneInput.getEditText().setTextColor(getResources().getColor(R.color.color_222222));
        phoneInput.getmLinearLayout().setBackgroundColor(getResources().getColor(R.color.white));
        // Rejects input consisting of a single space
        phoneInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // The whole inserted chunk is compared with " ". A lone typed space is dropped,
                // but a pasted "138 0", which only contains a space, passes.
                if (charSequence.equals(" ")) {
                    return "";
                }
                return null;
            }
        }});

        bottomText.setVisibility(View.GONE);
        phoneInput.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // This local lookup finds the same view as the saveButton field, which it shadows.
                final TextView saveButton = (TextView) rootView.findViewById(R.id.page_header_setting);
                if (!TextUtils.isEmpty(s.toString())) {
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(getResources().getColor(R.color.gray2));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = phoneInput.getEditText().getText().toString();
                // Since the filter caps input at 11, the length check in effect rejects shorter
                // numbers: "1380013" (7 characters) gets the 11-digit message.
                if (TextUtils.isEmpty(phoneNumber)) {
                    CommonUtils.showToast("输入不能为空", getActivity());
                } else if (phoneNumber.length() != 11) {
                    CommonUtils.showToast("请输入正确的11位手机号码", getActivity());
                } else {
                    // There is no unchanged-value check here, so saving the same number again
                    // still sends a request.
                    UserManager.getInstance().asyncUpdateStationInfo(2002,
                            CommonUtils.buildParams("phone", phoneNumber), ChangeStationPhoneFragment.this);

                    showProgressDialog2();

                }
            }
        });

        // Focus comes first so that showSoftInput opens the keyboard for the phone field.
        phoneInput.getEditText().requestFocus();
        InputMethodManager inputMm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMm.showSoftInput(phoneInput.getEditText(), 0);
    }
}
