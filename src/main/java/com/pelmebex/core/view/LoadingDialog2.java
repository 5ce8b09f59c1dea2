/*
 * Sets up a cancelable dialog from the loading_dialog2 layout with a description text that callers
 * can set or hide; createWithMessage builds one with the load_dialog_style theme.
 */
package com.pelmebex.core.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelmebex.core.R;

public class LoadingDialog2 extends Dialog {

	private TextView desText;

	public LoadingDialog2(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public LoadingDialog2(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Any exception here is printed and swallowed; desText then stays null and setDescription
		// becomes a no-op.
		try {
			setContentView(R.layout.loading_dialog2);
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

	public static LoadingDialog2 createWithMessage(Context context, String msg) {
		LoadingDialog2 dialog = new LoadingDialog2(context,
				R.style.load_dialog_style);
		// TextUtils.isEmpty covers both null and empty, so either hides the description view.
		if (!TextUtils.isEmpty(msg))
			dialog.setDescription(msg, TextView.VISIBLE);
		else
			dialog.setDescription("", TextView.GONE);

		return dialog;
	}
}
