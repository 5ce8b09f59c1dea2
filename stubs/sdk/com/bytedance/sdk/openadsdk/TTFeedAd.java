// Stand-in for a ByteDance feed ad: a plain large-image ad with a title and text and no images.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
    private final Context context;
    private final int index;

    TTFeedAd(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    public int getImageMode() { return 3; }

    public String getTitle() { return "广告 " + (index + 1); }

    public String getDescription() { return "placeholder ad"; }

    public TTImage getIcon() { return new TTImage(""); }

    public List<TTImage> getImageList() { return Collections.singletonList(new TTImage("")); }

    public int getInteractionType() { return 3; }

    public View getAdView() { return PlaceholderView.create(context, getTitle()); }
}
