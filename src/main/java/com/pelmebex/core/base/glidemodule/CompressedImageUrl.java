package com.pelmebex.core.base.glidemodule;

/** An uploaded picture scaled down by the image host (at most 720 wide), for mobile data. */
public class CompressedImageUrl extends ImageModel {

    public CompressedImageUrl(String url) {
        super(url == null || url.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + "imageView2/2/w/720");
    }
}
