package com.pelmebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of push notifications: extras "real-intent" (the screen to open) and "message" (the
 * PushMessageBase shown). It opens the real screen and closes itself.
 */
public class DelegateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent realIntent = getIntent().getParcelableExtra("real-intent");
        if (realIntent != null) {
            startActivity(realIntent);
        }
        finish();
    }
}
