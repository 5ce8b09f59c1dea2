// Stand-in for the bramelio pay plugin's confirm button handler: "got it" closes the result screen the way the back
// key does, handing the result back.
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    private final Activity activity;

    ConfirmClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
