/*
 * Feed ad view whose media area is a single image, taken from the first entry of the ad's image
 * list.
 */
package main.com.advertisement.uniad.toutiao.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.common.AndroidUtil;

import java.util.List;

import main.com.advertisement.R;

public class ToutiaoSingleImageAdView extends AbstractToutiaoFeedAdView {

    public ToutiaoSingleImageAdView(Context context) {
        super(context);
    }

    public ToutiaoSingleImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutiaoSingleImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToutiaoSingleImageAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void doBindTTFeedAd(TTFeedAd ttFeedAd) {
        // A null or empty list, or a null or invalid first image, leaves the image view untouched,
        // and later images are ignored. For example, with three images, only index 0 is loaded
        // into iv_listitem_image.
        List<TTImage> imageList = ttFeedAd.getImageList();
        if (imageList != null && imageList.size() > 0) {
            TTImage image = imageList.get(0);
            if (image != null && image.isValid()) {
                ImageView imageView = (ImageView) findViewById(R.id.iv_listitem_image);
                AndroidUtil.displayImageToImageView(image.getImageUrl(), imageView, null, getContext(), null);
            }
        }
    }

}
