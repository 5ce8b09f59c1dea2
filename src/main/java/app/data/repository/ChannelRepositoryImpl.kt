/*
 * Channel repository backed by SharedPreferences through PrefsHelper and by a network request.
 * Lists are stored as Gson JSON under two keys, one for the user's channels and one for all
 * channels. loadChannels first reports the cached full list, then starts a network fetch whose
 * adapter forwards the parsed list or the error to the same callback. loadDefaultChannels returns
 * the saved user channels, or builds, saves and returns a default set.
 */
package app.data.repository

import app.data.contract.ChannelRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.kotlin.model.entity.ChannelEntity
import org.json.JSONObject

/**
 * 频道仓库实现
 */
class ChannelRepositoryImpl : ChannelRepository {

    // 缓存 Key
    private val SAVE_MY_CHANNEL = "save_my_channel"
    private val SAVE_ALL_CHANNEL = "save_all_channel"

    /**
     * The callback can fire twice: once with the cached list when one exists, then again with the
     * network result or error.
     */
    override fun loadChannels(callback: ChannelRepository.ChannelCallback) {
        // 首先返回缓存数据
        val allChannelJson = PrefsHelper.getInstance().getStringWithContext(DoubleBallApplication.getInstance(), SAVE_ALL_CHANNEL)
        // Gson yields null for null input, so a missing cache skips the early report and leaves
        // only the network fetch.
        val list: ArrayList<ChannelEntity>? = Gson().fromJson(allChannelJson, object : TypeToken<ArrayList<ChannelEntity>>() {}.type)
        if (list != null && list.isNotEmpty()) {
            callback.onLoaded(list)
        }

        // 然后从网络获取最新数据
        fetchAllChannels(callback)
    }

    override fun saveMyChannels(list: ArrayList<ChannelEntity>) {
        saveChannels(list, SAVE_MY_CHANNEL)
    }

    override fun fetchAllChannels(callback: ChannelRepository.ChannelCallback) {
        val url = ApiUrlBuilder.getInstance().buildUrl("v8/search/allchannel?")
        val http = RequestSpec().apply {
            requestCode = 0
            this.url = url
            requestMethod = 0
            resultType = 3
            responseListener = ChannelListCallbackAdapter(callback)
        }
        MasterRankApi.getInstance().makeRequest(http)
    }

    override fun saveAllChannels(list: ArrayList<ChannelEntity>) {
        saveChannels(list, SAVE_ALL_CHANNEL)
    }

    /**
     * 保存频道到 SharedPreferences
     */
    private fun saveChannels(list: ArrayList<ChannelEntity>, spKey: String) {
        val gson = Gson()
        // Each save replaces the whole stored JSON under spKey; there is no merge with the earlier
        // list.
        PrefsHelper.getInstance().putString(spKey, gson.toJson(list))
    }

    /**
     * The saved "my channels" when there are any. Else builds five channels, all with mode "OR" and
     * index 0. Only "关注" is disabled. "新闻" gets three tags and every other channel's only tag is
     * its own title.
     */
    override fun loadDefaultChannels(callback: ChannelRepository.ChannelsCallback) {
        val gson = Gson()
        // A stored non-empty list wins, so the defaults below are built only when nothing usable
        // is saved.
        val myChannels: ArrayList<ChannelEntity>? = gson.fromJson(PrefsHelper.getInstance().getStringWithContext(DoubleBallApplication.getInstance(), SAVE_MY_CHANNEL), object : TypeToken<ArrayList<ChannelEntity>>() {}.type)
        if (myChannels != null && myChannels.isNotEmpty()) {
            callback.onLoaded(myChannels)
            return
        }
        val titles = arrayOf("关注", "新闻", "双色球", "福彩3D", "大乐透")
        val channels = ArrayList<ChannelEntity>()
        // 构建默认频道
        for (title in (0 until titles.size).map { titles[it] }) {
            val channel = ChannelEntity()
            if (title == "关注") {
                channel.setEnabled(false)
            }
            channel.setMode("OR")
            channel.setIndex(0)
            channel.setName(title)
            val tags = ArrayList<String>()
            if (title == "新闻") {
                tags.add("新闻资讯")
                tags.add("中奖故事")
                tags.add("自编新闻")
            } else {
                tags.add(title)
            }
            channel.setTags(tags)
            channels.add(channel)
        }
        // Saving the defaults means the next call finds them under the user key and returns them
        // instead of rebuilding.
        saveMyChannels(channels)
        callback.onLoaded(channels)
    }

    /**
     * 频道列表回调适配器
     */
    private class ChannelListCallbackAdapter(
        private val callback: ChannelRepository.ChannelCallback
    ) : ResponseListener {

        override fun onSuccess(requestCode: Int, data: Any?, context: Any?) {
            // data is cast to JSONObject, so a null or non-object response throws instead of
            // reaching the callback.
            val list = ChannelEntity.parseList(data as JSONObject)
            callback.onLoaded(list)
        }

        override fun onError(requestCode: Int, errorInfo: Any?, context: Any?): Boolean {
            callback.onError(requestCode, errorInfo, context)
            return false
        }
    }
}
