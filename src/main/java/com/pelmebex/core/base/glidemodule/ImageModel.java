package com.pelmebex.core.base.glidemodule;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A picture address for Glide. Glide rejects an empty address, so an empty one is replaced by an
 * address that can't load and the request shows its error picture.
 */
public class ImageModel extends GlideUrl {

    public ImageModel(String url) {
        super(url == null || url.length() == 0 ? "http://invalid/" : url);
    }
}
