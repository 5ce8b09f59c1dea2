package main.com.advertisement.uniad.core;

import android.view.View;

import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * 广告回调监听
 */
public interface IAdListener {

    /**
     * 广告加载出错
     *
     * @param appPositionName 应用广告位名称
     * @param platform        广告平台
     * @param error           错误信息
     * @param adPosition      广告配置
     */
    public void onAdError(String appPositionName, String platform, String error, AdPosition adPosition);

    /**
     * 广告展开
     *
     * @param appPositionName 应用广告位名称
     * @param adPosition       广告类型
     * @param rootAdView      根广告View，可以用作后续应用Clickable点击事件
     */
    public void onAdShow(String appPositionName, AdPosition adPosition, View rootAdView);

    /**
     * 广告点击
     *
     * @param appPositionName 应用广告位名称
     * @param adPosition       广告配置
     * @param clickedView     广告点击到的 View
     */
    public void onAdClick(String appPositionName, AdPosition adPosition, View clickedView);
}
