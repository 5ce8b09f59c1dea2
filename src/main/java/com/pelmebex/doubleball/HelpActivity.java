package com.pelmebex.doubleball;

import android.os.Bundle;

/**
 * How to use the double-ball picker (opened from the settings).
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doubleball_help);
	}
}
