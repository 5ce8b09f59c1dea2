/*
 * Receives the outcome of an image load, echoing the caller's uri, view and tag.
 */
package com.common;

import android.widget.ImageView;

public interface ImageLoadCallback {
    void onSuccess(String uri, ImageView imview, Object tag);
    void onFailure(String uri, ImageView imview, Object tag, String errorCode, String errorMsg);
}
