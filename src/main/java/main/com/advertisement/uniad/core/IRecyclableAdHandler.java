package main.com.advertisement.uniad.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Recycler view Adapter 使用的可以复用的广告
 */
public interface IRecyclableAdHandler {
    /**
     * 将数据广告内容绑定给一个已有对应广告类型的广告容器
     *
     * @param displayName 展示
     * @param adObject    广告有关信息
     * @param rootAdView   根广告 View
     * @param container    最外层的容器，中间可能有不可见的布局
     * @param adListener   广告监听器
     */
    public void bind(String displayName, Object adObject, View rootAdView, ViewGroup container, IAdListener adListener);

    /**
     * 获取所有的广告类型
     *
     * @return 广告类型数组
     */
    public int[] getAllPossibleViewTypes();

    /**
     * 获取指定的广告类型
     *
     * @param adObject 广告配置
     * @param adType   广告类型
     * @return 广告类型
     */
    public int getViewType(Object adObject, int adType);
}
