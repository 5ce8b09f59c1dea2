/*
 * Sets up a cancelable dialog from the loading_dialog layout and lets callers set or hide its
 * description text; createWithMessage builds one with the load_dialog_style theme.
 */
package com.pelmebex.core.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelmebex.core.R;

public class LoadingDialog extends Dialog {

	private TextView desText;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public LoadingDialog(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Any exception during setup is printed and swallowed, leaving desText null so
		// setDescription does nothing.
		try {
			setContentView(R.layout.loading_dialog);
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(true);
			desText = (TextView) findViewById(R.id.des_view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		super.show();
	}

	public void setDescription(String text, int visibility) {
		if (desText != null) {
			desText.setText(text);
			desText.setVisibility(visibility);
		}
	}

	public static LoadingDialog createWithMessage(Context context, String msg) {
		LoadingDialog dialog = new LoadingDialog(context,
				R.style.load_dialog_style);
		// A null or empty message hides the description instead of showing an empty line.
		if (!TextUtils.isEmpty(msg))
			dialog.setDescription(msg, TextView.VISIBLE);
		else
			dialog.setDescription("", TextView.GONE);

		return dialog;
	}
}
