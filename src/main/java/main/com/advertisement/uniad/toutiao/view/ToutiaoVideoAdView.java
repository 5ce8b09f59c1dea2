/*
 * Feed ad view whose media area is a FrameLayout holding the view the SDK returns from getAdView,
 * in place of the parent's single image.
 */
package main.com.advertisement.uniad.toutiao.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import main.com.advertisement.R;

public class ToutiaoVideoAdView extends ToutiaoSingleImageAdView {

    public ToutiaoVideoAdView(Context context) {
        super(context);
    }

    public ToutiaoVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutiaoVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToutiaoVideoAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void doBindTTFeedAd(TTFeedAd ttFeedAd) {
        FrameLayout videoContainer = (FrameLayout) findViewById(R.id.iv_listitem_video);
        View adView = ttFeedAd.getAdView();
        // The view is attached only when it has no parent, because adding a view that already has
        // one throws. While it is still attached elsewhere, the container keeps its old content.
        if (adView != null && adView.getParent() == null) {
            videoContainer.removeAllViews();
            videoContainer.addView(adView);
        }
    }
}
