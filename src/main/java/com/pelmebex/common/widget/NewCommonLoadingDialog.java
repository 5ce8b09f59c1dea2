/*
 * Shows the loading_dialog layout with a single message line. The factory methods build it with
 * the load_dialog_style theme and set the message, but they do not show it, so the caller must
 * call show.
 */
package com.pelmebex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;

public class NewCommonLoadingDialog extends Dialog {

    private TextView messageView;

    /**
     * Passes load_dialog_style to the themed constructor as the theme.
     */
    public NewCommonLoadingDialog(Context context) {
        this(context, R.style.load_dialog_style);
        initView();
    }

    /**
     * Any failure while setting the layout is caught and printed, which leaves messageView null,
     * so setMessage then does nothing.
     */
    private void initView() {
        try {
            setContentView(R.layout.loading_dialog);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            messageView = (TextView) findViewById(R.id.des_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public NewCommonLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }


    public void setMessage(String message, int visibility) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(visibility);
        }
    }

    public static NewCommonLoadingDialog createDefaultLoadingDialog(Context context) {
        String message = ResourceUtil.getStringById(R.string.loading);
        return createLoadingDialog(context, message);
    }

    public static NewCommonLoadingDialog createLoadingDialog(Context context, String message) {
        NewCommonLoadingDialog loadingDialog = new NewCommonLoadingDialog(context, R.style.load_dialog_style);
        // A null or empty message falls back to a fixed placeholder text; the returned dialog is
        // not shown yet.
        loadingDialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message, View.VISIBLE);
        return loadingDialog;
    }

}
