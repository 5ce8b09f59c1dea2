/*
 * Feed ad view with three image slots; it extends the single-image view only to replace its media
 * binding.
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

public class ToutiaoThreeImageAdView extends ToutiaoSingleImageAdView {

    public ToutiaoThreeImageAdView(Context context) {
        super(context);
    }

    public ToutiaoThreeImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutiaoThreeImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToutiaoThreeImageAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void doBindTTFeedAd(TTFeedAd ttFeedAd) {
        List<TTImage> imageList = ttFeedAd.getImageList();
        // Index i of the image list goes to idArray[i], so images 0, 1 and 2 map to image1, image2
        // and image3 in list order.
        int[] idArray = new int[] {
                R.id.iv_listitem_image1, R.id.iv_listitem_image2, R.id.iv_listitem_image3
        };

        // The slots are filled only when at least three images exist. With two images nothing is
        // loaded at all, and a fourth or later image is never used. Inside the loop, one null or
        // invalid entry skips only its own slot.
        if (imageList != null && imageList.size() >= idArray.length) {
            for (int i = 0; i < idArray.length; i++) {
                TTImage image = imageList.get(i);
                if (image != null && image.isValid()) {
                    ImageView imageView = (ImageView)findViewById(idArray[i]);
                    AndroidUtil.displayImageToImageView(image.getImageUrl(), imageView, null, getContext(), null);
                }
            }
        }
    }
}
