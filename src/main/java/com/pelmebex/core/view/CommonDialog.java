/*
 * A dialog built from common_dialog whose title, main text (plain or HTML), optional input field
 * and ok/cancel buttons are filled in by setters after construction. Both constructors run
 * initViews first, because the setters rely on the views it looks up. The static display helpers
 * all lead into displayDialogFullWithListener. That method builds a dialog only for a
 * non-finishing ActivityBase, stores it in the activity's dialog field, shows a single ok button
 * that dismisses it, and otherwise returns null. displayContentOnlyDialog also hides the title,
 * button and separator sections.
 */
package com.pelmebex.core.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.util.CommonUtils;

/*
 * 通用对话框
 */
public class CommonDialog extends Dialog {
    /**
     * Each view field is looked up once in initViews and is null if the layout lacks that id,
     * which is why the setters check for null.
     */
    private TextView titleView;
    private TextView contentsMain;
    private EditText contentsInput;
    private View midSplitView;
    private TextView cancelButton;
    private TextView okButton;
    private LinearLayout dialogLayout;

    public CommonDialog(Context context) {
        super(context);
        initViews(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.common_dialog);
        // Cancelable by default; the static helpers override this with their isCancel argument.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sizes the root layout to the display width in pixels, so the dialog spans the screen
        // while its height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(layoutParams);
        ImageView iconView = (ImageView) findViewById(R.id.icon_view);
        titleView = (TextView) findViewById(R.id.title_view);
        contentsInput = (EditText) findViewById(R.id.contents_input);
        contentsMain = (TextView) findViewById(R.id.contents_main);
        TextView contentsOther = (TextView) findViewById(R.id.contents_other);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        midSplitView = findViewById(R.id.btns_mid_split);
        okButton = (TextView) findViewById(R.id.btn_ok);
        LinearLayout imgsLayout = (LinearLayout) findViewById(R.id.contents_imgs_layout);
    }

    public void setInputVisibility(int visibility) {
        if (null != contentsInput) {
            contentsInput.setVisibility(visibility);
        }
    }

    public void setInputText(String text) {
        if (null != contentsInput) {
            contentsInput.setText(text);
        }
    }

    public void setInputHint(String text) {
        if (null != contentsInput) {
            contentsInput.setHint(text);
        }
    }

    /**
     * Returns an empty string, never null, when there is no input view.
     */
    public String getInputText() {
        if (null == contentsInput) {
            return "";
        }
        return contentsInput.getText().toString();
    }

    public EditText getInputView() {
        return contentsInput;
    }

    /**
     * Passes the root layout, a child id and a visibility on to CommonUtils.setChildVisibility;
     * the helpers below use it to hide whole sections by id.
     */
    public void setLayoutSize(int layoutId, int visibility) {
        CommonUtils.setChildVisibility(dialogLayout, layoutId, visibility);
    }

    public void setMainText(String text, int visibility) {
        if (contentsMain != null) {
            contentsMain.setText(text);
            contentsMain.setVisibility(visibility);
        }
    }

    public void setMainHtml(String text, int visibility) {
        if (contentsMain != null) {
            // Html.fromHtml turns the markup into styled text, so tags are rendered rather than
            // shown.
            contentsMain.setText(Html.fromHtml(text));
            contentsMain.setVisibility(visibility);
        }
    }

    public void setTitleText(String text) {
        if (null != titleView) {
            titleView.setText(text);
        }
    }

    /**
     * Replaces any earlier text, visibility and click listener on the ok button.
     */
    public void setOkButton(String text, int visibility,
                            View.OnClickListener onClickListener) {
        if (null != cancelButton) {
            okButton.setText(text);
            okButton.setVisibility(visibility);
            okButton.setOnClickListener(onClickListener);
        }
    }

