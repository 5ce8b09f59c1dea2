/*
 * Defines the channel data contract. Full channel lists come through ChannelCallback, which
 * reports either a loaded list or a request failure, while default channels come through
 * ChannelsCallback, which has no error path. The two save methods store the user's own list and
 * the full list separately.
 */
package app.data.contract

import com.pelmebex.kotlin.model.entity.ChannelEntity

/**
 * 频道仓库接口
 */
interface ChannelRepository {

    /**
     * 加载频道列表回调
     */
    interface ChannelCallback {
        fun onLoaded(channels: ArrayList<ChannelEntity>)
        fun onError(requestCode: Int, errorInfo: Any?, context: Any?)
    }

    /**
     * 获取默认频道回调
     */
    interface ChannelsCallback {
        fun onLoaded(channels: ArrayList<ChannelEntity>)
    }

    /**
     * 加载频道列表（先返回缓存，再从网络刷新）
     */
    fun loadChannels(callback: ChannelCallback)

    /**
     * 保存"我的频道"列表
     */
    fun saveMyChannels(list: ArrayList<ChannelEntity>)

    /**
     * 从网络获取所有频道
     */
    fun fetchAllChannels(callback: ChannelCallback)

    /**
     * 保存所有频道到缓存
     */
    fun saveAllChannels(list: ArrayList<ChannelEntity>)

    /**
     * 获取默认频道
     */
    fun loadDefaultChannels(callback: ChannelsCallback)
}
