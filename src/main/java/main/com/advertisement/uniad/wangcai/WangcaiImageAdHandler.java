/*
 * Shows one image ad whose image URL and click target come from the position config, with no
 * network ad request. load accepts only a count of one and reports the fixed name
 * wangcai-three-in-one. show checks that same name, adds a full-size ImageView to the container
 * and loads the image. Clicks go to the shared click handler manager and then the listener; a
 * successful image load counts as the impression, and a failed one as an error.
 */
package main.com.advertisement.uniad.wangcai;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.AndroidUtil;
import com.common.ImageLoadCallback;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

public class WangcaiImageAdHandler extends AbstractAdHandler {

    public WangcaiImageAdHandler(AdPosition adPositionConfig, AdContext context) {
        super(adPositionConfig, context);
    }

    @Override
    public void load(String appAdPositionName, int adCount, IAdLoadListener loadListener, IAdListener adListener) {
        // Only a count of one is allowed; anything else throws rather than reporting through the
        // listener.
        if (adCount != 1) {
            throw new RuntimeException("WangcaiSplashBannerCustomSizeAd can only load one ad each time");
        }
        if (loadListener != null) {
            List<String> list = new ArrayList<>(1);
            list.add("wangcai-three-in-one");
            loadListener.onAdLoad(list, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appAdPositionName, Object adName, ViewGroup containerView, final IAdListener adListener) {
        // adName must be a String: another type throws ClassCastException, and null throws
        // NullPointerException on equals.
        String str = (String) adName;
        if (!str.equals("wangcai-three-in-one")) {
            throw new RuntimeException("Wrong name passed to WangcaiImageAdHandler " + str);
        }
        // The cast requires this handler to be built with a WangcaiAdPosition, which carries the
        // imageUrl loaded below.
        final WangcaiAdPosition adPositionConfig = (WangcaiAdPosition) mAdPositionConfig;
        // containerView must be non-null here, since its context creates the image view.
        final ImageView imageView = new ImageView(containerView.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(adPositionConfig, mAdContext.activity);
                if (adListener != null) {
                    adListener.onAdClick(appAdPositionName, adPositionConfig, imageView);
                }
            }
        });
        // The image view is added without removing earlier children, and it fills the container in
        // both directions.
        containerView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AndroidUtil.displayImageToImageView(adPositionConfig.imageUrl, imageView, null, containerView.getContext(), new ImageLoadCallback() {
            @Override
            public void onSuccess(String imageUrl, ImageView view, Object extra) {
                // 判定为曝光
                if (adListener != null) {
                    adListener.onAdShow(appAdPositionName, adPositionConfig, view);
                }
            }

            @Override
            public void onFailure(String imageUrl, ImageView view, Object extra, String failReason, String exceptionStr) {
                if (adListener != null) {
                    // A failure reports the fixed code 1 and passes on neither the failure reason
                    // nor the exception text from the loader.
                    adListener.onAdError(appAdPositionName, "1", "Failed loading image", mAdPositionConfig);
                }
            }
        });
    }
}
