package com.pelmebex.core.base.glidemodule;

/**
 * The picture address used before API 14; loads like GlideUrlModel.
 */
public class GlideLegacyUrlModel extends ImageModel {

    public GlideLegacyUrlModel(String url) {
        super(url);
    }
}
