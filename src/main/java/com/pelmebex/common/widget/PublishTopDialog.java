/*
 * A plain dialog that callers can pin near the top of the screen with positionWindow, which also
 * applies the TRM_ANIM_STYLE window animations.
 */
package com.pelmebex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pelmebex.core.R;

public class PublishTopDialog extends Dialog {
    public PublishTopDialog(@NonNull Context context) {
        super(context);
    }

    private Window window = null;

    /**
     * Writes x and y as window offsets under top gravity, so y moves the dialog down from the top
     * edge; it does nothing when the dialog has no window.
     */
    public void positionWindow(int x, int y) {
        window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.TRM_ANIM_STYLE);

            // Set the dialog position
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.TOP;
            wl.x = x;
            wl.y = y;
            // Set the window position
            window.setAttributes(wl);
        }

    }

    public PublishTopDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
