/*
 * TextView subclass with the two standard constructors and no behavior of its own.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TabTextView extends TextView {

	public TabTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabTextView(Context context) {
		super(context);
	}

}
