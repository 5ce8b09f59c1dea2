package main.com.advertisement.uniad.core;

import android.view.ViewGroup;

/**
 * 广告处理器接口
 */
public interface IAdHandler {
    /**
     * 读取广告数据
     *
     * @param adCount      请求的广告数量
     * @param adListener   广告监听器
     * @param loaderlistener 用于监听数据成功
     */
    void load(String appPositionName, int adCount, IAdLoadListener loaderlistener, IAdListener adListener);

    /**
     * 展示广告
     *
     * @param appPositionName 广告客户位名称
     * @param adObject      广告有关信息
     * @param container     广告父容器
     * @param adListener      广告监听器
     */
    void show(String appPositionName, Object adObject, ViewGroup container, IAdListener adListener);
}
