/*
 * Shows a self-served advertisement image in a modal dialog and reports its display and clicks.
 * The constructor only stores the position name, config, listener and activity. show() builds the
 * content and opens the dialog, and it also wires up onClick. onClick either closes the dialog or
 * passes a click to the listener and to the AdManager click handler, then closes it.
 */
package main.com.advertisement.uniad.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.AndroidUtil;

import main.com.advertisement.R;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

/**
 * 自有广告图片Dialog.
 */

public class ControlledAdDialog extends Dialog implements View.OnClickListener {
    private String mAppPositionName;
    private WangcaiAdPosition mWangcaiAdPositionConfig;
    private IAdListener mAdListener;
    private View targetView = null;
    private Activity mHoldingActivity;

    /**
     * 构造函数.
     * @param context app context.
     * @param appPositionName app文档定义的广告位名.
     * @param wangcaiAdPositionConfig 广告配置数据.
     * @param adListener 事件回调.
     */
    public ControlledAdDialog(
            String appPositionName, WangcaiAdPosition wangcaiAdPositionConfig,
            IAdListener adListener, Activity context) {
        // The activity is also kept in its own field because onClick hands it to the click
        // handler.
        super(context, R.style.AdPopupDialog);
        mAppPositionName = appPositionName;
        mWangcaiAdPositionConfig = wangcaiAdPositionConfig;
        mAdListener = adListener;
        mHoldingActivity = context;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close) {
            dismiss();
        } else if (viewId == R.id.image) {
            // 图片被点击了.
            mAdListener.onAdClick(mAppPositionName, mWangcaiAdPositionConfig, targetView);
            AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(
                    mWangcaiAdPositionConfig, mHoldingActivity
            );
            // 点击结束后应该关闭窗口.
            dismiss();
        }
    }

    @Override
    public void show() {
        // Back presses and taps outside do not close the dialog, so the user leaves only through
        // the close button or, when there is a target URL, an image click.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.ad_popup_dialog);
        boolean hasTargetUrl = !TextUtils.isEmpty(mWangcaiAdPositionConfig.targetUrl);
        // With an empty imageUrl nothing below runs: the dialog never opens and onAdShow is not
        // fired.
        if (!TextUtils.isEmpty(mWangcaiAdPositionConfig.imageUrl)) {
            ImageView imageView = findViewById(R.id.image);
            AndroidUtil.displayImageToImageView(
                    mWangcaiAdPositionConfig.imageUrl, imageView, null,
                    getContext(), null
            );
            imageView.setVisibility(View.VISIBLE);
            // The image reacts to taps only when there is a target URL to act on.
            if (hasTargetUrl) {
                imageView.setOnClickListener(this);
            }
            findViewById(R.id.close).setOnClickListener(this);
            // onAdShow fires just before the dialog opens, with the image view as the shown view.
            mAdListener.onAdShow(mAppPositionName, mWangcaiAdPositionConfig, imageView);
            super.show();
        }
    }
}
