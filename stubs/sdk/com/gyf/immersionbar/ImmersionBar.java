// Stand-in for ImmersionBar (served only AndroidX-bound): sizes the status bar view, colours it, sets dark status
// bar icons and the keyboard mode on the activity's window.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class ImmersionBar {
    private final Activity activity;
    private View statusBarView;
    private Integer color;
    private boolean darkFont;
    private Integer keyboardMode;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarView(View view) {
        statusBarView = view;
        return this;
    }

    public ImmersionBar statusBarColor(String colorText) {
        color = Color.parseColor(colorText);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar keyboardMode(int mode) {
        keyboardMode = mode;
        return this;
    }

    /**
     * Unlike ImmersionBar, this init sets no window flags to lay content under the status bar and
     * leaves the window's own status bar colour alone; it only sizes and tints the given view.
     */
    public void init() {
        if (statusBarView != null && statusBarView.getLayoutParams() != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarView.getLayoutParams().height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            if (color != null) statusBarView.setBackgroundColor(color);
        }
        View decor = activity.getWindow().getDecorView();
        if (darkFont) decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (keyboardMode != null) activity.getWindow().setSoftInputMode(keyboardMode);
    }
}
