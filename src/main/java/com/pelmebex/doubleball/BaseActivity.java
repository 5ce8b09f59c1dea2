package com.pelmebex.doubleball;

import android.app.Activity;

/**
 * Base of the older double-ball screens (history, detail, random pick, shop choice, settings).
 */
public class BaseActivity extends Activity {
}
