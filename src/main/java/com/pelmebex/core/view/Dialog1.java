/*
 * A two-button dialog with a title and message from dialog_1, set up through chained setters that
 * return this. Both buttons are routed to onClick. onClick reports them to one
 * DialogInterface.OnClickListener as BUTTON_POSITIVE or BUTTON_NEGATIVE. With no listener, clicks
 * do nothing and the dialog stays open. showLoginPrompt builds one whose cancel-side button opens
 * LoginActivity.
 */
package com.pelmebex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.login.LoginActivity;

public class Dialog1 extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;

    public Dialog1(Context context) {
        // Defaults to the common_dialog style.
        this(context, R.style.common_dialog);
    }

    public Dialog1(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }


    private void initViews(Context context) {
        // The content view must be set before the findViewById calls below can find anything.
        setContentView(R.layout.dialog_1);

        titleView = (TextView) findViewById(R.id.text_title);
        contentView = (TextView) findViewById(R.id.text_content);

        // Both buttons share this dialog's onClick, which tells them apart by id.
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    public Dialog1 setTitleText(String title) {
        titleView.setText(title);

        return this;
    }

    public Dialog1 hideTitle() {
        // GONE also removes the title's space from the layout.
        titleView.setVisibility(View.GONE);

        return this;
    }

    public Dialog1 setContentText(String text) {
        contentView.setText(text);

        return this;
    }

    public Dialog1 setButtonsVisible(boolean okVisible, boolean cancelVisible) {
        findViewById(R.id.btn_ok).setVisibility(okVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_cancel).setVisibility(cancelVisible ? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * A null argument keeps the text already in the layout.
     */
    public Dialog1 setButtonTexts(String okText, String cancelText) {
        if (okText != null)
            ((TextView) findViewById(R.id.btn_ok)).setText(okText);
        if (cancelText != null)
            ((TextView) findViewById(R.id.btn_cancel)).setText(cancelText);

        return this;
    }

    /**
     * 按钮事件回调监听
     * DialogInterface.BUTTON_POSITIVE  确定按钮
     * DialogInterface.BUTTON_NEGATIVE  放弃按钮
     */
    public Dialog1 setOnButtonClickListener(DialogInterface.OnClickListener l) {
        clickListener = l;

        return this;
    }

    private DialogInterface.OnClickListener clickListener;
    /**
     * 点击监听器
     */
    @Override
    public void onClick(View v) {
        // Nothing here dismisses the dialog; closing it is left to the listener.
        if (clickListener == null) return;

        int id = v.getId();
        if (id == R.id.btn_ok) {
            clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (id == R.id.btn_cancel) {
            clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }



    /**
     * 提示对话框，放弃按钮跳转登录页
     */
    public static void showLoginPrompt(String title, String msg, final Context context) {
        final Dialog1 dialog = new Dialog1(context, R.style.common_dialog);
        // A null or empty title hides the title view instead of showing a blank one.
        if (TextUtils.isEmpty(title))
            dialog.hideTitle();
        else
            dialog.setTitleText(title);
        // The cancel-side button is labeled for login, so BUTTON_NEGATIVE below means "log in"
        // while "确定" only closes the dialog.
        dialog.setContentText(msg).setButtonsVisible(true, true).setButtonTexts("确定", "使用此手机号登录")
                .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {//使用此手机号登录
                            Intent intent = new Intent();
                            if (!(context instanceof Activity))
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//非Activity环境需要
                            intent.setComponent(new ComponentName(context, LoginActivity.class));
                            context.startActivity(intent);
                        }

                        // Runs for both buttons, so the dialog closes after either choice.
                        dialog2.dismiss();
                    }
                }).show();
    }


}
