/*
 * Serializable contract for banner item views: createView builds the view from a context, then
 * bind fills it with one data object and a BannerCallback.
 */
package com.pelmebex.banner.loader;

import android.content.Context;
import android.view.View;

import com.pelmebex.banner.listener.BannerCallback;

import java.io.Serializable;

public interface BannerRenderer<T extends View> extends Serializable {
    T createView(Context context);

    void bind(Context context, Object data, T view, BannerCallback callback);
}
