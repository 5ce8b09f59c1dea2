package main.com.advertisement.uniad.core;

/**
 * 全屏广告事件监听
 */
public interface IFullScreenAdListener extends IAdListener {
    /**
     * 广告点击了关闭
     *
     * @param appPositionName 应用广告位名称
     */
    public void onAdClose(String appPositionName);
}
