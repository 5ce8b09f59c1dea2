/*
 * Infers keyboard visibility from its own height changes: a shrink calls show(), and any other
 * size change calls onKeyboardHidden().
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyBoardLinearLayout extends LinearLayout {

	public interface InputWindowListener {
		abstract void show();

		abstract void onKeyboardHidden();
	}

	private InputWindowListener inputListener;

	public SoftKeyBoardLinearLayout(Context context) {
		super(context);
	}

	public SoftKeyBoardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		if (inputListener != null) {
			// Example: a height going from 1800 to 1100 calls show(); a width-only change, or the
			// first sizing from 0, counts as hidden.
			if (oh > h) {
				inputListener.show();
			} else {
				inputListener.onKeyboardHidden();
			}
		}
	}

	public void setInputWindowListener(InputWindowListener l) {
		inputListener = l;
	}
}
