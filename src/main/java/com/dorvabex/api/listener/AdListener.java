/*
 * Callback for an ad's three outcomes: shown, clicked, or unavailable with an error.
 */
package com.dorvabex.api.listener;

import com.dorvabex.api.AdError2;

/**
 * 广告事件回调
 */
public interface AdListener {
    void onADPresent();

    void onADClicked();

    void onNoAD(AdError2 adError);
}
