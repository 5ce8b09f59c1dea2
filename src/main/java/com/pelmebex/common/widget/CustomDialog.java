/*
 * Builds a two-button confirm dialog from the custom_dialog layout and lets callers fill in its
 * main text, an optional second text, and each button's caption, visibility and click handler.
 * Both constructors inflate the layout and look up the views before returning, so every setter
 * relies on initViews having run and does nothing if its view was not found. The static
 * showCustomDialog combines these setters for the common case, registers the dialog on the hosting
 * ActivityBase and shows it.
 */
package com.pelmebex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;

public class CustomDialog extends Dialog {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView contentView;
    private TextView standbyContentView;
    private LinearLayout contentLayout;

    /**
     * Runs from each constructor before any setter can be called: it sets the layout, gives the
     * panel a fixed width from the dimens_280_dp resource with wrap-content height, and caches the
     * child views that the setters read.
     */
    private void initViews(final Context context) {
        setContentView(R.layout.custom_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        context.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams linear = new FrameLayout.LayoutParams(context.getResources()
                .getDimensionPixelSize(R.dimen.dimens_280_dp), LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(linear);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        contentView = (TextView) findViewById(R.id.tv_content);
        standbyContentView = (TextView) findViewById(R.id.tv_standby_content);
        findViewById(R.id.view);
    }

    public CustomDialog(Context context) {
        super(context);
        initViews(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * Visibility takes a View constant such as View.VISIBLE or View.GONE; the listener replaces
     * any earlier one and does not dismiss the dialog by itself.
     */
    public void setCancelButton(String caption, int visibility, View.OnClickListener clickListener) {
        if (cancelButton != null) {
            cancelButton.setText(caption);
            cancelButton.setVisibility(visibility);
            cancelButton.setOnClickListener(clickListener);
        }
    }

    public void setConfirmButton(String caption, int visibility, View.OnClickListener clickListener) {
        if (confirmButton != null) {
            confirmButton.setText(caption);
            confirmButton.setVisibility(visibility);
            confirmButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Only the standby view is null-checked here; the main text's bottom margin is cleared before
     * the second text is made visible, so the two texts sit together.
     */
    public void setStandbyContent(String content) {
        if (standbyContentView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.bottomMargin = 0;
            standbyContentView.setVisibility(View.VISIBLE);
            standbyContentView.setText(content);
        }
    }

    public void setConfirmTextColor(int textColor) {
        if (confirmButton != null) {
            confirmButton.setTextColor(textColor);
        }
    }

    /**
     * Returns the shown dialog, or null when the context is not an ActivityBase, the activity is
     * already finishing, or any step throws. The new dialog is also stored in the activity's
     * dialog field. The confirm button always dismisses the dialog, after first calling the
     * caller's listener when one is given; dismissal is skipped if the activity is finishing by
     * then.
     */
    public static CustomDialog showCustomDialog(final Context context, String content,
                                                String confirmText, final boolean isCancel, final View.OnClickListener confirmClickListener) {
        try {
            if (context != null && context instanceof ActivityBase) {
                if (((ActivityBase) context).isFinishing()) {
                    return null;
                }
                final CustomDialog dialog = new CustomDialog(context, R.style.common_dialog);
                ((ActivityBase) context).dialog = dialog;
                dialog.setContent(content);
                if (confirmClickListener == null) {
                    dialog.setConfirmButton(confirmText, View.VISIBLE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!((ActivityBase) context).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    dialog.setConfirmButton(confirmText, View.VISIBLE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmClickListener.onClick(v);
                            if (!((ActivityBase) context).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                // The cancel button always gets this fixed caption and its only action is to
                // dismiss.
                String message = "取消";
                dialog.setCancelButton(message, View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!((ActivityBase) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // Replaces the cancelable value set to true in initViews, so isCancel decides
                // whether the back key can close the dialog.
                dialog.setCancelable(isCancel);
                dialog.show();
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
