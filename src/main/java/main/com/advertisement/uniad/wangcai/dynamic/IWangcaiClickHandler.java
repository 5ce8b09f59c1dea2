/*
 * Declares the single callback every click handler implements, taking the clicked ad position and
 * a Context to open pages from.
 */
package main.com.advertisement.uniad.wangcai.dynamic;

import android.content.Context;

import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

/**
 *  动态包中广告点击处理的接口类
 */

public interface IWangcaiClickHandler
{
    void handleAdClick(WangcaiAdPosition adPosition, Context context);
}
