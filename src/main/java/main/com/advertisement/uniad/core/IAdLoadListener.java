package main.com.advertisement.uniad.core;

import java.util.Collection;

import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * 监听加载数据回来广告切换显示，
 */
public interface IAdLoadListener {

    /**
     * 广告加载，此时才会进行切换显示及上报
     * @param data  广告列表
     * @param adPosition 广告配置文件
     * @param adHandler 广点通、头条、封装等的Handler类
     */
    public void onAdLoad(Collection data, AdPosition adPosition, IAdHandler adHandler);

    /**
     * 广告加载失败返回，直接上报加载失败
     * @param platform 广告平台
     * @param error 错误信息
     * @param adPosition 广告配置文件
     */
    public void onAdLoadError(String platform, String error, AdPosition adPosition);
}
