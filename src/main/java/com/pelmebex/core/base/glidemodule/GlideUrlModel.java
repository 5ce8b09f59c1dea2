/*
 * A plain picture address, with ImageModel's empty-address fallback.
 */
package com.pelmebex.core.base.glidemodule;

public class GlideUrlModel extends ImageModel {

    public GlideUrlModel(String url) {
        super(url);
    }
}
