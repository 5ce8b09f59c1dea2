/*
 * Fetches the feed items for a lottery key over the network and passes them, parsed, to the
 * caller's LotteryPushCallback; failures are forwarded unchanged through the same callback.
 */
package app.data.repository

import app.data.contract.LotteryPushRepository
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.kotlin.model.entity.FeedItem
import org.json.JSONObject

class LotteryPushRepositoryImpl : LotteryPushRepository {

    override fun fetchLotteryPush(
        callBack: LotteryPushRepository.LotteryPushCallback,
        lotteryKey: String
    ) {
        // The key is appended to the query string as given, with no encoding applied here.
        val url = ApiUrlBuilder.getInstance().buildUrl("v7/pushlanding/getpushlanding?key=" + lotteryKey)
        val http = RequestSpec()
        http.url = url
        http.requestMethod = 0
        http.responseListener = LotteryPushCallbackAdapter(callBack)
        MasterRankApi.getInstance().makeRequest(http)
    }

    /**
     * 回调适配器
     */
    private class LotteryPushCallbackAdapter(
        private val callback: LotteryPushRepository.LotteryPushCallback
    ) : ResponseListener {

        override fun onSuccess(requestCode: Int, data: Any?, context: Any?) {
            // A null payload calls neither onLoaded nor onError, so the caller hears nothing back.
            data?.let {
                val list = FeedItem.parseList(it as JSONObject)
                callback.onLoaded(list)
            }
        }

        override fun onError(requestCode: Int, errorInfo: Any?, context: Any?): Boolean {
            callback.onError(requestCode, errorInfo, context)
            return false
        }
    }
}
