/*
 * A loading dialog configured through its nested Builder, which collects the cancel options and
 * hands itself to the private constructor. The constructor only copies the settings. onCreate,
 * which runs on first show, sets the content layout and then applies the copied settings.
 */
package com.pelmebex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;

public class SSQCommonLoadingDialog extends Dialog {
    private Context context;
    private String message;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    private TextView descView;
    

    /**
     * Only Builder.build() calls this, so every instance takes its settings from a builder.
     */
    private SSQCommonLoadingDialog(Context context, Builder builder) {
        super(context, R.style.dialog_version_update);
        this.context = builder.context;
        this.message = builder.message;
        this.cancelable = builder.cancelable;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The options are applied only after the content view is set, and both steps happen here
        // on first show.
        applyOptions();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setContentView(R.layout.dialog_loading);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null,
                false);
        descView = (TextView) mView
                .findViewById(R.id.tv_dialog_common_desc);
    }

    /**
     * 应用设置
     */
    private void applyOptions() {
        // The builder's flags default to false, so unless they are set, neither the back key nor
        // an outside touch closes the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

            // A null or empty message leaves the layout's own text in place.
            if (!TextUtils.isEmpty(message)) {
                descView.setText(message);
            }
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(
                boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call makes a new dialog; the caller still has to show it.
         */
        public SSQCommonLoadingDialog build() {
            return new SSQCommonLoadingDialog(context, this);
        }
    }

}
