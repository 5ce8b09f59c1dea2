package com.pelmebex.core.base.glidemodule;

/** An uploaded picture in full size. */
public class OriginalImageUrl extends ImageModel {

    public OriginalImageUrl(String url) {
        super(url);
    }
}
