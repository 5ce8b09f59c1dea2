/*
 * Empty marker interface that banner renderers receive when they bind a view.
 */
package com.pelmebex.banner.listener;

public interface BannerCallback {
}
