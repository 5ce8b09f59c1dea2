package com.pelmebex.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast shown at the top of the screen. Durations over two seconds (or Toast.LENGTH_LONG) show
 * the long toast.
 */
public class TopToast {

    public static void show(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg,
                duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
        toast.show();
    }
}
