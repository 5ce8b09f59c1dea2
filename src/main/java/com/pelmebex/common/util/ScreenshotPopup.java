/*
 * A small popup that shows an image loaded from shareData and a share button, and closes after a
 * countdown. The constructor posts message 0 after 400 ms, which loads the image and starts a
 * message-1 tick every second. Starting from 3, ticks at about 1.4, 2.4 and 3.4 s count down to 0,
 * and the tick at 4.4 s dismisses. Share dismisses the popup and opens the share dialog for the
 * same data. The caller positions and shows the window.
 */
package com.pelmebex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;

import app.share.ShareContent;

public class ScreenshotPopup extends PopupWindow {
    private ImageView screenshotView;

    private String shareData;
    private int countdownSeconds = 3;
    private Context hostContext;
    /**
     * Created without a Looper argument, so it binds to the constructing thread, which must have a
     * Looper.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Glide.with(DoubleBallApplication.getInstance()).load(shareData).into(screenshotView);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 1:
                    // A count of 0 or below ends the popup.
                    if (countdownSeconds == 0) {
                        dismissIfAlive();
                    } else if (countdownSeconds > 0) {
                        countdownSeconds--;
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        dismissIfAlive();
                    }
                    break;
            }
        }
    };


    public ScreenshotPopup(Context context, String shareData) {
        super(context);
        this.shareData = shareData;
        hostContext = context;
        initView();

    }

    /**
     * Setting a listener removes every pending handler message, which stops the image load and the
     * countdown. This happens when the listener is set, not when the popup is dismissed.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        if (screenshotView != null) {
            Drawable drawable = screenshotView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        bitmap.isRecycled();
                    }
                }
            }
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * hostContext must be an ActivityBase, or the cast throws. Dismissal is skipped while the
     * activity is finishing.
     */
    private void dismissIfAlive() {
        if (hostContext != null && !((ActivityBase) hostContext).isFinishing())
            dismiss();
    }


    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popupwindow_screenshot, null);
        screenshotView = (ImageView) layout.findViewById(R.id.iv_screen_shots);
        countdownHandler.sendEmptyMessageDelayed(0, 400);
        LinearLayout buttonShare = (LinearLayout) layout.findViewById(R.id.ll_screen_shots);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the share dialog opens over the same host.
                dismissIfAlive();
                ShareContent shareContent = new ShareContent(shareData);
                CommonDialogs.showSimpleShareDialog(hostContext, shareContent);
            }
        });
        setContentView(layout);
        setBackgroundDrawable(hostContext.getResources().getDrawable(R.drawable.shape_screenshots));
        setHeight((int) hostContext.getResources().getDimension(R.dimen.dimens_115_dp));
        setWidth((int) hostContext.getResources().getDimension(R.dimen.dimens_62_dp));
        setAnimationStyle(R.style.popupwindow_anim_style);
    }


}