    public void setCancelButton(String text, int visibility,
                                View.OnClickListener onClickListener) {
        if (cancelButton != null) {
            cancelButton.setText(text);
            cancelButton.setVisibility(visibility);
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Hides the cancel button and the separator so the ok button stands alone.
     */
    public void showOkOnly() {
        if (null != cancelButton) {
            cancelButton.setVisibility(View.GONE);
        }
        if (null != midSplitView) {
            midSplitView.setVisibility(View.GONE);
        }
        if (null != okButton) {
            okButton.setVisibility(View.VISIBLE);
        }
        midSplitView.setVisibility(View.GONE);
    }

    /**
     * Shows only the separator between the buttons; the cancel button's visibility is left
     * unchanged.
     */
    public void showSplit() {
        if (null != midSplitView) {
            midSplitView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns null whenever displayDialogFull does, and then nothing is hidden.
     */
    public static CommonDialog displayContentOnlyDialog(Context context, String title, String msg,
                                                        String buttonText, boolean isCancel) {
        CommonDialog commonDialog = displayDialogFull(context, title, msg, false, buttonText, isCancel);
        if (commonDialog != null) {
            commonDialog.setLayoutSize(R.id.title_layout, View.GONE);
            commonDialog.setLayoutSize(R.id.btns_layout, View.GONE);
            commonDialog.setLayoutSize(R.id.btns_split_line, View.GONE);
            commonDialog.setLayoutSize(R.id.contents_split_line, View.GONE);
        }
        return commonDialog;
    }

    /**
     * Plain-text variant in which the ok button only dismisses the dialog.
     */
    public static CommonDialog displayDialog(Context context, final String tilte,
                                             final String content, final String okButtonText, boolean isCancel) {
        return displayDialogFull(context, tilte, content, false, okButtonText, isCancel);
    }

    /**
     * Plain-text variant in which the listener runs before the dialog is dismissed.
     */
    public static CommonDialog displayDialogWithListener(Context context, final String tilte,
                                                         final String content, final String okButtonText, boolean isCancel, View.OnClickListener listener) {

        return displayDialogFullWithListener(context, tilte, content, false, okButtonText, isCancel, listener);
    }

    /**
     * Passes a null listener, so the ok button only dismisses the dialog.
     */
    public static CommonDialog displayDialogFull(Context context, final String tilte,
                                                 final String content, final boolean isHtml, final String okButtonText, boolean isCancel) {
        return displayDialogFullWithListener(context, tilte, content, isHtml, okButtonText, isCancel, null);
    }

    /*
     * 显示简易对话框
     */

    public static CommonDialog displayDialogFullWithListener(Context context, final String tilte,
                                                             final String content, final boolean isHtml, final String okButtonText, boolean isCancel, final View.OnClickListener listener) {
        // The instanceof test also rejects null. An ActivityBase is needed for isFinishing and for
        // the dialog field set below.
        if (null != context && context instanceof ActivityBase) {
            try {
                // A finishing activity gets no dialog; control falls through to return null.
                if (!((ActivityBase) context).isFinishing()) {
                    final CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
                    ((ActivityBase) context).dialog = dialog;
                    dialog.setTitleText(tilte);
                    if (isHtml) {
                        dialog.setMainHtml(content, View.VISIBLE);
                    } else {
                        dialog.setMainText(content, View.VISIBLE);
                    }
                    // Without a listener the ok button just dismisses the dialog. With one, the
                    // listener runs first, so it can still read the dialog's state before it
                    // closes.
                    if (null == listener) {
                        dialog.setOkButton(okButtonText, View.VISIBLE, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialog.setOkButton(okButtonText, View.VISIBLE, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onClick(v);
                                dialog.dismiss();
                            }
                        });
                    }
                    // The cancel button is hidden but gets a dismiss handler, so it still closes
                    // the dialog if a caller shows it later.
                    dialog.setCancelButton("", View.GONE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Runs after the buttons are configured, so the hidden cancel button and
                    // separator stay hidden.
                    dialog.showOkOnly();
                    // Overrides the true set in initViews; false blocks both the back key and
                    // outside touches from cancelling.
                    dialog.setCancelable(isCancel);
                    dialog.show();
                    return dialog;
                }
            } catch (Exception e) {
                // Any exception while building or showing the dialog is printed, and the method
                // goes on to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

}
