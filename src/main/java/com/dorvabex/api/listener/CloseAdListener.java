/*
 * Adds a close event to the three ad events of AdListener.
 */
package com.dorvabex.api.listener;

/**
 * 可关闭广告（激励视频）的事件回调
 */
public interface CloseAdListener extends AdListener {
    void onAdClose();
}
