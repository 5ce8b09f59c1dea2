/*
 * Edits a station name and sends it under the "user_name" key through
 * UserManager.asyncUpdateStationInfo with request code 1001. initViews pre-fills the input from
 * the "nickname" argument, limits typing with input filters, ties the header button's enabled
 * state to whether the field is empty, and shows the keyboard. A save click checks the text and
 * stores it in newName. onSuccess returns newName with result code 2001 and a "name" extra, then
 * finishes the activity. onPause hides the keyboard again.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.TextDeleteView;
import com.pelmebex.login.UserManager;

public class ChangeStationNameFragment extends FragmentBase implements ResponseListener {

    private TextDeleteView nameInput;
    private String originalName;
    private TextView saveButton;
    /**
     * Set on each save click and read back in onSuccess.
     */
    private String newName;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the nickname layout; initViews sets the title, hint and button text.
        rootView = inflater.inflate(R.layout.fragment_changenickname, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onError(int requestCode, Object t, Object reserved) {
        // Closes the dialog opened by the save click when the request fails; the base class
        // handles the rest and supplies the return value.
        hideProgressDialog2();
        return super.onError(requestCode, t, reserved);
    }


    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager inputMM = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMM != null) {
            // TextDeleteView wraps the field, so the token comes from its inner EditText.
            inputMM.hideSoftInputFromWindow(nameInput.getEditText().getWindowToken(), 0);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object r, Object reserved) throws Exception {
        hideProgressDialog2();
        switch (requestCode) {
            // 1001 is the code passed to asyncUpdateStationInfo in the save handler.
            case 1001:
                CommonUtils.showToast("设置成功", getActivity());
                Intent intent2 = new Intent();
                intent2.putExtra("name", newName);
                getActivity().setResult(2001, intent2);
                getActivity().finish();
                break;
        }
    }

    private void initViews(final View rootView) {
        setupTitleBarWithText(rootView, "设置名字");
        saveButton = (TextView) rootView.findViewById(R.id.page_header_setting);
        saveButton.setText("完成");

        nameInput = (TextDeleteView) rootView.findViewById(R.id.nick_name);
        nameInput.getEditText().setTextColor(getResources().getColor(R.color.color_222222));
        nameInput.getEditText().setHint("请输入名字");
        nameInput.getmLinearLayout().setBackgroundColor(getResources().getColor(R.color.white));
        // Only letters and digits are accepted
        nameInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // If any character in the inserted range is not a letter or digit, the filter
                // returns "" and drops the whole chunk. A space already fails isLetterOrDigit.
                // Returning null keeps the input as typed.
                for (int j = i; j < i1; j++) {
                    if (!Character.isLetterOrDigit(charSequence.charAt(j)) || charSequence.equals(" ")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        nameInput.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Looks up the header button again by id; it is the same view held in saveButton.
                final TextView submitButton = (TextView) rootView.findViewById(R.id.page_header_setting);
                // Empty text disables the button and grays it; any text enables it and turns it
                // white. Setting the original name below runs this once.
                if (!TextUtils.isEmpty(s.toString())) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.gray2));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // getArguments() is dereferenced directly, and originalName is later used with equals, so
        // callers must pass a "nickname" string.
        originalName = getArguments().getString("nickname");
        nameInput.getEditText().setText(originalName);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = nameInput.getEditText().getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    CommonUtils.showToast("输入的名字不能为空", getActivity());
                } else {
                    // Because the filter caps the field at 4 characters, only lengths 2 to 4 can
                    // pass here; a single character such as "a" is rejected.
                    if (newName.length() < 2 || newName.length() > 10) {
                        CommonUtils.showToast("请输入正确名字(2到4个字符)", getActivity());
                    } else {

                        // An unchanged name is reported and not sent.
                        if (originalName.equals(newName)) {
                            CommonUtils.showToast("名字未改变", getActivity());
                        } else {
                            UserManager.getInstance().asyncUpdateStationInfo(1001,
                                    CommonUtils.buildParams("user_name", newName), ChangeStationNameFragment.this);

                            showProgressDialog2();
                        }
                    }
                }
            }
        });

        // Focus comes first so that showSoftInput opens the keyboard for this field.
        nameInput.getEditText().requestFocus();
        InputMethodManager inputMm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMm.showSoftInput(nameInput.getEditText(), 0);
    }

}
