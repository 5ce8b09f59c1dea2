package com.pelmebex.doubleball;

import android.os.Bundle;

/**
 * About the double-ball picker (opened from the settings).
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doubleball_about);
	}
}
