/*
 * Shows a password prompt whose outside touches do not cancel it, and hands the typed text to an
 * OnPasswordConfirmListener. The dialog never checks the password itself: the caller checks it in
 * onConfirm, then calls showErrorTip or dismiss. After an error, any further typing hides the tip
 * again. Taps on the forget, show-password, OK and cancel views all arrive in onClick.
 */
package com.pelmebex.core.datahandler.config;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.PasswordRecoverFragment;

import mango.common.navigation.MultiTabActivity;

public class PasswordDialog implements View.OnClickListener {
    private Dialog dialog;
    private EditText passwordEditText;
    private Context context;
    private String inputText;
    private OnPasswordConfirmListener listener;
    private View errorTip;
    private View passwordView;
    private View contentView;
    private ImageView showPwImage;
    /**
     * Tracks the show-password toggle; it starts false and flips on each tap of the show_pw view.
     */
    private boolean passwordVisible;

    public PasswordDialog(Context context, OnPasswordConfirmListener listener) {
        this.context = context;
        this.listener = listener;

        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_withdraw_detail);
        dialog.setCanceledOnTouchOutside(false);
        passwordEditText = (EditText) dialog.findViewById(R.id.et_name);

        View root = dialog.findViewById(R.id.root);
        // Registers this object as the click listener for the four ids under root, so all four
        // taps reach onClick.
        CommonUtils.setClickListenerForIds(root, this,
                new int[]{R.id.forget, R.id.show_pw, R.id.btn_ok, R.id.btn_cancle});
        errorTip = dialog.findViewById(R.id.error_tip);
        passwordView = dialog.findViewById(R.id.pass);
        showPwImage = (ImageView)dialog.findViewById(R.id.show_pw_img);
        contentView = dialog.findViewById(R.id.content);

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the error tip on any edit, so it shows only until the user starts changing
                // the text.
                if (errorTip.getVisibility() == View.VISIBLE) {
                    errorTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void showErrorTip() {
        errorTip.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the content view and shows the password view; nothing here switches them back.
     */
    public void showContentPanel() {
        contentView.setVisibility(View.GONE);
        passwordView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.forget) {
            // Opens the recovery screen but leaves the dialog open behind it.
            MultiTabActivity.startFragment(context, PasswordRecoverFragment.class, null);
        } else if (id == R.id.show_pw) {
            passwordVisible = !passwordVisible;
            if(passwordVisible) {
                // Clearing the password variation bit shows the text and setting it masks the
                // text again. The icon shows the action the next tap will take.
                passwordEditText.setInputType(passwordEditText.getInputType() & ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwImage.setBackgroundResource(R.drawable.hide_pwd);
            } else {
                passwordEditText.setInputType(passwordEditText.getInputType() | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwImage.setBackgroundResource(R.drawable.show_pwd);
            }
        } else if (id == R.id.btn_ok) {
            // The dialog stays open after OK. The listener decides whether to dismiss it or show
            // the error tip. With no listener, the typed text goes nowhere.
            CommonUtils.toggleSoftInput(passwordEditText, true);
            inputText =  passwordEditText.getText().toString();
                if (listener != null) listener.onConfirm(inputText);
        } else if (id == R.id.btn_cancle) {
            CommonUtils.toggleSoftInput(passwordEditText, true);
            // Cancel dismisses the dialog without calling the listener.
            dialog.dismiss();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Receives the raw text from the field when OK is tapped. The text may be empty.
     */
    public interface OnPasswordConfirmListener {
        void onConfirm(String password);
    }
}
