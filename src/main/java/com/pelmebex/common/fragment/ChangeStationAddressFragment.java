/*
 * Edits a shop address and sends it through UserManager.asyncUpdateStationInfo with request code
 * 1003. onCreateView builds the screen: two input filters limit what can be typed, and a
 * TextWatcher keeps a remaining-characters counter and the submit button state in step with the
 * text. The "desc" argument pre-fills the field. Clicking submit sends the trimmed text; onSuccess
 * reads the field again and finishes the activity with result code 2003 and an "address" extra.
 * The soft keyboard is shown on creation and hidden in onPause.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.UserManager;

import mango.common.navigation.MultiTabActivity;

public class ChangeStationAddressFragment extends FragmentBase implements View.OnClickListener, ResponseListener {
    private View rootView;
    private EditText addressInput;
    private TextView countText;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            // The text is trimmed before the length check, so text made only of spaces counts as
            // empty and is not sent.
            if (addressInput.getText().toString().trim().length() > 0) {
                UserManager.getInstance().asyncUpdateStationInfo(1003,
                        CommonUtils.buildParams("address", addressInput.getText().toString().trim()), this);

                showProgressDialog2();
            } else {
                CommonUtils.showToast("请输入地址", getContext());
            }
        }
    }

    /**
     * Opens this fragment inside MultiTabActivity; the caller's requestCode later comes back with
     * result code 2003.
     */
    public static void startForResult(Activity activity, int requestCode, Bundle bundle) {
        MultiTabActivity.startFragmentForResult(activity, requestCode, ChangeStationAddressFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user_description, container, false);
        setupTitleBarWithText(rootView, "店铺地址");
        final TextView submitButton = (TextView) rootView.findViewById(R.id.submit);
        submitButton.setText("完成");
        addressInput = (EditText) rootView.findViewById(R.id.edit_description);
        addressInput.setHint("请输入店铺地址");
        // Only letters, digits, spaces and hyphens are accepted
        addressInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // Only the inserted range [i, i1) is scanned. One disallowed character makes the
                // filter return "", which drops the whole chunk: pasting "A-1 b" is kept, while
                // pasting "A,1" inserts nothing. Returning null accepts the source unchanged.
                // Character.isLetterOrDigit also accepts non-ASCII letters such as CJK characters.
                for (int j = i; j < i1; j++) {
                    if (!Character.isLetterOrDigit(charSequence.charAt(j)) &&
                            !Character.toString(charSequence.charAt(j)).equals(" ") &&
                            !Character.toString(charSequence.charAt(j)).equals("-")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        countText = (TextView) rootView.findViewById(R.id.count);
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Counts the trimmed text, so leading and trailing spaces do not use up the
                // counter: "  ab " gives 2, and the counter shows 38.
                int startNum = addressInput.getText().toString().trim().toString().length();
                if (startNum < 0) {
                    return;
                }
                countText.setText(40 - startNum + "");
                // Submit is enabled and white only while the trimmed text is not empty; otherwise
                // it is disabled and gray.
                if (startNum > 0) {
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
        addressInput.setText("");
        // The two-argument Bundle.getString overload needs API 12 (HONEYCOMB_MR1), so on older
        // devices the field is not pre-filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            final String editValue = getArguments().getString("desc", "");
            // setText runs the TextWatcher, so the counter and the submit state match the
            // pre-filled value at once.
            addressInput.setText(editValue);
        }
        // Sends submit clicks to this fragment's onClick above.
        CommonUtils.setClickListenerForIds(rootView, this, R.id.submit);
        addressInput.requestFocus();
        // Focus is requested first so that showSoftInput opens the keyboard for the address field.
        InputMethodManager inputMm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMm.showSoftInput(addressInput, 0);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard when the page pauses, using the address field's window token.
        InputMethodManager inputMM = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMM != null) {
            inputMM.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onError(int requestCode, Object t, Object reserved) {
        hideProgressDialog2();
        return super.onError(requestCode, t, reserved);
    }

    @Override
    public void onSuccess(int requestCode, Object r, Object reserved) throws Exception {
        hideProgressDialog2();
        switch (requestCode) {
            case 1003:
                CommonUtils.showToast("设置成功", getActivity());
                Intent intent2 = new Intent();
                // The extra is rebuilt from the field's current trimmed text, not from a value
                // stored at click time.
                intent2.putExtra("address", addressInput.getText().toString().trim());
                getActivity().setResult(2003, intent2);
                getActivity().finish();
                break;
            // For any other request code, onSuccess only closes the dialog.
            default:
                break;
        }
    }
}
